/*
 * Builds the government-account home from one request. initView finds the slide view and the
 * section container, afterViewInit starts the load, and a successful response fills the slide and
 * then adds one view per listed section. The view for each section is chosen by which part of the
 * item is present. The fragment is the slide view's listener, so slide events arrive in
 * onIndexChanged. The request client is kept in a field so that onDestroy can cancel it.
 */
package app.ui.module.poa.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.module.common.poa.utils.POAJumpUtils;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAHomeListEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultModuleListView;
import com.drabetro.cloud.politicalofficialaccount.view.POAInfoModuleListView;
import com.drabetro.cloud.politicalofficialaccount.view.POASlideNewsView;
import com.drabetro.cloud.politicalofficialaccount.view.POAServiceView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * The government accounts' menu page (app id 700): the row to the member's subscribed government
 * accounts and to all of them by area, then the home's slide and its sections (politics,
 * information, service), each in its own view.
 */
public class POAHomeFragment extends BaseFragment implements IndexListener {

    private POASlideNewsView slideView;
    private LinearLayout moduleLayout;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_home_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        slideView = (POASlideNewsView) findView(R.id.poa_slide_view);
        // Registers this fragment with the slide view, which is how onIndexChanged below gets
        // called.
        slideView.setSingleTouchListener(this);
        moduleLayout = (LinearLayout) findView(R.id.poa_module_ll);
    }

    @Override
    protected void afterViewInit() {
        // Loading waits until initView has run, because onSuccess writes into slideView and
        // moduleLayout.
        loadHomePage();
    }

    private void loadHomePage() {
        // The request is made with the current account's member id, and the returned client is
        // stored for cancellation in onDestroy.
        request = CTMediaCloudRequest.getInstance().requestPOAHomePage(AccountUtils.getMemberId(currentActivity),
                POAHomeListEntity.class, new CmsSubscriber<POAHomeListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POAHomeListEntity entity) {
                        // A null body returns before anything is touched, so the previous slide
                        // and sections stay on screen.
                        if (entity == null) {
                            return;
                        }
                        slideView.bindSlideEntity(entity.getSlide());
                        // Earlier sections are cleared first so that a repeated load does not
                        // stack them; a null list then leaves the container empty.
                        moduleLayout.removeAllViews();
                        if (entity.getLists() != null) {
                            for (POAHomeItemEntity item : entity.getLists()) {
                                addModule(item);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure only shows a toast, so the views keep whatever an earlier load
                        // put in them.
                        ToastUtils.show(currentActivity, getString(R.string.load_fail));
                    }
                });
    }

    /** A section in the view of its kind: services, consults (politics) or information. */
    private void addModule(POAHomeItemEntity item) {
        if (item.getService() != null) {
            POAServiceView serviceView = new POAServiceView(currentActivity);
            serviceView.bindData(item);
            moduleLayout.addView(serviceView);
        } else {
            // An item without a service is drawn by the consult list when it carries politics and
            // by the info list otherwise. The info view must be assignable to the consult type for
            // this declaration to compile.
            POAConsultModuleListView moduleView = item.getPolitics() != null
                    ? new POAConsultModuleListView(currentActivity, null) : new POAInfoModuleListView(currentActivity, null);
            moduleView.bindData(item);
            moduleLayout.addView(moduleView);
        }
    }

    /** A slide opens as an information row does. */
    @Override
    public void onIndexChanged(int index) {
        // index is the position the slide view reports, and it is looked up in the slide entity
        // that onSuccess bound.
        POAJumpUtils.startInfoDetail(currentActivity, slideView.getSlideEntity().getLists().get(index), null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the home request that loadHomePage stored.
        cancelApiRequest(request);
    }
}
