/*
 * Shows one consultation and lets the user follow it and like it from the bottom bar. The screen
 * loads the detail for contentId and the current member, then turns it into list rows for the
 * adapter: the question, the replies and an optional evaluation row. detailEntity is the shared
 * state: it is set when a load succeeds, onClick ignores taps until it exists, and the follow and
 * digg callbacks change it before redrawing the icons and the count. isMine is worked out while
 * the rows are built, and onActivityResult needs it before it patches a returned evaluation into
 * the last row. The three request handles are kept so onDestroy can cancel any request still
 * running.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.news.common.adapter.poa.POAConsultDetailAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

public class POAConsultDetailActivity extends BaseActivity implements LoadingView.FailedClickListener {
    private String contentId;
    private String memberId;
    private RecyclerViewWithHeaderFooter recyclerView;
    private LoadingView loadingView;
    private POAConsultDetailAdapter adapter;
    private LinearLayout bottomLayout;
    private RelativeLayout attentionLayout;
    private RelativeLayout diggLayout;
    private TextView attentionIcon;
    private TextView diggIcon;
    private TextView diggNum;
    /**
     * Like state for this screen only. It starts false on every open and flips only after a digg
     * request succeeds. Nothing in the loaded detail sets it.
     */
    private boolean isDigg;
    private OpenCmsClient detailRequest;
    private OpenCmsClient diggRequest;
    private OpenCmsClient followRequest;
    private Dialog progressDialog;
    private POAConsultDetailEntity detailEntity;
    private int themeColor;
    /**
     * True only when the signed-in member id equals the id of the member who asked. buildItems
     * sets it, but only when the detail has at least one reply; otherwise it keeps its previous
     * value, which starts as false.
     */
    private boolean isMine;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_detail_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
        // The theme color is kept to tint the follow and like icons when they are active.
        themeColor = ActivityUtils.getThemeColor(this);
        contentId = getIntent().getStringExtra("contentId");
        // memberId is read once here for the detail request.
        memberId = AccountUtils.getMemberId(this);
        // The callbacks below dismiss this dialog only if it is showing, so either outcome of a
        // request closes it safely.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new POAConsultDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        bottomLayout = findView(R.id.ll_bottom);
        attentionLayout = findView(R.id.rl_attention);
        attentionLayout.setOnClickListener(this);
        attentionIcon = findView(R.id.attention_icon);
        diggLayout = findView(R.id.rl_digg);
        diggLayout.setOnClickListener(this);
        diggIcon = findView(R.id.digg_icon);
        diggNum = findView(R.id.digg_num);
    }

    @Override
    protected void afterViewInit() {
        BgTool.setTextColorAndIcon(activity, diggIcon,
                R.string.text_icon_comment_support, R.color.color_666666);
        // The bottom bar's visibility is set once here, from isMine as it stands at this point.
        bottomLayout.setVisibility(isMine ? View.GONE : View.VISIBLE);
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests stops their callbacks from touching views and state of a
        // destroyed screen.
        cancelApiRequest(detailRequest);
        cancelApiRequest(diggRequest);
        cancelApiRequest(followRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter starts the evaluation screen with REQUEST_EVALUATION; that screen returns the
        // entity under the "evaluation" extra.
        if (resultCode == RESULT_OK && requestCode == POAConsultDetailAdapter.REQUEST_EVALUATION) {
            // The evaluation item is always the last one in the list
            if (adapter != null
                    && adapter.getData() != null
                    && adapter.getData().size() > 0
                    && isMine) {
                POAConsultDetailItemEntity lastData =
                        adapter.getData().get(adapter.getData().size() - 1);
                ConsultEvaluationEntity evaluationEntity =
                        (ConsultEvaluationEntity) data.getSerializableExtra("evaluation");
                if (evaluationEntity != null) {
                    lastData.setEvaluation(evaluationEntity);
                    // Only that position is redrawn, so the new rating appears without reloading
                    // the detail.
                    adapter.notifyItemChanged(adapter.getData().size() - 1);
                }
            }
        }
    }

    private void loadDetail() {
        // This guard drops a second load while one is in progress, for example a retry tap during
        // a running request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.startLoading();

        detailRequest = CTMediaCloudRequest.getInstance().requestPOAConsultDetail(contentId, memberId,
                POAConsultDetailEntity.class, new CmsSubscriber<POAConsultDetailEntity>(this) {
                    @Override
                    public void onSuccess(POAConsultDetailEntity data) {
                        // A null body shows the empty view and leaves detailEntity unchanged, so
                        // taps on the bottom bar stay ignored.
                        if (data == null) {
                            loadingView.showEmptyView();
                            return;
                        }
                        loadingView.stopLoading();
                        detailEntity = data;
                        buildItems();
                        // Passing false draws the follow icon for the loaded state without showing
                        // a toast.
                        updateAttentionState(false);
                        diggNum.setText(String.format(getString(R.string.digg_num), detailEntity.getDigg()));
                    }

                    @Override
                    public void onFailure(String error) {
                        // Tapping the failed view calls onFailedClick, which runs loadDetail
                        // again.
                        loadingView.showFailedView();
                    }
                });
    }

    /**
     * Builds the rows in this order: the question first, then one row per reply in server order,
     * then one evaluation row when rated_open is 1. For example, two replies with rated_open 1
     * give four rows, and the evaluation comes from the second reply.
     */
    private void buildItems() {
        List<POAConsultDetailItemEntity> items = new ArrayList<>();
        POAConsultDetailItemEntity questionItem = new POAConsultDetailItemEntity();
        questionItem.setQuestion(detailEntity);
        items.add(questionItem);
        if (detailEntity.getReply() != null && detailEntity.getReply().size() > 0) {
            for (ConsultReply reply : detailEntity.getReply()) {
                POAConsultDetailItemEntity item = new POAConsultDetailItemEntity();
                item.setReply(reply);
                items.add(item);
            }
        } else {
            // With no replies, the list has only the question row. isMine is not recomputed and no
            // evaluation row is added.
            adapter.setData(items);
            return;
        }
        if (!TextUtils.isEmpty(memberId)
                && detailEntity.getMember() != null
                && !TextUtils.isEmpty(detailEntity.getMember().getMemberid())) {
            // isMine is decided only when both ids are non-empty; the comparison is exact string
            // equality.
            isMine = memberId.equals(detailEntity.getMember().getMemberid());
        }
        if (detailEntity.getRated_open() == 1) {
            // The rating fields are copied from the last reply, and its rate_message becomes the
            // evaluation text.
            ConsultReply reply = detailEntity.getReply().get(detailEntity.getReply().size() - 1);
            POAConsultDetailItemEntity item = new POAConsultDetailItemEntity();
            // The row records whether the consultation is the user's own, so the adapter can treat
            // that row differently.
            item.setMyConsult(isMine);
            ConsultEvaluationEntity evaluationEntity = new ConsultEvaluationEntity();
            evaluationEntity.setRate1(reply.getRate1());
            evaluationEntity.setRate2(reply.getRate2());
            evaluationEntity.setRate3(reply.getRate3());
            evaluationEntity.setReply_day(reply.getReply_day());
            evaluationEntity.setReplyid(reply.getReplyid());
            evaluationEntity.setText(reply.getRate_message());
            item.setEvaluation(evaluationEntity);
            items.add(item);
        }
        adapter.setData(items);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a detail has loaded, because both handlers read and change
        // detailEntity.
        if (detailEntity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_attention:
                // Only following needs a login; a like goes straight to the digg request.
                if (checkLogin()) {
                    toggleAttention();
                }
                break;
            case R.id.rl_digg:
                toggleDigg();
                break;
        }
    }

    /**
     * Returns false and offers the login screen when no account or member id is present. The
     * result is only read at call time; memberId is re-read before each follow request.
     */
    private boolean checkLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity == null || StringUtils.isEmpty(accountEntity.getMemberid())) {
            DialogUtils.getInstance(this).createAlertDialog(null,
                    getString(R.string.please_login), getString(R.string.login), null,
                    new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onNegativeClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(Dialog dialog, View view) {
                            dialog.dismiss();
                            ActivityUtils.startLoginActivity(activity, LoginType.POA_CONSULT_DETAIL);
                        }
                    }).show();
            return false;
        }
        return true;
    }

    private void toggleAttention() {
        memberId = AccountUtils.getMemberId(this);
        followRequest = CTMediaCloudRequest.getInstance().poaConsultFollow(contentId, memberId, new CmsSubscriber(this) {
            @Override
            public void onFailure(String error) {
                ToastUtils.show(activity, error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success, is_follow is flipped locally: 0 becomes 1 and any other value
                // becomes 0. The detail is not reloaded.
                detailEntity.setIs_follow(detailEntity.getIs_follow() == 0 ? 1 : 0);
                updateAttentionState(true);
            }
        });
    }

    /**
     * An is_follow value of 1 draws the collected icon in the theme color; any other value draws
     * the uncollected grey icon. showToast is true only after a user toggle, and then it also
     * stores the matching 0 or 1.
     */
    private void updateAttentionState(boolean showToast) {
        if (detailEntity.getIs_follow() == 1) {
            BgTool.setTextColorAndIcon(activity, attentionIcon, R.string.text_icon_five_collected);
            attentionIcon.setTextColor(themeColor);
            if (showToast) {
                ToastUtils.show(activity, getResources().getString(R.string.attention_success));
                detailEntity.setIs_follow(1);
            }
        } else {
            BgTool.setTextColorAndIcon(activity, attentionIcon,
                    R.string.text_icon_five_uncollected, R.color.color_666666);
            if (showToast) {
                ToastUtils.show(activity, getResources().getString(R.string.attention_cancel));
                detailEntity.setIs_follow(0);
            }
        }
    }

    private void toggleDigg() {
        diggRequest = CTMediaCloudRequest.getInstance().poaConsultDigg(contentId, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String data) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // isDigg decides which way the toggle goes. The count is adjusted locally by one
                // rather than refetched, so 5 becomes 6, and a second tap brings it back to 5.
                if (!isDigg) {
                    isDigg = true;
                    BgTool.setTextColorAndIcon(activity, diggIcon, R.string.text_icon_comment_supported);
                    diggIcon.setTextColor(themeColor);
                    detailEntity.setDigg(detailEntity.getDigg() + 1);
                } else {
                    isDigg = false;
                    BgTool.setTextColorAndIcon(activity, diggIcon,
                            R.string.text_icon_comment_support, R.color.color_666666);
                    detailEntity.setDigg(detailEntity.getDigg() - 1);
                }
                diggNum.setText(String.format(getString(R.string.digg_num), detailEntity.getDigg()));
                // getIntegarl is called with the "SYS_LIKE" key after every successful toggle, in
                // both directions.
                ActivityUtils.getIntegarl(activity, "SYS_LIKE");
            }

            @Override
            public void onFailure(String error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(activity, error);
            }
        });
    }

    @Override
    public void onFailedClick() {
        // Retry from the failed view simply repeats loadDetail, including its guard against
        // duplicate loads.
        loadDetail();
    }
}
