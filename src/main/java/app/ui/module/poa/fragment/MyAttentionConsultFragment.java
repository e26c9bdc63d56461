/*
 * Asks for the member's consult list with the follow flag true, to get the consults the member
 * follows.
 */
package app.ui.module.poa.fragment;

import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The government-account consults the signed-in member follows. */
public class MyAttentionConsultFragment extends POAConsultListFragment {

    @Override
    protected OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                            CmsSubscriber<POAConsultNewsListEntity> subscriber) {
        return CTMediaCloudRequest.getInstance().requestPOAMyConsultList(memberId, true, page, pageSize,
                POAConsultNewsListEntity.class, subscriber);
    }
}
