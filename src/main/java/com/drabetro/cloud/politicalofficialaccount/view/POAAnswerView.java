/*
 * Shows one answer: avatar, account name, answer text, a row of thumbnail images, time, an
 * optional image hint and an optional detail link. bind fills everything from a POAAnswerEntity
 * and keeps it for onClick, which opens either the answering account's department screen or the
 * answer's detail screen. The two display flags are read only inside bind, so they must be set
 * before bind for the current answer to follow them. Tapping a thumbnail opens PicPreviewActivity
 * on the whole list at that image's index.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAnswerEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAAnswerView extends LinearLayout implements View.OnClickListener {


    private LinearLayout qaLayout;
    private ImageView avatarView;
    private ImageView authenticateView;
    private TextView nameView;
    private TextView answerView;
    private LinearLayout answerImgLayout;
    private TextView timeView;
    private TextView imgHintView;
    private TextView detailView;
    /**
     * Full screen width in pixels, measured once in initView and used as both sides of every
     * thumbnail.
     */
    private int imageWidth;
    private boolean showImgHint = false;
    private Context context;
    /**
     * Last entity passed to bind, null included; both click targets read their ids from it.
     */
    private POAAnswerEntity answerEntity;
    private boolean showDetail = false;

    public POAAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public void setShowImgHint(boolean showImgHint) {
        this.showImgHint = showImgHint;
    }

    @Override
    public void onClick(View v) {
        // The qa_ll case sends the account id as a string extra built by concatenation; the detail
        // case passes faq_id as it is.
        switch (v.getId()) {
            case R.id.qa_ll:
                Intent intent = new Intent(context, ConsultTwoDepartmentActivity.class);
                intent.putExtra("groupid", "" + answerEntity.getAnswer_account_id());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
            case R.id.answer_detail:
                Intent detailIntent = new Intent(context, POAQaDetailActivity.class);
                detailIntent.putExtra("faqid", answerEntity.getFaq_id());
                context.startActivity(detailIntent);
                AnimationUtil.setActivityAnimation(context, 0);
                break;
        }
    }

    /**
     * Shared by all three constructors. It stores the context used later for loading images and
     * starting activities.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.poa_answer_view, this);
        imageWidth = ScreenUtils.getScreenWidth(this.context);
        qaLayout = (LinearLayout) findViewById(R.id.qa_ll);
        qaLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.img);
        authenticateView = (ImageView) findViewById(R.id.authenticate_img);
        nameView = (TextView) findViewById(R.id.name);
        answerView = (TextView) findViewById(R.id.answer);
        answerImgLayout = (LinearLayout) findViewById(R.id.answer_img_ll);
        timeView = (TextView) findViewById(R.id.answer_time);
        imgHintView = (TextView) findViewById(R.id.answer_img_hint);
        detailView = (TextView) findViewById(R.id.answer_detail);
        detailView.setOnClickListener(this);
    }

    public POAAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null answer hides the view and returns early, leaving the earlier content in place
     * underneath.
     */
    public void bind(POAAnswerEntity answer) {
        this.answerEntity = answer;
        if (answer == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        //头像
        ImageLoaderHelper.display(answer.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        // 组织的不显示实名标志
        authenticateView.setImageResource(R.drawable.organization_authenticate);
        authenticateView.setVisibility(GONE);
        //name
        nameView.setTextColor(ContextCompat.getColor(context, R.color.color_3577c7));
        nameView.setText(answer.getAccountName());
        answerView.setText(answer.getAnswer());
        // A null list hides the image row; an empty non-null list keeps the row visible with no
        // children.
        final List<String> thumbs = answer.getAnswer_thumbs();
        if (thumbs != null) {
            answerImgLayout.setVisibility(VISIBLE);
            // Image views from a previous bind are cleared before the new ones are appended.
            answerImgLayout.removeAllViews();
            for (int i = 0; i < thumbs.size(); i++) {
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each thumbnail is a square whose side is the screen width, with DIMEN_5DP on its
                // left and right; on a 1080-pixel-wide screen, every image is 1080 by 1080.
                LayoutParams layoutParams = new LayoutParams(imageWidth, imageWidth);
                layoutParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP),
                        0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                imageView.setLayoutParams(layoutParams);
                ImageLoaderHelper.display(thumbs.get(i), imageView,
                        ImageOptionsUtils.getListOptions(1));
                // Captured per iteration so that each click listener opens the preview at its own
                // image.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        previewImages(thumbs, index);
                    }
                });
                answerImgLayout.addView(imageView);
            }
        } else {
            answerImgLayout.setVisibility(GONE);
        }
        timeView.setText(answer.getCreatedStr());
        // The hint needs both the entity flag and showImgHint; either one false hides it.
        if (answer.isHasAnswernThumbs() && showImgHint) {
            imgHintView.setVisibility(VISIBLE);
        } else {
            imgHintView.setVisibility(GONE);
        }
        detailView.setVisibility(showDetail?VISIBLE:GONE);
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    /**
     * Sets both flags together; call it before bind.
     */
    public void setDisplayFlags(boolean showImgHint, boolean showDetail) {
        setShowImgHint(showImgHint);
        setShowDetail(showDetail);
    }

    /**
     * The preview receives the full list, the start index and a fixed appid extra.
     */
    private void previewImages(List<String> photoList, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) photoList);
        intent.putExtra("index", index);
        intent.putExtra("appid", 700);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }


}
