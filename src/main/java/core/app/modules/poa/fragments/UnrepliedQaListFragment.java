/*
 * Loads pages of the signed-in member's unanswered questions for QaListFragment and reports each
 * page back through onPageLoaded or onPageFailed.
 */
package core.app.modules.poa.fragments;

import android.text.TextUtils;

import app.news.base.poa.fragment.QaListFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The signed-in member's questions to government accounts that have no answer yet. */
public class UnrepliedQaListFragment extends QaListFragment {

    /** The faq list's flag for the member's own unanswered questions. */
    private static final int FLAG_MINE_UNANSWERED = 2;

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        // Without a member id no request is sent: an empty page with no next page is reported, and
        // null is returned.
        if (TextUtils.isEmpty(memberId)) {
            onPageLoaded(null, false);
            return null;
        }
        // The member id is passed as both id arguments, together with the unanswered-questions
        // flag and the paging values.
        return CTMediaCloudRequest.getInstance().requestPOAFaqList(0, memberId, memberId, FLAG_MINE_UNANSWERED, page, pageSize,
                POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        // A null response counts as an empty last page; otherwise the next-page
                        // flag comes from the response.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        // Only the failure itself is signalled; the error text is not passed on.
                        onPageFailed();
                    }
                });
    }
}
