/*
 * Turns each page request into one call of the subclass's requestConsults, with the current member
 * id and a subscriber that reports the result to onPageLoaded or onPageFailed. When the list needs
 * a member and there is none, it shows an empty list without making a request. Taps go to
 * ConsultItemClickHelper.
 */
package app.ui.module.poa.fragment;

import android.text.TextUtils;
import android.view.View;

import app.shared.modules.consult.utils.ConsultItemClickHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.consult.entity.ConsultNewsItem;
import com.drabetro.cloud.consult.fragment.ConsultListFragment;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * A page-by-page list of consults to government accounts; a tap opens the consult. Subclasses
 * say which consults; those that belong to the member stay empty while signed out.
 */
public abstract class POAConsultListFragment extends ConsultListFragment {

    /** Whether the list is the signed-in member's own. */
    protected boolean needsMember() {
        // Subclasses return false for lists that can load while signed out; the member id is then
        // passed even when it is empty.
        return true;
    }

    /** Asks for one page of the list. */
    protected abstract OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                                     CmsSubscriber<POAConsultNewsListEntity> subscriber);

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        // When signed out, the page counts as loaded, empty and last, and null is returned because
        // no request was made.
        if (needsMember() && TextUtils.isEmpty(memberId)) {
            onPageLoaded(null, false);
            return null;
        }
        return requestConsults(memberId, page, pageSize, new CmsSubscriber<POAConsultNewsListEntity>(currentActivity) {
            @Override
            public void onSuccess(POAConsultNewsListEntity entity) {
                // A null response is treated as an empty last page.
                onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
            }

            @Override
            public void onFailure(String error) {
                onPageFailed();
            }
        });
    }

    @Override
    protected void onItemClicked(ConsultNewsItem item, int position, View view) {
        // Opens the consult and marks it read in memory.
        ConsultItemClickHelper.handleClick(currentActivity, item, view);
    }
}
