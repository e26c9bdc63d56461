/*
 * Shows a question from a user: avatar, nickname, date, text and, optionally, a row of square
 * thumbnails that each open a full-screen preview at their index. bindData reads the showImages
 * and showHint flags, so setOptions, setShowImages or setShowHint must be called before it to take
 * effect. Thumbnail width comes from the screen width read once when the view is built.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class POAQuestionView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView askAvatar;
    private TextView askName, askDate, questionText;
    private LinearLayout imageContainer;
    private TextView imageHint;
    /**
     * Off by default; when on, the image hint shows for entities that report question thumbs.
     */
    private boolean showHint = false;
    private boolean showImages = true;

    private int screenWidth;

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public POAQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public POAQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POAQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.poa_question_view, this);

        screenWidth = ScreenUtils.getScreenWidth(context);

        askAvatar = (ImageView) this.findViewById(R.id.ask_img);
        askName = (TextView) this.findViewById(R.id.ask_name);
        askDate = (TextView) this.findViewById(R.id.ask_date);
        questionText = (TextView) this.findViewById(R.id.question);
        imageContainer = (LinearLayout) findViewById(R.id.question_img_ll);
        imageHint = (TextView) findViewById(R.id.question_img_hint);
    }

    public void bindData(final POAItemEntity entity) {
        // The entity must be non-null; it is used straight away.
        ImageLoaderHelper.displayImage(entity.getMemberAvatar(), askAvatar, ImageOptionsUtils.getListOptions(16));
        askName.setText(entity.getNickname());
        askDate.setText(entity.getCreatedStr());
        questionText.setText(entity.getQuestion());

        // Three images fill the row with four 10dp gaps; e.g. a 1080px screen with 10dp at 30px
        // gives (1080 - 120) / 3 = 320px per side, rounded down by integer division.
        int imageWidth = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 4) / 3;

        final List<String> thumbs = entity.getQuestion_thumbs();
        // Old thumbnails are removed first so rebinding a reused view does not stack images.
        imageContainer.removeAllViews();
        // A non-null but empty list shows the container with no images; a null list or showImages
        // off hides it.
        if (thumbs != null && showImages) {
            imageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < thumbs.size(); i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageWidth);
                params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP), 0);
                image.setLayoutParams(params);
                ImageLoaderHelper.displayImage(thumbs.get(i), image, ImageOptionsUtils.getListOptions(1));
                // Each image captures its own index so the preview opens at the tapped picture.
                final int position = i;
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(thumbs, position);
                    }
                });
                imageContainer.addView(image);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        // The hint depends on the entity's own flag, not on the thumbs list, so it can show even
        // when the images are hidden.
        if (entity.isHasQuestionThumbs() && showHint) {
            imageHint.setVisibility(View.VISIBLE);
        } else {
            imageHint.setVisibility(View.GONE);
        }
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * Sets both display flags at once; call it before bindData.
     */
    public void setOptions(boolean showHint, boolean showImages) {
        setShowHint(showHint);
        setShowImages(showImages);
    }

    private void openPreview(List<String> originalPicList, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        // The cast requires the thumbs list to be an ArrayList at run time.
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) originalPicList);
        intent.putExtra("index", index);
        intent.putExtra("appid", 700);
        context.startActivity(intent);
        AnimationUtil.setActivityAnimation(context, 0);
    }
}
