/*
 * Shows the comments for one piece of content in a pull-to-refresh list, loads them page by page
 * through CommentApi, and opens ReplyCommentActivity so the user can write a new comment. A
 * refresh comes from the automatic initial pull, a pull-down, a retry or a return from the writer.
 * It requests page 1, rebuilds the list as optional hot and new sections, each led by a header
 * entry, derives totalPages from the reported comment count and sets pageIndex to 2. Scrolling to
 * the end then appends later pages of new comments. The loading flag, pageIndex and totalPages are
 * shared by all callbacks: each request sets loading, and each success, null or failure outcome
 * clears it. The static draftText carries an unsent draft between this screen and the writer
 * screen.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import app.news.share.CommentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

public class ReplyVideoCommentActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView commentListView;
    private LoadingView loadingView;
    private CommentAdapter commentAdapter;
    /**
     * Next page to request. It is 1 while a refresh is pending, 2 once page 1 has arrived, and it
     * is incremented after each appended page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count derived from cmt_sum on each successful refresh. It stays 0 until the first
     * refresh succeeds.
     */
    private int totalPages;
    /**
     * List handed to the adapter. Each refresh clears and refills it, then passes it to
     * setComments again.
     */
    private ArrayList<CommentEntity> comments;
    private String contentId;
    /**
     * Topic id taken from the page-1 response and sent with every later load and with the writer
     * intent. It is 0 until the first refresh succeeds.
     */
    private long topicId;
    /**
     * True while a CommentApi request is outstanding. The pull handlers and the failure retry
     * start no new request while it is set.
     */
    private boolean loading = false;

    private int appId;
    private String shareSiteId;
    protected TextView writeButton;
    protected TextView emojiButton;
    private boolean canComment;
    protected TextView descView;
    /**
     * Static, so it outlives a single instance. initData empties it, and showDraft replaces it
     * with the draft returned by the writer screen.
     */
    public static String draftText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_video_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras leave contentId and shareSiteId null and appId 0. refreshComments and the
        // write button both check contentId before using it.
        contentId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id",0);
        shareSiteId =  getIntent().getStringExtra("share_site_id");
        // Whether the user may comment is read once, at start, and is not re-checked when the
        // write button is tapped.
        canComment = ActivityUtils.isCanComment(this);
        draftText ="";
    }

    @Override
    protected void afterViewInit() {
        commentAdapter = new CommentAdapter(this);
        comments = new ArrayList<>();
        // Placeholder hot and new headers fill the list until the first response arrives.
        // onCommentsLoaded clears and rebuilds the list.
        comments.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
        comments.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
        commentAdapter.setComments(comments);

        pageIndex = 1;
        // The list stays hidden behind the loading view until a load either shows it or switches
        // to the empty layout.
        commentListView.setVisibility(View.INVISIBLE);
        loadingView.startLoading();
        commentListView.getRefreshableView().setAdapter(commentAdapter);
        commentListView.getRefreshableView().setSelector(new BitmapDrawable());
        // Starts a pull refresh in code, so the first page loads through onPullDownToRefresh
        // without the user pulling.
        commentListView.doPullRefreshing(true, 50);

    }

    @Override
    protected void finishActi(Activity act, int animType) {
        // Always returns RESULT_OK and ignores animType, so the caller sees success however the
        // screen is closed.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * View初始化
     */
    @Override
    protected void initView() {
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
        findView(R.id.reply_outsite_layout).setOnClickListener(this);
        commentListView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        // Pull-up gestures are off, so later pages load only when the list is scrolled to its end.
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(this);
        writeButton = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeButton, R.string.text_icon_comment_microphone,
                com.drabetro.cnhubei.R.color.color_999999, true);
        emojiButton = (TextView) findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiButton, R.string.text_icon_comment_emoji,
                com.drabetro.cnhubei.R.color.color_999999, true);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry is ignored while a request is in flight, so two refreshes never overlap.
                if (!loading) {
                    loadingView.startLoading();
                    refreshComments();
                }
            }
        });

        // INVISIBLE, not GONE, keeps the emoji button's space in the layout when system comments
        // are off.
        if(ActivityUtils.isOpenSysComment(this)){
            emojiButton.setVisibility(View.VISIBLE);
        }else{
            emojiButton.setVisibility(View.INVISIBLE);
        }
        descView = (TextView) findView(R.id.comment_desc);
    }

    protected int getEmptyIcon() {
        return R.drawable.loading_sofa;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent itt) {
        super.onActivityResult(requestCode, resultCode, itt);
        if (resultCode == RESULT_OK) {
            // 500 is the request code used when onClick starts ReplyCommentActivity. After a
            // write, the list reloads and the draft hint is updated from the returned intent.
            if (requestCode == 500) {
                refreshComments();
                showDraft(itt);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_floor_write_layout:
                // If commenting is not allowed, or contentId is blank, only a toast is shown and
                // the writer screen is not opened.
                if (canComment) {
                    if (contentId == null || contentId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    // topicId is still 0 here if no refresh has succeeded yet.
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id",appId);
                    intent.putExtra("share_site_id",shareSiteId);
                    intent.putExtra("draft", getDraft());
                    startActivityForResult(intent, 500);
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.iv_close:
            case R.id.reply_outsite_layout:
                // Both the close icon and the outer area leave through finishActi, and so return
                // RESULT_OK.
                finishActi(this,1);
                break;
        }
    }

    private CharSequence getDraft() {
        return draftText;
    }

    public void refreshComments() {
        // With no content id, nothing is requested. finishLoading still stops the pull indicators
        // so the list does not stay stuck refreshing.
        if (TextUtils.isEmpty(contentId)) {
            showToast(R.string.article_parameter_wrong);
            finishLoading();
            return;
        }
        loading = true;
        // Every refresh asks for page 1. On success onCommentsLoaded moves pageIndex on to 2.
        pageIndex = 1;
        CommentApi.loadComments(this, true, topicId, contentId, pageIndex, pageSize,appId, new CommentApi.CommentLoadCallback() {
            @Override
            public void onSuccess(boolean isRefresh, TopicLoadResp comment) {
                if (comment == null) {
                    // A null response on refresh counts as a load error, and the failure layout
                    // shows the no-comments text.
                    showLoadError(true);
                } else {
                    onCommentsLoaded(true, comment);
                }
            }

            @Override
            public void onFailure(String error) {
                finishLoading();
                // A network failure shows the failed layout, whose click runs refreshComments
                // again.
                loadingView.showFailed();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refresh) {
        if (!loading) refreshComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refresh) {
        if (!loading) {
            // pageIndex - 1 is the number of pages already loaded. After a refresh with totalPages
            // 3, pageIndex is 2, so 1 < 3 and page 2 is requested.
            if (pageIndex - 1 < totalPages) {
                loadMoreComments();
            } else {
                finishLoading();
                // With no pages left, the indicator stops, further scroll loading is disabled and
                // a toast says the data is over.
                commentListView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    /**
     * Header entries carry their label in content and their type in comment_id. Every caller here
     * passes 0.
     */
    private CommentEntity createHeaderEntity(int type, String header) {
        CommentEntity entity = new CommentEntity();

        entity.content = header;
        entity.comment_id = type;
        return entity;
    }

    private void onCommentsLoaded(boolean refresh, TopicLoadResp comment) {
        if (refresh) {
            loading = false;
            finishLoading();
            String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            commentListView.setLastUpdatedLabel(label);
            topicId = comment.topic_id;
            commentAdapter.setSourceId(topicId);
            // Sections are rebuilt from scratch, and each is added only when non-empty. A response
            // with no hot comments therefore has no hot header.
            comments.clear();

            if (comment.hots != null && !comment.hots.isEmpty()) {
                comments.add(createHeaderEntity(0, getString(R.string.hot_comments)));
                comments.addAll(convertComments(comment.hots));
            }
            if (comment.comments != null && !comment.comments.isEmpty()) {
                comments.add(createHeaderEntity(0, getString(R.string.new_comments)));
                comments.addAll(convertComments(comment.comments));
            }
            int totalCount = comment.cmt_sum;
            // Ceiling division. For example, cmt_sum 45 with pageSize 20 gives 45 / 20 = 2 with
            // remainder 5, so 3 pages. cmt_sum 0 gives 0 pages.
            totalPages = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;
            // Page 1 has just been shown, so the next scroll load asks for page 2.
            pageIndex = 2;

            attachContentInfo(comments);
            commentAdapter.setComments(comments);
            // The list is empty only when both hots and comments were missing or empty. The sofa
            // icon and the no-comments text then replace the list.
            if (comments.isEmpty()) {
                commentListView.setVisibility(View.INVISIBLE);
                loadingView.showEmptyLayout(getEmptyIcon(),R.string.no_comments);
            } else {
                loadingView.stopLoading();
                commentListView.setVisibility(View.VISIBLE);
            }
            updateHasMore();
            // Liked and checked states are re-read only after a refresh, not after appended pages.
            syncPraiseState();

        } else {
            // Advances past the page just received, even if that page held no comments.
            pageIndex++;
            // Load-more pages add only the newest comments; hot comments come with page 1 only. If
            // comment.comments is null, an empty list is used instead.
            ArrayList<CommentEntity> moreComments = comment.comments == null
                    ? new ArrayList<CommentEntity>() : convertComments(comment.comments);
            attachContentInfo(moreComments);
            commentAdapter.addComments(moreComments);
            finishLoading();
            updateHasMore();
        }

    }

    /**
     * Gives every entry a new NewItem built from this screen's appId and content ids, marked not
     * visible. It modifies the entries in place and returns the same list.
     */
    private List<CommentEntity> attachContentInfo(List<CommentEntity> comments) {
        for (CommentEntity commentEntity : comments) {
            NewItem newItem = new NewItem();
            newItem.setAppid(appId);
            newItem.setContentid(shareSiteId);
            newItem.setContentid(contentId);
            newItem.isVisible = false;
            commentEntity.comment_content_info = newItem;
        }
        return comments;
    }

    private void updateHasMore() {
        // For example, totalPages 3: after page 3 is appended, pageIndex is 4, and 4 > 3 turns
        // scroll loading off.
        if (pageIndex > totalPages) {
            commentListView.setHasMoreData(false);
        } else {
            commentListView.setHasMoreData(true);
        }
    }

    private void loadMoreComments() {
        // Requests the current pageIndex. pageIndex moves on only on success, so a failed page is
        // requested again on the next scroll.
        loading = true;
        CommentApi.loadComments(this, false, topicId, contentId, pageIndex, pageSize,appId, new CommentApi.CommentLoadCallback() {
            @Override
            public void onSuccess(boolean isRefresh, TopicLoadResp comment) {

                if (comment == null) {
                    showLoadError(false);
                } else {
                    onCommentsLoaded(false, comment);
                }
            }

            @Override
            public void onFailure(String error) {
                finishLoading();
            }
        });
    }

    /**
     * Shared end of every request outcome. It clears the loading flag and stops both pull
     * indicators, whichever one was active.
     */
    private void finishLoading() {
        loading = false;
        commentListView.onPullDownRefreshComplete();
        commentListView.onPullUpRefreshComplete();
    }

    private void showLoadError(boolean refresh) {
        finishLoading();
        // Only a failed refresh changes the loading view. A failed load-more just stops the
        // indicator and keeps the comments already shown.
        if (refresh) {
            loadingView.setFailLayout(R.string.no_comments);
        }
    }

    /**
     * Returns null for a null list. Every caller here checks for null before calling. Otherwise it
     * copies each SDK Comment field by field into a new CommentEntity, in the same order.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> comments) {
        if (comments == null) {
            return null;
        }
        ArrayList<CommentEntity> convertedComments = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            CommentEntity comment = new CommentEntity();
            comment.setCreate_time(comments.get(i).create_time);
            comment.comment_id = comments.get(i).comment_id;
            comment.content = comments.get(i).content;
            comment.support_count = comments.get(i).support_count;
            comment.oppose_count = comments.get(i).oppose_count;
            comment.reply_count = comments.get(i).reply_count;
            comment.top = comments.get(i).top;
            comment.ip = comments.get(i).ip;
            comment.ip_location = comments.get(i).ip_location;
            comment.from = comments.get(i).from;
            comment.passport = comments.get(i).passport;
            comment.score = comments.get(i).score;
            comment.metadata = comments.get(i).metadata;
            comment.childComment = comments.get(i).childComment;
            comment.comments = comments.get(i).comments;
            comment.attachments = comments.get(i).attachments;
            comment.reply_id = comments.get(i).reply_id;
            convertedComments.add(comment);
        }
        return convertedComments;
    }

    private void syncPraiseState() {
        // The two loads update separate adapter maps, so they may finish in either order. A null
        // map leaves that state unchanged.
        CommentApi.loadSupportedComments(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> supportedComments) {
                if (supportedComments != null) {
                    commentAdapter.setSupportedComments(supportedComments);
                }
            }
        });
        CommentApi.loadCheckedComments(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> checkedComments) {
                if (checkedComments != null) {
                    commentAdapter.setCheckedComments(checkedComments);
                }
            }
        });
    }

    //发表评论回来之后调用
    private void showDraft(Intent itt) {
        // With no result intent, the previous draft and hint stay. Otherwise draftText is
        // replaced, and may become null when the extra is absent.
        if (itt == null) return;
        draftText = itt.getStringExtra("draft");
        // TextUtils.isEmpty treats null and empty alike and shows the default hint. htmlEncode
        // makes characters such as < in the draft display literally instead of being parsed as
        // markup.
        CharSequence hint = TextUtils.isEmpty(draftText)?
                getString(R.string.write_comment):
                Html.fromHtml("<font color='#e84827'>"+getString(R.string.comment_draft)+"</font>"+
                        "<font color='#999999'>"+TextUtils.htmlEncode(draftText)+"</font>");
        descView.setText(hint);
    }
}
