/*
 * Loads questions through RefreshListFragment's paging. requestPage sends the account id, the
 * member id and the getFlag() value, and the reply feeds onPageLoaded or onPageFailed. Subclasses
 * change only getFlag(), and any flag other than FLAG_ALL needs a signed-in member. Rows are built
 * in code and bound by view id, and a tap opens the question by its faqid.
 */
package app.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.column.RefreshListFragment;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RefreshItemListener;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The questions asked to one public platform account (the "accountid" argument), page by page,
 * each with whether it was answered; a tap opens the question.
 */
public class PlatformQaAnswerFragment extends RefreshListFragment<PlatformQAEntity> {

    /** The faq list's flags: every question, the member's own, the own unanswered, the own answered. */
    public static final int FLAG_ALL = 0;
    public static final int FLAG_MINE = 1;
    public static final int FLAG_MINE_UNANSWERED = 2;
    public static final int FLAG_MINE_ANSWERED = 3;

    /**
     * Set once from the arguments in initData; it is null when the fragment has no arguments.
     */
    protected String accountId;

    /** Which questions this list asks for. */
    protected int getFlag() {
        // Subclasses override this to pick one of the FLAG_ constants; the base list returns every
        // question.
        return FLAG_ALL;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        accountId = args == null ? null : args.getString("accountid");
    }

    @Override
    protected RefreshItemListener<PlatformQAEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new QaAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        // A guest asking for their own questions gets an empty final page at once, and no request
        // is sent. Returning null leaves no client to cancel.
        if (getFlag() != FLAG_ALL && TextUtils.isEmpty(memberId)) {
            onPageLoaded(null, false);
            return null;
        }
        // Empty account or member ids are sent as null rather than as empty strings.
        return CTMediaCloudRequest.getInstance().requestOAFaqList(TextUtils.isEmpty(accountId) ? null : accountId,
                TextUtils.isEmpty(memberId) ? null : memberId, null, getFlag(), page, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        // A null reply counts as an empty, final page.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }

    /** Reads the list again from its first page, e.g. after the member signed in. */
    public void refreshData() {
        // Before the list view exists there is no adapter, so the call does nothing rather than
        // refresh a list that has not been built yet.
        if (adapter != null) {
            refresh();
        }
    }

    @Override
    protected void onItemClicked(PlatformQAEntity item, int position, View view) {
        Intent intent = new Intent(currentActivity, PlatformQaDetailActivity.class);
        intent.putExtra("faqid", item.getFaqid());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
    }

    /** Question rows: the question over whether it has an answer. */
    static class QaAdapter extends RefreshItemListener<PlatformQAEntity> {

        QaAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            // 15dp converted to pixels, e.g. 30px at density 2; the state line's top padding is
            // half of that, 15px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ctx.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            // RecyclerView layout params are needed because the row becomes a direct child of the
            // list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView question = new TextView(ctx);
            // The framework ids text1 and text2 let the bind step find both views without a holder
            // subclass.
            question.setId(android.R.id.text1);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            question.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            // Long questions are cut off after two lines.
            question.setMaxLines(2);
            TextView state = new TextView(ctx);
            state.setId(android.R.id.text2);
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            state.setTextColor(ctx.getResources().getColor(R.color.color_999999));
            state.setPadding(0, pad / 2, 0, 0);
            row.addView(question);
            row.addView(state);
            return new RecyclerViewWithHeaderFooter.ItemViewHolder(row);
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            // The state line follows isHasAnswer(): answered questions show the reply label, all
            // others the no-reply label.
            PlatformQAEntity item = list.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(item.getQuestion());
            ((TextView) holder.itemView.findViewById(android.R.id.text2))
                    .setText(item.isHasAnswer() ? R.string.have_reply : R.string.no_reply);
        }
    }
}
