/*
 * Consult list fed from the general consult feed rather than one member's consults. It tells the
 * base list that no member is needed, and it sends only page and page size to the server.
 */
package app.cloud.modules.poa.fragment;

import app.ui.module.poa.fragment.POAConsultListFragment;

import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultNewsListEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/** The newest consults to all government accounts, page by page. */
public class ConsultHomeFragment extends POAConsultListFragment {

    @Override
    protected boolean needsMember() {
        // False lets the list load without a signed-in member.
        return false;
    }

    @Override
    protected OpenCmsClient requestConsults(String memberId, int page, int pageSize,
                                            CmsSubscriber<POAConsultNewsListEntity> subscriber) {
        // memberId is not sent; the feed is the same for everyone.
        return CTMediaCloudRequest.getInstance().requestPOAConsultList(page, pageSize, POAConsultNewsListEntity.class, subscriber);
    }
}
