/*
 * Shows one reply to a consultation inside an inflated card, in one of two modes. bindScore shows
 * a single satisfaction score and hides both the assessment bar and the attachment row. bindReply
 * shows the assessment bar with three rating labels and an optional attachment, which is
 * downloaded to public external storage and opened as a PDF. Both bind methods store the reply and
 * consult detail, which onClick and the download callback read later. Clicks on the assessment bar
 * or the expansion row go to the ReplyClickListener set through setOnAssetmentViewClickListener.
 */
package com.drabetro.cloud.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.base.stats.EventTracker;

import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class MyQuestionAnswerView extends LinearLayout implements View.OnClickListener {

    private LinearLayout statusLayout;
    private TextView titleView, contentView, scoreStatusView;
    private TextView leftView, centerView, rightView;
    private RelativeLayout bottomLayout;
    private ReplyClickListener replyListener;
    private LinearLayout attentionLayout;
    private TextView expansionView;
    private RelativeLayout expansionLayout;
    private RelativeLayout downFileLayout;
    private TextView downFileView;
    /**
     * Directory name in public external storage. It is joined with the last segment of the
     * attachment URL to form filePath.
     */
    private String folderName = "Trinea";
    private ProgressBar progressBar;
    /**
     * Both are set only by bindReply. downloadFile does nothing until filePath is set, and onClick
     * will not start a download while fileUrl is empty.
     */
    private String fileUrl, filePath;
    private TextView timeView, commentTimeView;
    private ConsultReply reply;
    /**
     * Kept by initView for the string lookups done in every bind and click path.
     */
    private Context context;
    private ConsultDetailEntity consultDetail;
    private String consultId;

    public MyQuestionAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyQuestionAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The reply, the consult detail and replyid (stored as consultId, later sent with the download
     * tracking event) are stored before the null check. A null reply therefore leaves the
     * displayed text as it was.
     */
    public void bindScore(ConsultDetailEntity consultDetailEntity, ConsultReply reply, float score, String replyid, String message) {
        this.consultDetail = consultDetailEntity;
        consultId = replyid;
        this.reply = reply;
        if (reply == null) return;
        // A reply without a group shows an empty title instead of failing.
        titleView.setText(reply.getGroup() == null ? "" : reply.getGroup().getName());
        timeView.setText(reply.getCreated());

        contentView.setText(reply.getMessage());

        // This mode hides the attachment row, so no download or open path is reachable from it.
        bottomLayout.setVisibility(View.GONE);
        downFileLayout.setVisibility(View.GONE);

        setScore(score);
    }

    /**
     * The score is truncated to an int before matching. For example, 2.7 becomes 2 and shows
     * basic_satisfied. Any value outside 1 to 3, such as 0 or 4.5, hides the status layout but
     * still writes the default wording into the hidden view.
     */
    private void setScore(float score) {
        statusLayout.setVisibility(View.VISIBLE);
        String text = context.getString(R.string.satisfied);
        int scoreInt = (int) score;
        switch (scoreInt) {
            case 1:
                text = context.getString(R.string.satisfied);
                break;
            case 2:
                text = context.getString(R.string.basic_satisfied);
                break;
            case 3:
                text = context.getString(R.string.satisfied_not);
                break;
            default:
                statusLayout.setVisibility(View.GONE);
        }

        BgTool.setTextBgIcon(context, scoreStatusView, text, R.color.color_2589ff);
    }

    @Override
    public void onClick(View v) {
        // Only three views get this listener: the assessment bar (only while a rating is missing),
        // the download label and the expansion row. Any other id hides this whole card.
        switch (v.getId()) {
            case R.id.bottom_rl:
                // reply comes from the last bind call.
                if (replyListener != null) replyListener.onReplyClick(reply.getReplyid());
                break;
            case R.id.down_file_tv:
                // The label text doubles as state. It reads the open string once the file existed
                // at bind time or a download succeeded, so the click opens the local copy instead
                // of downloading again.
                if (downFileView.getText().equals(context.getString(R.string.open)))
                    openFile();
                else if (!StringUtils.isEmpty(fileUrl)) {
                    downloadFile();
                }
                break;
            case R.id.expansion_rl:
                // The expansion row sends this fixed string to the listener instead of a reply id.
                if (replyListener != null) replyListener.onReplyClick("2131296958");
                break;
            default:
                setVisibility(View.GONE);
        }
    }

    /**
     * reply and its group are dereferenced directly, so both must be non-null. An
     * isAssessmentAvailable of 1 shows the assessment bar, and any other value hides it. A
     * non-zero commentDate is formatted into the expiry notice, while 0 leaves that text
     * untouched.
     */
    public void bindReply(ConsultDetailEntity consultDetailEntity, ConsultReply reply, int isAssessmentAvailable, int commentDate) {
        this.consultDetail = consultDetailEntity;
        this.reply = reply;
        titleView.setText(reply.getGroup().getName());
        timeView.setText(reply.getCreated());
        contentView.setText(reply.getMessage());

        statusLayout.setVisibility(View.GONE);
        if (isAssessmentAvailable == 1) bottomLayout.setVisibility(View.VISIBLE);
        else {
            bottomLayout.setVisibility(View.GONE);
        }
        // The expansion click is wired here only, so in score mode the expansion row has no
        // listener.
        expansionLayout.setOnClickListener(this);

        if (StringUtils.isEmpty(reply.getUrl())) downFileLayout.setVisibility(View.GONE);
        else {
            downFileLayout.setVisibility(View.VISIBLE);
            // A fresh attachment starts the bar at 0. It is filled below if a local copy already
            // exists.
            progressBar.setProgress(0);
            fileUrl = reply.getUrl();
        }

        // The local name is the last "/"-separated segment of the URL. For example,
        // ".../docs/a.pdf" gives "a.pdf" inside folderName. An existing file fills the bar and
        // switches the label to open.
        if (!StringUtils.isEmpty(fileUrl)) {
            String[] temp = fileUrl.split("/");
            File file = Environment.getExternalStoragePublicDirectory(folderName + "/" + temp[temp.length - 1]);
            if (file.exists()) {
                progressBar.setProgress(100);
                downFileView.setText(context.getString(R.string.open));
            }
            // filePath is set even when the file is absent, so downloadFile has a target to save
            // to.
            filePath = file.getAbsolutePath();
        }
        if (commentDate != 0)
            commentTimeView.setText(String.format(context.getString(R.string.evaluation_expired_alert), commentDate));

        setAssessmentStyles(reply.getRate1(), reply.getRate2(), reply.getRate3());
    }

    /**
     * A rating of 0 counts as not yet given. If any of the three is 0, the bar becomes clickable
     * and all labels show unselected prompts. Only when all three are set is the attention row
     * hidden and the chosen wording shown.
     */
    private void setAssessmentStyles(int serviceAttitude, int solveInfo, int resultSatisfied) {
        if (serviceAttitude == 0 || solveInfo == 0 || resultSatisfied == 0) {
            bottomLayout.setOnClickListener(this);
            leftView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            leftView.setText(context.getString(R.string.worker_attitude));
            centerView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            centerView.setText(context.getString(R.string.issure_solve_or_not));
            rightView.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            rightView.setText(context.getString(R.string.satisfy_degree_of_result));
        } else {
            attentionLayout.setVisibility(View.GONE);
            leftView.setBackgroundResource(R.drawable.consult_assetment_1);
            centerView.setBackgroundResource(R.drawable.consult_assetment_2);
            rightView.setBackgroundResource(R.drawable.consult_assetment_3);
            // The left view shows rate1, the center shows rate2 and the right shows rate3, while
            // the index only chooses the wording for the center.
            setAssessmentText(leftView, serviceAttitude, 1);
            setAssessmentText(centerView, solveInfo, 2);
            setAssessmentText(rightView, resultSatisfied, 3);
        }
    }

    /**
     * type 1, 2 and 3 choose a phrase from the set picked by index. Any other type keeps the first
     * phrase of that set; for example, index 2 with type 7 shows solve.
     */
    private void setAssessmentText(TextView textView, int type, int index) {
        String text;
        if (index == 2) {
            text = context.getString(R.string.solve);
            switch (type) {
                case 1:
                    text = context.getString(R.string.solve);
                    break;
                case 2:
                    text = context.getString(R.string.part_solve);
                    break;
                case 3:
                    text = context.getString(R.string.solve_not);
                    break;
                default:
                    break;
            }
        } else {
            text = context.getString(R.string.satisfied);
            switch (type) {
                case 1:
                    text = context.getString(R.string.satisfied);
                    break;
                case 2:
                    text = context.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    text = context.getString(R.string.satisfied_not);
                    break;
                default:
                    break;
            }
        }

        textView.setText(text);
    }

    /**
     * The layout is inflated with a null parent, so its layout params are set explicitly before it
     * is added as the only child. The browse and digg row is made INVISIBLE, not GONE, so it still
     * takes up space.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout mRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_question_child_item, null);
        mRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout browseDigg = (LinearLayout) mRoot.findViewById(R.id.ll_browse_digg);
        browseDigg.setVisibility(View.INVISIBLE);
        TextView tvAsk = (TextView) mRoot.findViewById(R.id.tv_ask);

        expansionLayout = (RelativeLayout) mRoot.findViewById(R.id.expansion_rl);
        statusLayout = (LinearLayout) mRoot.findViewById(R.id.ll_status);
        titleView = (TextView) mRoot.findViewById(R.id.consultdetail_title);
        timeView = (TextView) mRoot.findViewById(R.id.consultdetail_time);
        contentView = (TextView) mRoot.findViewById(R.id.consultdetail_content);
        TextView expansionIconView = (TextView) mRoot.findViewById(R.id.expansion_icon_tv);
        expansionView = (TextView) mRoot.findViewById(R.id.expansion_tv);
        scoreStatusView = (TextView) mRoot.findViewById(R.id.scoreStatus);
        TextView suggestStateView = (TextView) mRoot.findViewById(R.id.consultdetail_suggest_state);
        commentTimeView = (TextView) mRoot.findViewById(R.id.comment_time_consult);

        suggestStateView.setVisibility(View.GONE);
        tvAsk.setText(context.getString(R.string.answer));
        tvAsk.setTextColor(getResources().getColor(R.color.color_2589ff));
        expansionView.setText(context.getString(R.string.pack_up));
        downFileView = (TextView) mRoot.findViewById(R.id.down_file_tv);
        downFileLayout = (RelativeLayout) mRoot.findViewById(R.id.down_file);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.down_file_pb);
        // Only the download label is wired here. The assessment bar and expansion row get their
        // listeners while binding.
        downFileView.setOnClickListener(this);

        bottomLayout = (RelativeLayout) mRoot.findViewById(R.id.bottom_rl);
        attentionLayout = (LinearLayout) mRoot.findViewById(R.id.ll_attention);

        leftView = (TextView) mRoot.findViewById(R.id.tv_left);
        centerView = (TextView) mRoot.findViewById(R.id.tv_center);
        rightView = (TextView) mRoot.findViewById(R.id.tv_right);

        addView(mRoot);
    }

    /**
     * pdfIntent is not used. The intent that is started carries the file URI typed as PDF, plus a
     * read grant so the receiving app can read it. When no app can handle it, a toast reports the
     * failure instead of crashing.
     */
    private void openFile() {
        File file = new File(filePath);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setType("application/pdf");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri uri = FileUtlis.getSupportFileUri(context, "com.drabetro.cnhubei.fileprovider", file);
        intent.setDataAndType(uri, "application/pdf");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, context.getString(R.string.open_failed));
        }
    }

    /**
     * Does nothing when there is no network or no filePath. Otherwise it runs an xUtils GET that
     * saves the response straight to filePath.
     */
    public void downloadFile() {
        if (!AppUtil.isNetworkAvailable(context) || StringUtils.isEmpty(filePath)) return;
        RequestParams params = new RequestParams(fileUrl);
        params.setSaveFilePath(filePath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                ToastUtils.show(context, context.getString(R.string.download_success));
                downFileView.setText(context.getString(R.string.open));
                EventTracker.getInstance().trackDownload(context, consultId,
                        fileUrl, "consult", consultDetail == null ? "" : consultDetail.getTitle());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The label is not changed on error or cancel, so the next click tries the
                // download again.
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                // The bar's maximum is the total byte count and its progress the bytes received so
                // far. For example, 2 MB of 8 MB shows a quarter.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
            }
        });
    }

    public void setOnAssetmentViewClickListener(ReplyClickListener replyClickListener) {
        replyListener = replyClickListener;
    }

    /**
     * Receives the reply id from the assessment bar, or the fixed string from the expansion row.
     */
    public interface ReplyClickListener {
        void onReplyClick(String replyid);
    }
}
