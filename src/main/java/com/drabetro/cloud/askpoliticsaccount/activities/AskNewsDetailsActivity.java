/*
 * Shows one question-and-reply record fetched by the "id" extra. initData reads a stored key and
 * the id and builds five rating entries, initView binds widgets and listeners, and afterViewInit
 * starts loadDetails, whose success result goes to bindDetails. bindDetails fills the first
 * question, its first reply, and an optional second question (zwen) with its own first reply. Each
 * attachment list has one video URL moved into a ConsultVideoView, and the rest go to a grid that
 * opens PicPreviewActivity. Section visibility follows cstatus, scope_type, had_chase and whether
 * the stored member id equals mtid, while evaluateList and evaluateLevel drive the rating row and
 * the nextstep submission.
 */
package com.drabetro.cloud.askpoliticsaccount.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DetailFileAdapter;
import app.adapter.EvaluateAdapter;
import app.news.common.utils.DrawableUtils;

import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.DepTypeEntity;
import com.drabetro.cloud.askpoliticsaccount.entity.DetailsActivity;
import com.drabetro.cloud.askpoliticsaccount.entity.EvaluateEntity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.views.ConsultVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.views.ScrollViewGridView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政详情页面Activity
 */
public class AskNewsDetailsActivity extends BaseFragmentActivity implements RefreshItemListener.OnItemClickListener {
    /**
     * Assigned in initView and used only to load the department head images of the first and
     * second replies.
     */
    protected ImageLoader imageLoader;// 网络图片加载器
    private TitleView titleView;
    private ScrollView scrollView;
    private LoadingView loadingView;
    private OldNewsDetailBottomView bottomView;
    private TextView detailTitle, detailTime, detailState, detailContent, replyContent, zhuiwenContent;
    private LinearLayout replyEvaluateLayout, askCaiLayout, askZanLayout, bottomCaiLayout, evaluateLayout;
    private RoundImageView replyIcon, secondReplyHeadImg;
    private ScrollViewGridView detailImageGrid, replyImageGrid, zhuiwenImageGrid, secondReplyImageGrid;
    /**
     * askId comes from the "id" extra and is "" when that extra is absent. askKey is read from
     * XmlUtils under "askkey" with "" as default. Every request in this class sends both values.
     */
    private String askId, askKey;

    private RelativeLayout replyLayout, zhuiwenLayout, secondReplyLayout;
    private TextView zhuiwenButton;
    private TextView replyName, replyTime, zhuiwenTime;
    private TextView secondReplyName, secondReplyContent, secondReplyTime;
    private EvaluateAdapter evaluateAdapter;
    private RecyclerView evaluateRecycler;
    private TextView nextStepButton, evaluateText, zanNum, caiNum;
    /**
     * Holds 1 to 5 once a level has been chosen and keeps the int default 0 until then. Only
     * showEvaluateLevel writes it, and the nextstep click submits it only when it is non-zero.
     */
    private int evaluateLevel;// 目前满意程度

    private View oneLine, twoLine;
    /**
     * Filled with five unselected entries in initData. When entry i is selected, at least i+1
     * rating marks are lit, and both onItemClick and selectEvaluateStars keep the selected entries
     * as a prefix of the list.
     */
    private List<EvaluateEntity> evaluateList = new ArrayList<EvaluateEntity>();
    /**
     * Stays null until the first successful load reaches bindDetails. The zhuiwen click and the
     * submitZan success callback both read it.
     */
    private DetailsActivity.DetailsEntity details;
    private ImageView zanIcon, caiIcon;
    private TextView askTime;

    /**
     * These views hold the first question, first reply, second question and second reply videos.
     * initView gives each one a 9:16 height-to-width ratio.
     */
    private ConsultVideoView originQuestionVideo,originReplyVideo,secondQuestionVideo,secondReplyVideo;
    @Override
    protected int getLayoutId() {
        return R.layout.ask_news_details;
    }

