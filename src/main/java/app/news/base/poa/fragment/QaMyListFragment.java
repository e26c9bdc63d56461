/*
 * Lists the questions asked to one government account, or to all accounts when the "accountid"
 * argument is missing or 0, one page at a time for the parent list. initData reads the account id
 * after the parent's own setup. requestPage sends that id, the signed-in member id and the
 * all-members flag to the faq API. Each reply goes to onPageLoaded, or to onPageFailed on failure.
 */
package app.news.base.poa.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Every question asked to a government account (the "accountid" argument, or all accounts when
 * it is 0), page by page; rows and taps as in the member's own list.
 */
public class QaMyListFragment extends QaListFragment {

    /** The faq list's flag for every member's questions. */
    private static final int FLAG_ALL = 0;

    private int listAccountId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        // A missing Bundle or a missing key both give 0, the value that means every account.
        listAccountId = args == null ? 0 : args.getInt("accountid", 0);
    }

    @Override
    protected OpenCmsClient requestPage(int page, int pageSize) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        // An empty member id is sent as null, so the request never carries an empty id string.
        return CTMediaCloudRequest.getInstance().requestPOAFaqList(listAccountId, TextUtils.isEmpty(memberId) ? null : memberId,
                null, FLAG_ALL, page, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity entity) {
                        // A null entity gives no rows and no next page, which ends paging for this
                        // load.
                        onPageLoaded(entity == null ? null : entity.getData(), entity != null && entity.isNextpage());
                    }

                    @Override
                    public void onFailure(String error) {
                        onPageFailed();
                    }
                });
    }
}
