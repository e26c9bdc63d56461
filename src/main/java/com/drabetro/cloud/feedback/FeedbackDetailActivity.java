/*
 * Shows one feedback entry passed in the launching intent: its text, date, image grid, type,
 * contact details and any reply. initData pulls the entry from the intent extra, initView looks up
 * the views, and afterViewInit fills them. afterViewInit therefore needs both earlier steps to
 * have run. Empty optional parts are hidden rather than removed from the layout.
 */
package com.drabetro.cloud.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class FeedbackDetailActivity extends BaseActivity
{
    private MyFeedbackItemEntity feedbackItem;
    private TextView contentView;
    private TextView createdDateView;
    private RecyclerView imagesRecycler;
    private TextView typeView;
    private TextView emailView;
    private TextView phoneView;

    private View replyLine;
    private RelativeLayout replyLayout;
    private TextView replyContentView;
    private TextView replyDateView;

    @Override
    protected void afterViewInit()
    {
        TextView manuscritTitle = (TextView) findView(R.id.feedback_manuscript_title);
        LinearLayout linearLayout = (LinearLayout) findView(R.id.feedback_manuscript_layout);
        // The manuscript row is shown only when both the title and the content id are present.
        // Otherwise the whole row is hidden and its title text is never set.
        if (TextUtils.isEmpty(feedbackItem.getTitle()) || TextUtils.isEmpty(feedbackItem.getContent_id()))
            linearLayout.setVisibility(View.GONE);
        else
            manuscritTitle.setText(String.format(getString(R.string.feedback_manuscript), feedbackItem.getTitle()));

        contentView.setText(feedbackItem.getContent());
        createdDateView.setText(feedbackItem.getCreatedDate());

        imagesRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Passes editable false, so the grid shows only the given images with no add tile or
        // delete buttons. Tapping an image opens a preview with download offered.
        imagesRecycler.setAdapter(new ImageGridAdapter(this, feedbackItem.getImages(), false));
        // Reuses the spacing decoration from the feedback home screen, passing the 7dp and 10dp
        // offsets as its two arguments.
        imagesRecycler.addItemDecoration(new FeedBackHomeActivity.ItemSpaceDecoration(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_7DP),
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP)));
        typeView.setText(String.format(getString(R.string.type_colon), feedbackItem.getType_name()));
        // Hiding the email line does not skip the setText below; the text is still filled, just
        // not visible. The same holds for the phone line.
        if (StringUtils.isEmpty(feedbackItem.getEmail()))
        {
            emailView.setVisibility(View.GONE);
        }
        emailView.setText(String.format(getString(R.string.email_colon), feedbackItem.getEmail()));
        if (StringUtils.isEmpty(feedbackItem.getMobile()))
        {
            phoneView.setVisibility(View.GONE);
        }
        phoneView.setText(String.format(getString(R.string.phone_colon), feedbackItem.getMobile()));

        // Only a null reply hides the reply section; an empty reply string still shows it.
        if (feedbackItem.getReply() == null)
        {
            replyLine.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            replyContentView.setVisibility(View.GONE);
        }
        replyContentView.setText(feedbackItem.getReply());
        replyDateView.setText(feedbackItem.getReplyDate());
        replyLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Without an intent, feedbackItem stays null.
        if (getIntent() != null)
        {
            feedbackItem = (MyFeedbackItemEntity) getIntent()
                    .getSerializableExtra("MyFeedbackItemEntity");
        }
    }

    @Override
    protected void initView()
    {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback_detail);
        // 反馈内容
        contentView = (TextView) findView(R.id.content_tv_feedback_detail);
        // 反馈日期
        createdDateView = (TextView) findView(R.id.content_tv_data_feedback_detail);
        // 反馈图片列表
        imagesRecycler = (RecyclerView) findView(R.id.images_rv_feedback_detail);
        // 反馈类型
        typeView = (TextView) findView(R.id.type_feedback_detail);
        // 电子邮箱
        emailView = (TextView) findView(R.id.email_feedback_detail);
        // 电话
        phoneView = (TextView) findView(R.id.phone_feedback_detail);
        // 反馈回复标题的横线
        replyLine = findView(R.id.reply_line);
        // Container for the whole reply block, hidden together with the divider line and the reply
        // text when there is no reply.
        replyLayout = (RelativeLayout) findView(R.id.reply_rl);
        // 反馈回复
        replyContentView = (TextView) findView(R.id.reply_content_tv_feedback_detail);
        // 反馈回复日期
        replyDateView = (TextView) findView(R.id.reply_tv_data_feedback_detail);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_feedback_detail;
    }

    /**
     * Left empty; nothing in this class registers the activity as a click listener.
     */
    @Override
    public void onClick(View v)
    {
    }

}
