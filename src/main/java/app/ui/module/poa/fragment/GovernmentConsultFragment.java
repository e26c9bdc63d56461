/*
 * Asks for the member's consult list with the follow flag false; this flag is the only thing that
 * sets it apart from MyAttentionConsultFragment.
 */
package app.ui.module.poa.fragment;

import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The consults the signed-in member sent to government accounts. */
public class GovernmentConsultFragment extends POAConsultListFragment {

    @Override
    protected OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                            CmsSubscriber<POAConsultNewsListEntity> subscriber) {
        return CTMediaCloudRequest.getInstance().requestPOAMyConsultList(memberId, false, page, pageSize,
                POAConsultNewsListEntity.class, subscriber);
    }
}
