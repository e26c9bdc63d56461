/*
 * Consult list for one account and the current member. initData reads the account id from the
 * fragment arguments. Each page request then sends that id, the member id and follow(), which
 * subclasses override to switch which list the server returns.
 */
package app.cloud.modules.poa.fragment;

import android.os.Bundle;

import app.ui.module.poa.fragment.POAConsultListFragment;

import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The consults the signed-in member sent to one government account (the "accountId" argument). */
public class MyQuestionFragment extends POAConsultListFragment {

    /**
     * Set in initData; null when the fragment has no arguments or no "accountId" entry, and sent
     * as is.
     */
    protected String consultAccountId;

    /** Whether the list holds the consults the member follows rather than those it sent. */
    protected boolean follow() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base setup runs first; the account id is read after it.
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        consultAccountId = args == null ? null : args.getString("accountId");
    }

    @Override
    protected OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                            CmsSubscriber<POAConsultNewsListEntity> subscriber) {
        // The follow() flag is the only difference between this list and the followed-consult
        // list.
        return CTMediaCloudRequest.getInstance().requestMyConsultPOAList(consultAccountId, memberId, follow(), page, pageSize,
                POAConsultNewsListEntity.class, subscriber);
    }
}
