/*
 * Turns the NewItem it is given into a NewsDetailEntity, then hosts a LinkContentFragment in
 * link_frame to show it. For a real content id outside appIds 8, 12 and 13, requestDetail fetches
 * the entity from the server, showing loading, failure or no-data states. Otherwise the entity is
 * built locally from NewItem fields. Both paths end in displayContent, which passes the entity and
 * the item to the child fragment as arguments.
 */
package app.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class LinkDetailFragment extends BaseFragment {

    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    private LinkContentFragment linkFragment;
    private NewItem newItem;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_detail_fragment;
    }


    @Override
    protected void initView(View currentView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // Taps while a request is in flight are ignored, and a retry is sent only for a
                // real content id with an appId other than 8.
                if (loadingView.isLoading()){
                    return;
                }
                if (!newItem.getContentid().equals("0") && newItem.getAppid() != 8){
                    requestDetail();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        newItem = (NewItem) bundle.getSerializable("newItem");
        if (newItem != null && StringUtils.isEmpty(newItem.getContentid())){
        }
    }

    @Override
    protected void afterViewInit() {
        // A stats request with AppConfig.TJs[3] is sent for any non-empty content id other than
        // "0", except for appId 10, and it is independent of the detail request below.
        if (!"0".equals(newItem.getContentid()) && !TextUtils.isEmpty(newItem.getContentid()) && newItem.getAppid() != 10)
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        // The server is asked only when the content id is neither "0" nor empty and the appId is
        // not 8, 12 or 13; every other item is shown directly from its own fields.
        if (!"0".equals(newItem.getContentid()) && newItem.getAppid()!= 8 && newItem.getAppid()!= 12 && newItem.getAppid()!= 13 && !TextUtils.isEmpty(newItem.getContentid())) {
            requestDetail();
        } else {
            NewsDetailEntity detailEntity = new NewsDetailEntity();
            detailEntity.setUrl(newItem.getUrl());
            detailEntity.setTitle(newItem.getTitle());
            detailEntity.setContentid(newItem.getContentid());
            detailEntity.setSharesiteId(newItem.getSiteid());
            // For appId 8 the shared link swaps "?client=1" for "?client=0", so "a?client=1&x=2"
            // becomes "a?client=0&x=2"; a "&client=1" parameter is left unchanged.
            if (newItem.getAppid() == 8) {
                detailEntity.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                detailEntity.setShare_url(newItem.getUrl());
            }
            detailEntity.setShare_image(newItem.getThumb());
            detailEntity.setSummary(newItem.getSummary());
            detailEntity.setPoster_id(newItem.getPoster_id());
            displayContent(detailEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child's web view is reloaded through reloadWebView, which also pauses it, before the
        // pending detail request is cancelled.
        if (linkFragment != null && linkFragment.getWebView() != null){
            linkFragment.reloadWebView();
        }
        cancelApiRequest(requestClient);
    }

    /**
     * Only appIds 3 and 10 send a request, to different endpoints; both report to onDetailLoaded
     * or onRequestFailed, and the returned client is kept so onDestroy can cancel it.
     */
    private void requestDetail() {
        loadingView.showLoading();
        switch (newItem.getAppid()) {
            case 3:
                requestClient = CTMediaCloudRequest.getInstance().requestLinkContentData(
                        newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(),
                        NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsDetailEntity entity) {
                                onDetailLoaded(entity);
                            }

                            @Override
                            public void onFailure(String error) {
                                onRequestFailed(error);
                            }
                        });
                break;
            case 8:
                break;
            case 10:
                requestClient = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(), newItem.getSiteid(), AccountUtils.getMemberId(currentActivity), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsDetailEntity entity) {
                        onDetailLoaded(entity);
                    }
                    @Override
                    public void onFailure(String error) {
                        onRequestFailed(error);
                    }
                });
                break;
        }
    }

    /**
     * A null entity shows the no-data view instead of a child fragment. Each call replaces any
     * earlier child in link_frame.
     */
    private void displayContent(NewsDetailEntity entity) {
        if (entity != null) {
            loadingView.hideLoading();
            linkFragment = new LinkContentFragment();
            Bundle bundle = new Bundle();
            if (newItem.getAppid() == 3)
                bundle.putBoolean("isLinkContent", true);
            bundle.putString("url", entity.getUrl());
            bundle.putSerializable("entity", entity);
            bundle.putString("siteid", newItem.getSiteid());
            bundle.putInt("appid", newItem.getAppid());
            bundle.putSerializable("newItem", newItem);
            bundle.putString("pageSource", newItem.getPageSource());
            linkFragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.link_frame, linkFragment);
            transaction.commit();
            // A poster is requested only when the item carries a nonzero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(currentActivity, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    public void onRequestFailed(String error) {
        loadingView.showFailed();
    }

    public void onDetailLoaded(NewsDetailEntity entity) {
        if (entity != null) {
            // The server entity's thumbnail is replaced by the list item's thumbnail before
            // display.
            entity.setThumb(newItem.getThumb());
        }
        displayContent(entity);
    }
}
