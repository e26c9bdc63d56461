/*
 * Shows every comment on one piece of content in a pull-to-refresh list, split into hot and newest
 * sections that each start with a header row. Page 1 is fetched by reloadComments, which runs on a
 * pull-down, on the automatic refresh started in afterViewInit, on the failed-view retry, and when
 * the reply screen returns. applyCommentResponse then rebuilds the whole list, stores topicId,
 * works out totalPages from cmt_sum and sets pageIndex to 2. Reaching the end of the list calls
 * onPullUpToRefresh, which fetches page pageIndex through loadNextPage and appends it. The pull
 * handlers and the retry click start a request only while isLoading is false. The write bar opens
 * ReplyCommentActivity with request code 500 and the static draft text.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.news.share.CommentApi;
import rx.functions.Action1;

/**
 * Registered as the list's refresh listener in initView, so the list calls onPullDownToRefresh and
 * onPullUpToRefresh here.
 */
public class CommentFloorListFourActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**列表显示适配器**/
    private CommentAdapter adapter;
    /**内容的记录id**/
    private String         sourceId;
    /**当前的总页数**/
    private int            totalPages;
    /**加载列表时从第几页开始加载**/
    private int            pageIndex = 1;
    /**当前系统接口加载列表的单页容量**/
    private int            pageSize  = 20;

    //评论草稿内容
    public static String      draftText;
    /**判断列表是否加载中**/
    private boolean        isLoading;
    /**数据下拉刷新列表**/
    private PullToRefreshListView listView;

    protected TextView titleLeftView;
    protected View titleLayout;
    protected TextView emojiButton;
    protected TextView descView;
    protected TextView writeButton;

    /**当前场景是否可以被评论**/
    private boolean canComment;
    /**
     * Holds the header rows and comment rows from the last reload and is handed to the adapter;
     * later pages go to the adapter through addComments and are not added to this list.
     */
    private ArrayList<CommentEntity> commentList;
    private LoadingView              loadingView;
    /**当前条目的评论对应的栏目id**/
    private int                      appId;
    /**
     * Stays 0 until a reload succeeds and then comes from response.topic_id; it is sent with every
     * load and passed to the reply screen.
     */
    private long                     topicId;
    /**分享到的站点id**/
    private String                   shareSiteId;

    /**加载评论数据失败时停止刷新(重新加载时显示无评论)**/
    private void showLoadFailed(boolean isPullDown) {
        // stopRefreshing also clears isLoading, so a new pull or retry is accepted afterwards.
        stopRefreshing();
        if (isPullDown) {
            // Only a failed reload swaps in the failure layout; when a later page fails, the rows
            // already shown stay visible.
            loadingView.setFailLayout(R.string.no_comments);
        }
    }

    private CharSequence getDraft() {
        return draftText;
    }

    private void loadNextPage() {
        isLoading = true;
        // The callback passes its own fixed flag to applyCommentResponse and ignores the
        // isPullDown argument, so this result always takes the append path.
        CommentApi.loadComments(this, false, topicId, sourceId, pageIndex, pageSize,
                appId, new CommentApi.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean isPullDown, TopicLoadResp response) {
                        if (response != null) {
                            applyCommentResponse(false, response);
                        } else {
                            showLoadFailed(false);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // pageIndex is not advanced on failure, so the next pull-up asks for the
                        // same page again.
                        stopRefreshing();
                    }
                });
    }

    private void loadVoteStates() {
        // Two independent requests; each non-null map replaces that state in the adapter, and a
        // null map leaves the previous state in place.
        CommentApi.loadSupportedComments(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> longBooleanHashMap) {
                if (longBooleanHashMap != null) {
                    adapter.setSupportedComments(longBooleanHashMap);
                }
            }
        });
        CommentApi.loadCheckedComments(activity, new Action1<HashMap<Long, Boolean>>() {
            @Override
            public void call(HashMap<Long, Boolean> longBooleanHashMap) {
                if (longBooleanHashMap != null) {
                    adapter.setCheckedComments(longBooleanHashMap);
                }
            }
        });
    }

    /**通过评论数据判断是否可以继续加载列表数据**/
    private void updateLoadMoreState() {
        // pageIndex is the next page to fetch. For example, with cmt_sum 45 and pageSize 20,
        // totalPages is 3: after a reload pageIndex is 2 and more data is shown, and after page 3
        // arrives pageIndex is 4, which is greater than 3, so loading stops.
        if (pageIndex > totalPages) {
            listView.setHasMoreData(false);
        } else {
            listView.setHasMoreData(true);
        }
    }

    private void stopRefreshing() {
        isLoading = false;
        // Both indicators are completed so that whichever one is spinning stops, whatever started
        // the request.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor_four;
    }

    @Override
    protected void afterViewInit() {
        adapter = new CommentAdapter(this);
        commentList = new ArrayList<>();
        // Placeholder section headers give the adapter rows before the first response; the first
        // successful reload clears them.
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.hot_comments)));
        commentList.add(createHeaderEntity(0, getResources().getString(R.string.new_comments)));
        adapter.setComments(commentList);
        // 加载列表前置为第一页
        pageIndex = 1;
        // Kept invisible until applyCommentResponse shows it or shows the empty view.
        listView.setVisibility(View.INVISIBLE);
        loadingView.startLoading();
        listView.getRefreshableView().setAdapter(adapter);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows get no highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        // Starts a pull-down refresh, which reaches reloadComments through onPullDownToRefresh.
        listView.doPullRefreshing(true, 50);
    }

    @Override
    protected void finishActi(Activity activity, int animType) {
        // The caller gets RESULT_OK whenever the screen is closed through finishActi.
        setResult(RESULT_OK);
        super.finishActi(activity, animType);
    }

    @Override
    protected void initData(Bundle bundle) {
        // If this extra is missing or empty, reloadComments only shows a toast and no request is
        // made.
        sourceId = getIntent().getStringExtra("topicSourceId");
        appId = getIntent().getIntExtra("app_id", 0);
        shareSiteId = getIntent().getStringExtra("share_site_id");
        canComment = ActivityUtils.isCanComment(this);
        // The draft is static, so it is shared by every instance; it is reset here each time the
        // screen starts.
        draftText = "";
    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(0xFFFFFFFF);
        titleLeftView = (TextView) findView(R.id.title_left);
        titleLeftView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, titleLeftView,
                R.string.txicon_top_back_48, R.color.color_B6B6B6);

        TextView titleMiddleView = (TextView) findView(R.id.title_middle);
        titleMiddleView.setText(R.string.all_comments);
        titleMiddleView.setTextColor(getResources().getColor(R.color.color_3A3A3A));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        listView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        // Pulling up is turned off, and loading more depends on scroll loading, which ends in
        // onPullUpToRefresh.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        writeButton = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextColorAndIcon(this, writeButton, R.string.text_icon_comment_microphone, com.drabetro.cnhubei.R.color.color_999999, true);
        emojiButton = (TextView) findView(R.id.comment_floor_emoji);
        BgTool.setTextColorAndIcon(this, emojiButton, R.string.text_icon_comment_emoji, com.drabetro.cnhubei.R.color.color_999999, true);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // The retry is ignored while a request is running; otherwise it restarts from page
                // 1.
                if (!isLoading) {
                    loadingView.startLoading();
                    reloadComments();
                }
            }
        });
        if (ActivityUtils.isOpenSysComment(this)) {
            emojiButton.setVisibility(View.VISIBLE);
        } else {
            emojiButton.setVisibility(View.INVISIBLE);
        }
        descView = (TextView) findView(R.id.comment_desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return from the reply screen leaves both the list and the draft unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 500 is the request code used when the reply screen is opened in onClick.
        if (requestCode == 500) {
            reloadComments();
            // The reply screen hands back the draft text, which may be empty after a comment is
            // posted.
            showDraft(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this, 1);
                break;
            case R.id.comment_floor_write_layout:
                if (canComment) {
                    // Unlike reloadComments, this check also rejects an id made only of
                    // whitespace.
                    if (sourceId == null || sourceId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent intent = new Intent(this, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("content_id", sourceId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("share_site_id", shareSiteId);
                    // Passes the saved draft so the reply screen can restore unfinished text.
                    intent.putExtra("draft", getDraft());
                    startActivityForResult(intent, 500);
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载最新的数据
     */
    public void reloadComments() {
        // Ends the refresh spinner started by doPullRefreshing so the list does not stay stuck in
        // a loading state.
        if (TextUtils.isEmpty(sourceId)) {
            showToast(R.string.article_parameter_wrong);
            stopRefreshing();
            return;
        }
        isLoading = true;
        // Always asks for page 1; applyCommentResponse then sets pageIndex to 2.
        pageIndex = 1;
        CommentApi.loadComments(this, true, topicId, sourceId, pageIndex, pageSize,
                appId, new CommentApi.CommentLoadCallback() {
                    @Override
                    public void onLoaded(boolean isPullDown, TopicLoadResp response) {
                        if (response != null) {
                            applyCommentResponse(true, response);
                        } else {
                            // A null response is treated as "no comments" and shows the failure
                            // layout with that text.
                            showLoadFailed(true);
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        stopRefreshing();
                        // Switches to the failed state, whose click listener calls reloadComments
                        // again.
                        loadingView.loadFailed();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!isLoading) {
            reloadComments();
        }
    }

    /**创建热门评论和最新评论的标题条目**/
    private CommentEntity createHeaderEntity(int comment_id, String content) {
        CommentEntity entity = new CommentEntity();
        entity.content = content;
        // A header row carries only the section title and comment_id 0.
        entity.comment_id = comment_id;
        return entity;
    }

    /**
     * 加载评论数据页
     *
     * @param isPullDown [下拉刷新列表]
     * @param response   [加载接口返回&解析的数据]
     */
    private void applyCommentResponse(boolean isPullDown, TopicLoadResp response) {
        //下拉刷新重新加载内容
        if (isPullDown) {
            isLoading = false;
            stopRefreshing();
            //记录更新时间
            String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
            listView.setLastUpdatedLabel(time);
            //接口用于发表评论或查询数据
            topicId = response.topic_id;
            adapter.setSourceId(topicId);
            // Also removes the placeholder headers, so each section header appears only when that
            // section has comments.
            commentList.clear();
            //解析热点评论
            if (response.hots != null && !response.hots.isEmpty()) {
                commentList.add(createHeaderEntity(0, getString(R.string.hot_comments)));
                commentList.addAll(convertComments(response.hots));
            }
            //解析最新评论
            if (response.comments != null && !response.comments.isEmpty()) {
                commentList.add(createHeaderEntity(0, getString(R.string.new_comments)));
                commentList.addAll(convertComments(response.comments));
            }
            //评论的总数处理
            int remainder = response.cmt_sum % pageSize;
            int division = response.cmt_sum / pageSize;
            totalPages = remainder == 0 ? division : division + 1;
            //设置下次加载评论的起始页
            pageIndex = 2;
            //讲评论数据和内容数据及一一对应
            attachContentInfo(commentList);
            // Every row, headers included, gets content info before the list is handed to the
            // adapter.
            adapter.setComments(commentList);
            //无评论存在时
            if (commentList.isEmpty()) {
                // The list is empty only when both hots and comments were null or empty, since
                // headers are added only for non-empty sections.
                listView.setVisibility(View.INVISIBLE);
                loadingView.showEmpty(getEmptyIconRes(), R.string.no_comments);
            } else {
                loadingView.loadSuccess();
                listView.setVisibility(View.VISIBLE);
            }
            // With pageIndex at 2, more data is offered only when totalPages is at least 2.
            updateLoadMoreState();
            //获取&记录评论点赞的状态
            loadVoteStates();
        } else {
            //设置下次加载评论的起始页
            pageIndex++;
            // convertComments returns null when response.comments is null, so an empty list is
            // used in that case.
            ArrayList<CommentEntity> moreComments = response.comments == null
                    ? new ArrayList<CommentEntity>() : convertComments(response.comments);
            // Appended rows get the same content info as the rows built on reload.
            attachContentInfo(moreComments);
            adapter.addComments(moreComments);
            stopRefreshing();
            // Called after pageIndex has advanced, so reaching the last page turns further loading
            // off.
            updateLoadMoreState();
        }
    }

    /**为评论设置对应的内容数据信息**/
    private List<CommentEntity> attachContentInfo(List<CommentEntity> comments) {
        // Each comment gets its own new NewItem holding appId and the content id, with isVisible
        // set to false.
        for (CommentEntity comment : comments) {
            NewItem info = new NewItem();
            info.setAppid(appId);
            info.setContentid(shareSiteId);
            info.setContentid(sourceId);
            info.isVisible = false;
            comment.comment_content_info = info;
        }
        return comments;
    }

    /**
     * Copies the fields of each SDK comment into a CommentEntity in the same order; an empty input
     * gives an empty list, and a null input gives null.
     */
    private ArrayList<CommentEntity> convertComments(ArrayList<Comment> commentList) {
        if (commentList == null) {
            return null;
        }
        ArrayList<CommentEntity> cmList = new ArrayList<CommentEntity>();
        for (int i = 0; i < commentList.size(); i++) {
            CommentEntity entity = new CommentEntity();
            entity.setCreate_time(commentList.get(i).create_time);
            entity.comment_id = commentList.get(i).comment_id;
            entity.content = commentList.get(i).content;
            entity.support_count = commentList.get(i).support_count;
            entity.oppose_count = commentList.get(i).oppose_count;
            entity.reply_count = commentList.get(i).reply_count;
            entity.top = commentList.get(i).top;
            entity.ip = commentList.get(i).ip;
            entity.ip_location = commentList.get(i).ip_location;
            entity.from = commentList.get(i).from;
            entity.passport = commentList.get(i).passport;
            entity.score = commentList.get(i).score;
            entity.metadata = commentList.get(i).metadata;
            entity.childComment = commentList.get(i).childComment;
            entity.comments = commentList.get(i).comments;
            entity.attachments = commentList.get(i).attachments;
            entity.reply_id = commentList.get(i).reply_id;
            cmList.add(entity);
        }
        return cmList;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!isLoading) {
            // pageIndex - 1 is the number of pages already loaded: with totalPages 3, pageIndex 3
            // gives 2 < 3 and loads the next page, while pageIndex 4 gives 3 < 3, which is false,
            // so the end-of-data toast is shown.
            if (pageIndex - 1 < totalPages) {
                loadNextPage();
            } else {
                stopRefreshing();
                listView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    private void showDraft(Intent data) {
        // With no result data, the stored draft and the description text stay as they were.
        if (data == null) return;
        draftText = data.getStringExtra("draft");
        // An empty draft shows the plain write prompt; otherwise a draft label is followed by the
        // HTML-encoded draft, so any markup in the draft shows as literal text.
        CharSequence text = TextUtils.isEmpty(draftText) ? getString(R.string.write_comment) :
                Html.fromHtml("<font color='#e84827'>" + getString(R.string.comment_draft) +
                        "</font><font color='#999999'>" + TextUtils.htmlEncode(draftText) + "</font>");
        descView.setText(text);
    }

    /**
     * Protected so that a subclass can supply a different empty-state icon.
     */
    protected int getEmptyIconRes() {
        return R.drawable.loading_sofa;
    }

}
