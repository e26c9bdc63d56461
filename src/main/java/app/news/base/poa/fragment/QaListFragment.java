/*
 * Fills a paged refresh list with question rows. initData reads the account id, then the base
 * fragment asks requestPage for each page. The request's callback hands back the items and the
 * next-page flag through onPageLoaded, or reports onPageFailed. Without a signed-in member, the
 * page is reported empty with no next page and no request is made. QaAdapter builds the rows in
 * code, and a tap opens POAQaDetailActivity with the question's numeric faq id.
 */
package app.news.base.poa.fragment;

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
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The signed-in member's own questions to government accounts (of the account in the
 * "accountid" argument, or of all when it is 0), page by page, each with its time and whether it
 * was answered; a tap opens the question. Signed out, the list stays empty.
 */
public class QaListFragment extends RefreshListFragment<POAItemEntity> {

    /** The faq list's flag for the member's own questions. */
    private static final int FLAG_MINE = 1;

    private int accountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A fragment made without an arguments bundle falls back to 0 instead of failing.
        accountId = args == null ? 0 : args.getInt("accountid", 0);
    }

    @Override
    protected RefreshItemListener<POAItemEntity> createAdapter(RecyclerViewWithHeaderFooter listView) {
        return new QaAdapter(currentActivity);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        // Read again for every page, so signing out between pages stops further loading.
        String memberId = AccountUtils.getMemberId(currentActivity);
        if (TextUtils.isEmpty(memberId)) {
            // Reported as loaded with no items and no next page, so the list stops asking; null is
            // returned because no request was started.
            onPageLoaded(null, false);
            return null;
        }
        // The member id fills two of the request's parameters.
        return CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId, memberId, memberId, FLAG_MINE, page, pageSize,
                POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        // A null response counts as an empty last page; otherwise the entity's
                        // data and its nextpage flag are passed on.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        // The error text is dropped; the base fragment handles the failed page.
                        onPageFailed();
                    }
                });
    }

    @Override
    protected void onItemClicked(POAItemEntity item, int position, View view) {
        Intent intent = new Intent(currentActivity, POAQaDetailActivity.class);
        try {
            // faqid arrives as a string but the detail screen takes an int; a null or non-numeric
            // id, such as "abc", throws NumberFormatException here, so nothing opens.
            intent.putExtra("faqid", Integer.parseInt(item.getFaqid()));
        } catch (NumberFormatException e) {
            return;
        }
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, AnimationUtil.OPEN);
    }

    /** Question rows: the question, then who asked, when, and whether it has an answer. */
    static class QaAdapter extends RefreshItemListener<POAItemEntity> {

        QaAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerViewWithHeaderFooter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            // 15dp in pixels for this display is the row padding, and the meta line uses half of
            // it as its top gap.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ctx.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView question = new TextView(ctx);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            question.setTextColor(ctx.getResources().getColor(R.color.color_222222));
            // Long questions are cut to two lines.
            question.setMaxLines(2);
            TextView meta = new TextView(ctx);
            meta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            meta.setTextColor(ctx.getResources().getColor(R.color.color_999999));
            meta.setPadding(0, pad / 2, 0, 0);
            row.addView(question);
            row.addView(meta);
            return new QaHolder(row, question, meta);
        }

        @Override
        public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.ItemViewHolder holder, int position) {
            QaHolder qaHolder = (QaHolder) holder;
            POAItemEntity item = list.get(position);
            qaHolder.questionView.setText(item.getQuestion());
            // The answer state is always shown, and always last.
            String state = context.getString(item.isHasAnswer() ? R.string.have_reply : R.string.no_reply);
            // The nickname and the time are each added, followed by two spaces, only when present,
            // so the line reads "nickname  time  state", or for example "time  state" when there
            // is no nickname.
            StringBuilder meta = new StringBuilder();
            if (!TextUtils.isEmpty(item.getNickname())) {
                meta.append(item.getNickname()).append("  ");
            }
            if (!TextUtils.isEmpty(item.getCreatedStr())) {
                meta.append(item.getCreatedStr()).append("  ");
            }
            qaHolder.metaView.setText(meta.append(state).toString());
        }
    }

    static class QaHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        final TextView questionView;
        final TextView metaView;

        QaHolder(View itemView, TextView questionView, TextView metaView) {
            super(itemView);
            this.questionView = questionView;
            this.metaView = metaView;
        }
    }
}