    @Override
    protected void afterViewInit() {
        // Loading starts here, after initView, because loadDetails needs loadingView and
        // scrollView to be bound already.
        loadDetails(askId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This step runs before any request, so askKey and askId are set before afterViewInit
        // sends them.
        XmlUtils util = XmlUtils.getInstance(activity);
        askKey = util.getKeyStringValue("askkey", "");
        askId = getIntent().getStringExtra("id") != null ? getIntent().getStringExtra("id") : "";
        // Makes one entry for each of the five rating levels. The positions line up with the
        // horizontal rating RecyclerView.
        for (int i = 0; i < 5; i++) {
            EvaluateEntity entity = new EvaluateEntity();
            entity.isSelect = false;
            evaluateList.add(entity);
        }
    }

    @Override
    protected void initView() {
        // 标题
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult_detail);
        titleView.applyShareIcon();
        // 加载页面
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The retry tap reloads the same askId. loadDetails ignores the tap while a load is
        // already running.
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadDetails(askId);
            }
        });
        scrollView = (ScrollView) findView(R.id.ask_sc);
        // 详情信息
        detailTitle = (TextView) findView(R.id.ask_detail_title);
        detailTime = (TextView) findView(R.id.ask_detail_time);
        detailState = (TextView) findView(R.id.ask_detail_state);
        detailContent = (TextView) findView(R.id.ask_detail_content);
        detailImageGrid = (ScrollViewGridView) findView(R.id.ask_detail_imag_grid);

        replyLayout = (RelativeLayout) findView(R.id.rl_reply);
        replyIcon = (RoundImageView) findView(R.id.detail_reply_icon);
        zhuiwenButton = (TextView) findView(R.id.button_zhuiwen);
        // Every view given this activity as its listener is handled by the switch in onClick,
        // which dispatches on the view id.
        zhuiwenButton.setOnClickListener(this);
        replyName = (TextView) findView(R.id.reply_name);
        replyTime = (TextView) findView(R.id.reply_time);
        replyContent = (TextView) findView(R.id.reply_content);
        replyImageGrid = (ScrollViewGridView) findView(R.id.ask_reply_imag_grid);
        imageLoader = ImageLoader.getInstance();

        zhuiwenLayout = (RelativeLayout) findView(R.id.rl_zhuiwen);
        zhuiwenTime = (TextView) findView(R.id.zhuiwen_time);
        zhuiwenContent = (TextView) findView(R.id.zhuiwen_content);
        zhuiwenImageGrid = (ScrollViewGridView) findView(R.id.ask_zhunwen_imag_grid);

        secondReplyLayout = (RelativeLayout) findView(R.id.second_reply);
        secondReplyHeadImg = (RoundImageView) findView(R.id.second_reply_headimg);
        secondReplyName = (TextView) findView(R.id.second_reply_name);
        secondReplyContent = (TextView) findView(R.id.second_reply_content);
        secondReplyTime = (TextView) findView(R.id.second_reply_time);
        secondReplyImageGrid = (ScrollViewGridView) findView(R.id.second_ask_reply_imag_grid);

        replyEvaluateLayout = (LinearLayout) findView(R.id.ll_reply_evaluate);
        evaluateRecycler = (RecyclerView) findView(R.id.evaluate_ry);
        askCaiLayout = (LinearLayout) findView(R.id.ll_ask_cai);
        askZanLayout = (LinearLayout) findView(R.id.ll_ask_zan);
        // 底部踩
        bottomCaiLayout = (LinearLayout) findView(R.id.ll_bottom_cai);
        askCaiLayout.setOnClickListener(this);
        caiNum = (TextView) findView(R.id.cai_num);
        askZanLayout.setOnClickListener(this);
        zanNum = (TextView) findView(R.id.zan_num);

        nextStepButton = (TextView) findView(R.id.nextstep);
        nextStepButton.setOnClickListener(this);
        // Taps on rating items come back to onItemClick(int, View) through the RefreshItemListener
        // interface this activity implements.
        evaluateAdapter = new EvaluateAdapter(activity);
        evaluateRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        evaluateRecycler.setAdapter(evaluateAdapter);
        evaluateAdapter.setOnItemClickListener(this);

        evaluateText = (TextView) findView(R.id.evalute_tv);
        oneLine = findView(R.id.one_line);
        twoLine = findView(R.id.two_line);
        evaluateLayout = (LinearLayout) findView(R.id.ll_eva);
        zanIcon = (ImageView) findView(R.id.iv_zan);
        caiIcon = (ImageView) findViewById(R.id.iv_cai);

        askTime = (TextView) findViewById(R.id.ask_time);

        originQuestionVideo = (ConsultVideoView) findView(R.id.origin_question_video_view);
        originReplyVideo = (ConsultVideoView) findView(R.id.origin_reply_video_view);
        secondQuestionVideo = (ConsultVideoView) findView(R.id.second_question_video_view);
        secondReplyVideo = (ConsultVideoView) findView(R.id.second_reply_video_view);

        // The same 16:9 sizing is applied to all four video views, so each view's height follows
        // whatever width the layout gives it.
        adjustVideoHeight(originQuestionVideo);
        adjustVideoHeight(originReplyVideo);
        adjustVideoHeight(secondQuestionVideo);
        adjustVideoHeight(secondReplyVideo);

    }

    // 将控件的高度设置为其宽度的 9/16
    private void adjustVideoHeight(final View view) {
        // The listener is never removed, so it runs again on every layout pass of the view tree.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取控件的宽度，并设置高度
                int width = view.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Integer arithmetic truncates the result: a width of 1080 gives 9720 / 16 = 607.
                // The listener runs on every layout pass; the height is set only when it changes,
                // as setting it asks for another pass.
                if (layoutParams.height != (width * 9) / 16) {
                    layoutParams.height = (width * 9) / 16;
                    view.setLayoutParams(layoutParams);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextstep:
                // A level of 0 means nothing was picked, so the tap sends nothing.
                if (evaluateLevel != 0) {
                    submitAppraise(askKey, Integer.valueOf(askId), evaluateLevel);
                }
                break;
            case R.id.ll_ask_zan:
                // The last argument chooses the action: 1 for this layout and 2 for ll_ask_cai.
                // submitZan uses it again to pick which icon and count to update.
                submitZan(askKey, Integer.valueOf(askId), 1);
                break;
            case R.id.ll_ask_cai:

                submitZan(askKey, Integer.valueOf(askId), 2);
                break;
            case R.id.title_right:
                bottomView.share();
                break;
            case R.id.button_zhuiwen:
                // Opens AskQuestionActivity for a follow-up on this record, passing askId as "pid"
                // together with department and area data from details.
                Intent intent = new Intent(activity, AskQuestionActivity.class);
                String pro = "", cit = "", area = "";
                if (details != null) {
                    // details.area is split on a literal pipe, which is escaped because
                    // String.split takes a regex. For example, "10|20|30" gives proid "10", cityid
                    // "20" and areaid "30". When details is still null, all three are sent as "".
                    pro = details.area.split("\\|")[0];
                    cit = details.area.split("\\|")[1];
                    area = details.area.split("\\|")[2];
                    intent.putExtra("dept_name", details.dept_name);
                    intent.putExtra("dept_id", details.dept_id);
                    intent.putExtra("area", details.area);
                }
                intent.putExtra("zhuiwen", "zhuiwen");
                intent.putExtra("proid", pro);
                intent.putExtra("cityid", cit);
                intent.putExtra("pid", askId);
                intent.putExtra("cityid", cit);
                intent.putExtra("areaid", area);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(MobSDK.getContext(),0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 提交用户评价
     *
     * @param askKey  key
     * @param askId   id
     * @param caiFlag 分
     */
    private void submitAppraise(String askKey, int askId, int caiFlag) {
        // On success the whole activity finishes. On failure the callback does nothing, so the
        // page stays as it was.
        CTMediaCloudRequest.getInstance().requestAppraise(askKey, askId, caiFlag, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity data) {
                activity.finish();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 获取内容
     *
     * @param askId 问政id
     */
    private void loadDetails(String askId) {
        // This guard stops a second request from starting while one is running, for example when
        // retry is tapped twice.
        if (loadingView.isLoading()) return;
        loadingView.startLoading();
        // Content stays hidden until a non-null result arrives. The no-data and failure branches
        // keep it hidden.
        scrollView.setVisibility(View.GONE);
        CTMediaCloudRequest.getInstance().requestAskDetails(askKey, askId, DetailsActivity.class, new CmsSubscriber<DetailsActivity>(activity) {
            @Override
            public void onSuccess(DetailsActivity entity) {
                // A null body counts as no data, which is different from a request failure.
                if (entity == null) {
                    loadingView.showNoData();
                    scrollView.setVisibility(View.GONE);
                    return;
                }
                loadingView.stopLoading();
                scrollView.setVisibility(View.VISIBLE);
                bindDetails(entity);
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFailed();
                scrollView.setVisibility(View.GONE);
            }
        });

    }

    // 根据等级展示不同的文字
    private void showEvaluateLevel(int caiFlag) {
        // Maps a 0-based index to a 1-based level, so index 2 sets evaluateLevel to 3. Any index
        // outside 0 to 4 leaves evaluateLevel unchanged and clears the text.
        String text = "";
        if (caiFlag == 0) {
            evaluateLevel = 1;
            text = "\u975e\u5e38\u4e0d\u6ee1\u610f";
        } else if (caiFlag == 1) {
            evaluateLevel = 2;
            text = "\u4e0d\u6ee1\u610f";
        } else if (caiFlag == 2) {
            evaluateLevel = 3;
            text = "\u4e00\u822c";
        } else if (caiFlag == 3) {
            evaluateLevel = 4;
            text = "\u6bd4\u8f83\u6ee1\u610f";
        } else if (caiFlag == 4) {
            evaluateLevel = 5;
            text = "\u975e\u5e38\u6ee1\u610f";
        }

        evaluateText.setText(text);
    }

    /**
     * @param caiFlag 评价等级 1：非常不满意 2：不满意 3：一般 4：比较满意 5：非常满意
     */
    private void selectEvaluateStars(int caiFlag) {
        // caiFlag counts the lit entries. For example, 3 selects indexes 0 to 2, clears 3 and 4,
        // and then showEvaluateLevel(2) sets level 3. A value of 0 clears all entries and calls
        // showEvaluateLevel(-1), which leaves the level unchanged.
        if (evaluateList != null && evaluateList.size() > 0) {
            for (int i = 0; i < evaluateList.size(); i++) {
                if (i >= caiFlag) {
                    evaluateList.get(i).isSelect = false;
                } else {
                    evaluateList.get(i).isSelect = true;
                }
            }
            evaluateAdapter.setList(evaluateList);
            showEvaluateLevel(caiFlag - 1);
        }
    }

    // 是否展示回复内容
    private void setAnswerLayout(boolean isAnswer) {
        // Every chase, second-reply, bottom and button view is reset to GONE first. The callers in
        // bindDetails then turn back on only what their status needs.
        zhuiwenLayout.setVisibility(View.GONE);
        zhuiwenContent.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        secondReplyContent.setVisibility(View.GONE);
        bottomCaiLayout.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.GONE);
        zhuiwenButton.setVisibility(View.GONE);
        if (isAnswer) {
            evaluateRecycler.setVisibility(View.VISIBLE);
            twoLine.setVisibility(View.GONE);
        } else {
            bottomCaiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both divider lines and both evaluation containers together.
     */
    private void setEvaluateVisible(boolean isVisible) {
        if (isVisible) {
            oneLine.setVisibility(View.VISIBLE);
            replyEvaluateLayout.setVisibility(View.VISIBLE);
            evaluateLayout.setVisibility(View.VISIBLE);
            twoLine.setVisibility(View.VISIBLE);
        } else {
            oneLine.setVisibility(View.GONE);
            replyEvaluateLayout.setVisibility(View.GONE);
            evaluateLayout.setVisibility(View.GONE);
            twoLine.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only the text color and typeface of the given view.
     */
    private void setUnselectedStyle(TextView textView) {
        textView.setTextColor(getResources().getColor(com.drabetro.cnhubei.R.color.color_999999));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Works in two passes over the same widgets. The first pass handles the original question and
     * its first reply, and the second handles the zwen follow-up. Because the second pass runs
     * later, its visibility changes override the first pass's.
     */
    private void bindDetails(DetailsActivity app) {
        if (app.app != null) {
            details = app.app.sug;
            if (details != null) {
                detailTitle.setText(details.title);
                detailTime.setText(details.nickname + "  " + details.created_at);
                detailState.setText(details.status_str);
                // The content is trimmed and then every ASCII space is removed, so " a b " becomes
                // "ab".
                detailContent.setText(details.content.trim().replace(" ", ""));

                // When scope_desc is empty, the message is built around details.auto_evaluatetime.
                // Otherwise the server's scope_desc is shown as it is.
                if (StringUtils.isEmpty(details.scope_desc)) {
                    askTime.setText("\u8d85\u8fc7" + details.auto_evaluatetime + "\u5c0f\u65f6\u672a\u8bc4\u4ef7\uff0c\u7cfb\u7edf\u9ed8\u8ba4\u597d\u8bc4");
                } else {
                    askTime.setText(details.scope_desc);
                }

                // 设置状态样式
                applyStatusStyle(activity, detailState, details.cstatus, details.status_str);

                // Walking the list backwards means remove(i) never shifts an index that has not
                // been visited yet. Each video is removed, so the grid below holds only the
                // remaining files. If several videos exist, url ends as the one at the lowest
                // index. The test is String.contains on the extension text after the last dot, and
                // a URL with no dot compares its whole text.
                if (details.attachments != null && details.attachments.size() > 0) {
                    String lastUrl = null;
                    String url = null;
                    for (int i = details.attachments.size() - 1; i >= 0; i--) {
                        lastUrl = details.attachments.get(i).url;
                        // 视频播放
                        if ("mp4,mov,3gp,avi,flv,mpg,mkv,wmv".contains(lastUrl.substring(lastUrl.lastIndexOf(".") + 1))) {
                            url = details.attachments.remove(i).url;
                        }
                    }
                    // url stays null when no attachment matched, and in that case the video view
                    // is hidden.
                    if (TextUtils.isEmpty(url)) {
                        originQuestionVideo.setVisibility(View.GONE);
                    } else {
                        originQuestionVideo.setVisibility(View.VISIBLE);
                        originQuestionVideo.setVideoUrl(url);
                    }
                    // The grid positions match the indexes of the trimmed list, so the click index
                    // i can be passed straight to the preview.
                    final DetailFileAdapter adapter = new DetailFileAdapter(activity, details.attachments, "");
                    // A fully transparent selector means grid items show no highlight when
                    // pressed.
                    detailImageGrid.setSelector(new ColorDrawable(0));
                    detailImageGrid.setAdapter(adapter);
                    detailImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(activity, PicPreviewActivity.class);
                            // The path list is built at click time from the same trimmed list, so
                            // the preview never includes the video entries removed above.
                            intent.putStringArrayListExtra("photoList", getPhotoPaths(details.attachments));
                            intent.putExtra("index", i);
                            intent.putExtra("isShowDownload", false);
                            intent.putExtra("appid", -14);
                            activity.startActivity(intent);
                        }
                    });
                    adapter.notifyDataSetChanged();
                }

                // 回复
                if (details.reply != null && details.reply.size() > 0) {
                    // Only the first reply is shown, even when the list holds more than one.
                    DetailsActivity.ReplyDetail replyDetail = details.reply.get(0);
                    // The reply text is prefixed with four tab characters, and the follow-up texts
                    // below get the same prefix.
                    replyContent.setText("\t\t\t\t" + replyDetail.reply);
                    imageLoader.displayImage(replyDetail.dept_pic, replyIcon, ImageOptionsUtils.getHeadOptions());
                    replyName.setText(replyDetail.dept_title);
                    replyTime.setText(replyDetail.created_at);
                    // 视频播放
                    if (replyDetail.attachments != null && replyDetail.attachments.size() > 0) {
                        String lastUrl = null;
                        String url = null;
                        for (int i = replyDetail.attachments.size() - 1; i >= 0; i--) {
                            lastUrl = replyDetail.attachments.get(i).url;
                            if ("mp4,mov,3gp,avi,flv,mpg,mkv,wmv".contains(lastUrl.substring(lastUrl.lastIndexOf(".") + 1))) {
                                url = replyDetail.attachments.remove(i).url;
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            originReplyVideo.setVisibility(View.GONE);
                        } else {
                            originReplyVideo.setVisibility(View.VISIBLE);
                            originReplyVideo.setVideoUrl(url);
                        }

                        // Uses the same video extraction and grid wiring as the question block,
                        // but passes the "reply" tag to the adapter.
                        final DetailFileAdapter adapter = new DetailFileAdapter(activity, replyDetail.attachments, "reply");
                        replyImageGrid.setSelector(new ColorDrawable(0));
                        replyImageGrid.setAdapter(adapter);
                        replyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent intent = new Intent(activity, PicPreviewActivity.class);
                                intent.putStringArrayListExtra("photoList", getPhotoPaths(replyDetail.attachments));
                                intent.putExtra("index", i);
                                intent.putExtra("isShowDownload", false);
                                intent.putExtra("appid", -14);
                                activity.startActivity(intent);
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }

                    // 根据状态展示相关界面
                    if (details.cstatus == 1) {
                        if (details.had_chase) {
                            zhuiwenButton.setVisibility(View.GONE);
                        }
                        zhuiwenLayout.setVisibility(View.GONE);
                        oneLine.setVisibility(View.GONE);
                        replyEvaluateLayout.setVisibility(View.GONE);
                        bottomCaiLayout.setVisibility(View.GONE);
                    } else if (details.cstatus == 3) {
                        // The chase layout opens only for the member whose id equals mtid and who
                        // has not chased yet. Everyone else gets the closed layout.
                        if (details.had_chase || !AccountUtils.getMemberId(activity).equals(String.valueOf(details.mtid))) {
                            setChaseLayout(false);
                        } else {
                            setChaseLayout(true);
                        }
                        evaluateAdapter.setList(evaluateList);
                        // mtid is compared as a string with AccountUtils.getMemberId. With
                        // scope_type 1, evaluation is shown only to that member.
                        if (details.scope_type == 1 && AccountUtils.getMemberId(activity).equals(String.valueOf(details.mtid))) {
                            setEvaluateVisible(true);
                        } else if (details.scope_type == 2) {
                            setEvaluateVisible(false);
                            nextStepButton.setVisibility(View.GONE);
                        }
                        // This runs after the scope_type branch, and setChaseLayout(true) makes
                        // nextstep and the zhuiwen button visible again. The owner therefore sees
                        // both even when scope_type is 2.
                        if (AccountUtils.getMemberId(activity).equals(String.valueOf(details.mtid)) && details.had_chase) {
                            setChaseLayout(true);
                        }
                    } else if (details.cstatus == 301) {
                        // Status 301 hides the chase and second-reply parts, both grids related to
                        // them, and all evaluation views.
                        zhuiwenButton.setVisibility(View.GONE);
                        zhuiwenLayout.setVisibility(View.GONE);
                        zhuiwenImageGrid.setVisibility(View.GONE);
                        secondReplyLayout.setVisibility(View.GONE);
                        oneLine.setVisibility(View.GONE);
                        secondReplyContent.setVisibility(View.GONE);
                        replyEvaluateLayout.setVisibility(View.GONE);
                        bottomCaiLayout.setVisibility(View.GONE);
                    } else if (details.cstatus == 4) {
                        // Evaluation visibility is applied first. setAnswerLayout(true) then hides
                        // twoLine, nextstep and the chase parts, and selectEvaluateStars lights
                        // details.scope marks. So scope 4 lights the first four entries and sets
                        // level 4.
                        if (details.scope_type == 1) {
                            setEvaluateVisible(true);
                        } else if (details.scope_type == 2) {
                            setEvaluateVisible(false);
                            nextStepButton.setVisibility(View.GONE);
                        }
                        setAnswerLayout(true);
                        selectEvaluateStars(details.scope);
                    } else if (details.cstatus == 5) {
                        if (details.scope_type == 1) {
                            setEvaluateVisible(true);
                        } else if (details.scope_type == 2) {
                            setEvaluateVisible(false);
                            nextStepButton.setVisibility(View.GONE);
                        }
                        setAnswerLayout(true);
                        // Set after setAnswerLayout, which had hidden it, so the bottom zan/cai
                        // row shows with the server counts.
                        bottomCaiLayout.setVisibility(View.VISIBLE);
                        selectEvaluateStars(details.scope);
                        caiNum.setText("\u8e29(" + String.valueOf(details.cnum) + ")");
                        zanNum.setText("\u8d5e(" + String.valueOf(details.znum) + ")");

                    } else if (details.cstatus == 2) {
                        // The zhuiwen button stays visible only for the owner (member id equal to
                        // mtid) who has not yet chased.
                        if (!AccountUtils.getMemberId(activity).equals(String.valueOf(details.mtid)) || details.had_chase) {
                            zhuiwenButton.setVisibility(View.GONE);
                        }
                        oneLine.setVisibility(View.GONE);
                        secondReplyHeadImg.setVisibility(View.GONE);
                        replyEvaluateLayout.setVisibility(View.GONE);
                        bottomCaiLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when there is no reply, and hideAllViews leaves only the question
                    // part visible. The branch at 551 handles a null details the same way.
                    hideAllViews();
                }
            } else {
                hideAllViews();
            }
        }

        // 第二次question
        if (app.app != null && app.app.zwen != null) { // 第二次追问
            // Runs only when a second question (zwen) exists. Its visibility rules below read
            // details.had_chase and details.scope_type from the first pass.
            zhuiwenTime.setText(app.app.zwen.created_at);
            zhuiwenContent.setText("\t\t\t\t" + app.app.zwen.content);
            // 附件
            if (app.app.zwen.attachments != null && app.app.zwen.attachments.size() != 0) {
                String lastUrl = null;
                String url = null;
                // Uses the same backward extraction of one video from the zwen attachments as the
                // first question.
                for (int i = app.app.zwen.attachments.size() - 1; i >= 0; i--) {
                    lastUrl = app.app.zwen.attachments.get(i).url;
                    if ("mp4,mov,3gp,avi,flv,mpg,mkv,wmv".contains(lastUrl.substring(lastUrl.lastIndexOf(".") + 1))) {
                        url = app.app.zwen.attachments.remove(i).url;
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    secondQuestionVideo.setVisibility(View.GONE);
                } else {
                    secondQuestionVideo.setVisibility(View.VISIBLE);
                    secondQuestionVideo.setVideoUrl(url);
                }

                final DetailFileAdapter adapter = new DetailFileAdapter(activity, app.app.zwen.attachments, "reply");
                zhuiwenImageGrid.setSelector(new ColorDrawable(0));
                zhuiwenImageGrid.setAdapter(adapter);
                zhuiwenImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(activity, PicPreviewActivity.class);
                        intent.putStringArrayListExtra("photoList", getPhotoPaths(app.app.zwen.attachments));
                        intent.putExtra("index", i);
                        intent.putExtra("isShowDownload", false);
                        intent.putExtra("appid", -14);
                        activity.startActivity(intent);
                    }
                });
                adapter.notifyDataSetChanged();

            }

            // reply
            if (app.app.zwen.reply != null && app.app.zwen.reply.size() > 0) {
                // Only the first reply to the second question is shown.
                final DetailsActivity.ReplyDetail replyDetail = app.app.zwen.reply.get(0);

                imageLoader.displayImage(replyDetail.dept_pic, secondReplyHeadImg, ImageOptionsUtils.getHeadOptions());
                secondReplyName.setText(replyDetail.dept_title);
                secondReplyContent.setText("\t\t\t\t" + replyDetail.reply);
                secondReplyTime.setText(replyDetail.created_at);
                // 附件
                if (replyDetail.attachments != null && replyDetail.attachments.size() > 0) {
                    String lastUrl = null;
                    String url = null;
                    for (int i = replyDetail.attachments.size() - 1; i >= 0; i--) {
                        lastUrl = replyDetail.attachments.get(i).url;
                        if ("mp4,mov,3gp,avi,flv,mpg,mkv,wmv".contains(lastUrl.substring(lastUrl.lastIndexOf(".") + 1))) {
                            url = replyDetail.attachments.remove(i).url;
                        }
                    }
                    if (TextUtils.isEmpty(url)) {
                        secondReplyVideo.setVisibility(View.GONE);
                    } else {
                        secondReplyVideo.setVisibility(View.VISIBLE);
                        secondReplyVideo.setVideoUrl(url);
                    }
                    final DetailFileAdapter adapter = new DetailFileAdapter(activity, replyDetail.attachments, "reply");
                    secondReplyImageGrid.setSelector(new ColorDrawable(0));
                    secondReplyImageGrid.setAdapter(adapter);
                    secondReplyImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(activity, PicPreviewActivity.class);
                            intent.putStringArrayListExtra("photoList", getPhotoPaths(replyDetail.attachments));
                            intent.putExtra("index", i);
                            intent.putExtra("isShowDownload", false);
                            intent.putExtra("appid", -14);
                            activity.startActivity(intent);
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
            }

            // With zwen cstatus 1, the follow-up question is shown without a second reply header
            // or any evaluation.
            if (app.app.zwen.cstatus == 1) {
                secondReplyHeadImg.setVisibility(View.GONE);
                replyEvaluateLayout.setVisibility(View.GONE);
                bottomCaiLayout.setVisibility(View.GONE);
                zhuiwenLayout.setVisibility(View.VISIBLE);
            } else if (app.app.zwen.cstatus == 3) {
                // For zwen status 3, the follow-up, the second reply and the evaluation container
                // appear only when had_chase is true. Evaluation visibility then follows
                // scope_type.
                if (details.had_chase) {
                    replyEvaluateLayout.setVisibility(View.VISIBLE);
                    zhuiwenButton.setVisibility(View.GONE);
                    zhuiwenLayout.setVisibility(View.VISIBLE);
                    zhuiwenContent.setVisibility(View.VISIBLE);
                    secondReplyLayout.setVisibility(View.VISIBLE);
                    secondReplyContent.setVisibility(View.VISIBLE);

                    if (details.scope_type == 1) {
                        setEvaluateVisible(true);
                    } else if (details.scope_type == 2) {
                        setEvaluateVisible(false);
                        nextStepButton.setVisibility(View.GONE);
                    }
                }
            } else if (app.app.zwen.cstatus == 4) {
                // Status 4 follows the same had_chase and scope_type rules as status 5 below, but
                // leaves replyEvaluateLayout unchanged.
                if (details.had_chase) {
                    zhuiwenButton.setVisibility(View.GONE);
                    zhuiwenLayout.setVisibility(View.VISIBLE);
                    zhuiwenContent.setVisibility(View.VISIBLE);
                    secondReplyLayout.setVisibility(View.VISIBLE);
                    secondReplyContent.setVisibility(View.VISIBLE);
                    if (details.scope_type == 1) {
                        setEvaluateVisible(true);
                    } else if (details.scope_type == 2) {
                        setEvaluateVisible(false);
                        nextStepButton.setVisibility(View.GONE);
                    }
                }

            } else if (app.app.zwen.cstatus == 5) {
                if (details.had_chase) {
                    zhuiwenButton.setVisibility(View.GONE);
                    zhuiwenLayout.setVisibility(View.VISIBLE);
                    zhuiwenContent.setVisibility(View.VISIBLE);
                    secondReplyLayout.setVisibility(View.VISIBLE);
                    secondReplyContent.setVisibility(View.VISIBLE);
                    if (details.scope_type == 1) {
                        setEvaluateVisible(true);
                    } else if (details.scope_type == 2) {
                        setEvaluateVisible(false);
                        nextStepButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 隐藏所有控件
    private void hideAllViews() {
        // Hides the reply, chase, evaluation and zan/cai sections. The question title, content and
        // attachments stay as they were.
        zhuiwenLayout.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        replyEvaluateLayout.setVisibility(View.GONE);
        evaluateRecycler.setVisibility(View.GONE);
        askCaiLayout.setVisibility(View.GONE);
        askZanLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        oneLine.setVisibility(View.GONE);
        twoLine.setVisibility(View.GONE);
        bottomCaiLayout.setVisibility(View.GONE);

    }

    /**
     * 是否展示追问界面
     *
     * @param isZhuiwen 是否展示
     */
    private void setChaseLayout(boolean isZhuiwen) {
        // nextstep is made visible first and then hidden again in the false branch. The final
        // state therefore depends only on isZhuiwen.
        zhuiwenLayout.setVisibility(View.GONE);
        zhuiwenContent.setVisibility(View.GONE);
        secondReplyLayout.setVisibility(View.GONE);
        secondReplyContent.setVisibility(View.GONE);
        bottomCaiLayout.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.VISIBLE);
        if (isZhuiwen) {
            evaluateRecycler.setVisibility(View.VISIBLE);
            zhuiwenButton.setVisibility(View.VISIBLE);
        } else {
            nextStepButton.setVisibility(View.GONE);
            zhuiwenButton.setVisibility(View.GONE);
            evaluateRecycler.setVisibility(View.GONE);
            replyEvaluateLayout.setVisibility(View.GONE);
            oneLine.setVisibility(View.GONE);
            twoLine.setVisibility(View.GONE);
        }
    }

    // 遍历获取所有图片
    private ArrayList<String> getPhotoPaths(List<DetailsActivity.File> mData) {
        // Copies the URLs in list order, so a grid position maps to the same preview index. An
        // empty list gives an empty result.
        ArrayList<String> photoPaths = new ArrayList<String>();
        for (int i = 0; i < mData.size(); i++) {
            photoPaths.add(mData.get(i).url);
        }
        return photoPaths;
    }

    private void applyStatusStyle(Context context, TextView textView, int consultType, String consultStr) {
        // The stroke and text colors share one value chosen by cstatus: one for 1, one for 5, and
        // a third for any other status. The fill is always white.
        float strokeWidth = context.getResources().getDimension(R.dimen.DIMEN_1DP);
        int fillColor = context.getResources().getColor(R.color.color_ffffff);
        int corners = (int) context.getResources().getDimension(R.dimen.DIMEN_D5P);
        int strokeColor = 0;
        switch (consultType) {
            case 1:
                strokeColor = context.getResources().getColor(R.color.color_FF6D4A);
                break;
            case 5:
                strokeColor = context.getResources().getColor(R.color.color_2CD696);
                break;
            default:
                strokeColor = context.getResources().getColor(R.color.color_4D84FF);
                break;
        }

        textView.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawableWithBorder(strokeWidth, strokeColor, fillColor, corners));
        textView.setTextColor(strokeColor);
    }

    /**
     * 问政点赞
     *
     * @param askKey
     * @param askId
     * @param type   1:赞 2:踩
     */
    private void submitZan(String askKey, int askId, final int type) {
        // The success callback swaps the icon and shows details.znum+1 or details.cnum+1,
        // calculated from the loaded counts. Repeated successful taps therefore keep showing the
        // same +1 value. A failure shows the error text as a toast.
        CTMediaCloudRequest.getInstance().requestAppZan(askKey, askId, type, DepTypeEntity.class, new CmsSubscriber<DepTypeEntity>(activity) {
            @Override
            public void onSuccess(DepTypeEntity data) {

                if (type == 1) {
                    zanIcon.setImageResource(R.drawable.top_red_zan);
                    zanNum.setText("\u8d5e(" + String.valueOf(details.znum + 1) + ")");
                } else {
                    caiIcon.setImageResource(R.drawable.bottom_red_zan);
                    caiNum.setText("\u8e29(" + String.valueOf(details.cnum + 1) + ")");
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(activity, error);

            }
        });
    }


    @Override
    public void onItemClick(int pos, View view) {
        // Tapping a selected entry clears every entry after it, so with 0 to 3 lit, tapping 1
        // leaves 0 and 1 lit. Tapping an unselected entry lights 0 through pos. In both cases the
        // tapped entry ends up selected.
        EvaluateEntity entity = evaluateList.get(pos);
        if (entity.isSelect) {
            for (int i = 0; i < evaluateList.size(); i++) {
                if (i > pos) {
                    evaluateList.get(i).isSelect = false;
                }
            }

        } else {
            for (int j = 0; j < evaluateList.size(); j++) {
                if (pos >= j) {
                    evaluateList.get(j).isSelect = true;
                }

            }
        }
        // pos is 0-based, so it maps to level pos+1 here.
        showEvaluateLevel(pos);
        evaluateAdapter.notifyDataSetChanged();
        // The tapped entry is always selected at this point, so the selected style is the branch
        // that runs.
        if (entity.isSelect) {
            setSelectedStyle(nextStepButton);
        } else {
            setUnselectedStyle(nextStepButton);
        }
    }

    /**
     * Only the text color and weight of the argument change. The background recolored is
     * nextStepButton's, which must be a GradientDrawable for the cast to work.
     */
    private void setSelectedStyle(TextView textView) {
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        GradientDrawable drawable = (GradientDrawable) nextStepButton.getBackground();
        DrawableUtils.setColor(drawable, Color.parseColor("#EB5A5A"));
    }
}
