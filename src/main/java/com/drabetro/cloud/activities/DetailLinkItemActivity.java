/*
 * Shows one news item from the serialized "newItem" intent extra as web content inside a
 * LinkContentFragment. initData reads the item and its app id, and afterViewInit then takes one of
 * two paths. It either builds a NewsDetailEntity from the item's own fields, or requests one from
 * the server by app id, and the special app id also loads a slide strip. Both paths end in
 * showContent, which places a new fragment in the link frame. The title bar's back button and the
 * hardware back key step back through the web history before closing, and the fragment calls
 * onWebPageReady so the close button can follow that history.
 */
package com.drabetro.cloud.activities;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.detail.LinkContentFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.Params;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

public class DetailLinkItemActivity extends BaseFragmentActivity implements LinkContentFragment.WebPageListener {
    /**
     * Set in initData; it supplies the content id, site id, app id, url, title and share fields
     * used throughout.
     */
    private NewItem newItem = null;
    /**
     * Null until showContent first runs, and replaced on every later run, so every use checks it
     * for null first.
     */
    private LinkContentFragment contentFragment;
    private LoadingView loadingView;
    /**
     * Set true when a load starts and again after success, and cleared only by onLoadFailed, so a
     * retry tap can only restart a load that failed.
     */
    private boolean loading;
    private TextView middleTitle;
    private TextView closeText;
    private TextView titleRight;
    private String title;
    /**
     * Copied from the item; it picks the request in loadContent and the fixed title labels in
     * setTitleText.
     */
    private int appId;
    /**
     * Read in initData and possibly overwritten by loadMemberId; sent with the special content
     * request.
     */
    private String memberId;

    /**
     * Handle of the detail request for app ids 3 and 10, cancelled in onDestroy; it stays null
     * when the entity was built locally.
     */
    private OpenCmsClient request;
    private SpecialTopView specialTopView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    /**
     * Caches the member id and returns true only when an account exists and has a non-empty member
     * id; otherwise the field is left as it was.
     */
    private boolean loadMemberId() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(activity);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            memberId = accountEntity.getMemberid();
            return true;
        }
        return false;
    }

    /**
     * Shows the spinner and starts the detail request for the current app id; results come back
     * through onContentLoaded or onLoadFailed.
     */
    private void loadContent() {
        loading = true;
        loadingView.showLoading();
        // For example, app id 10 fires the special content request and the slide list request side
        // by side, app id 8 starts no request, and an unlisted id such as 5 closes the activity.
        switch (appId) {
            case 8:
                break;
            case 3:
                request = CTMediaCloudRequest.getInstance().requestLinkContentData(newItem.getContentid(), newItem.getSiteid(),
                        LocationUtils.getInstance().getAreas(),NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
                            @Override
                            public void onSuccess(NewsDetailEntity data) {
                                onContentLoaded(data);
                            }
                            @Override
                            public void onFailure(String message) {
                                onLoadFailed(message);
                            }
                        });
                break;
            case 10:
                request = CTMediaCloudRequest.getInstance().requestSpecialContentData(newItem.getContentid(), newItem.getSiteid(),
                        memberId,NewsDetailEntity.class , new CmsSubscriber<NewsDetailEntity>(this) {
                            @Override
                            public void onSuccess(NewsDetailEntity data) {
                                onContentLoaded(data);
                            }
                            @Override
                            public void onFailure(String message) {
                                onLoadFailed(message);
                            }
                        });
                loadSpecialSlide();
                break;
            default:
                finishActi(this, 1);
                break;
        }
    }

    /** A special's slide news head its page; a tap on one opens it. */
    private void loadSpecialSlide() {
        // The view is looked up only on this path, so specialTopView stays null for every app id
        // other than 10.
        specialTopView = (SpecialTopView) findView(R.id.special_top_view);
        specialTopView.setSingleTouchListener(new IndexListener() {
            @Override
            public void onIndexChanged(int index) {
                // The tapped index is passed together with the whole slide list, so the detail
                // screen opens that entry within the list.
                ActivityUtils.startNewsDetailActivity(DetailLinkItemActivity.this, index, specialTopView.getSlideEntity().getLists());
            }
        });
        CTMediaCloudRequest.getInstance().requestSpecialListData(newItem.getContentid(), newItem.getSiteid(), MenuListEntity.class,
                new CmsSubscriber<MenuListEntity>(this) {
                    @Override
                    public void onSuccess(MenuListEntity data) {
                        // The strip is made visible only when the slide has at least one entry;
                        // failures are ignored and leave the view as it is.
                        if (data != null && data.getSlide() != null && data.getSlide().getLists() != null
                                && !data.getSlide().getLists().isEmpty()) {
                            specialTopView.setVisibility(View.VISIBLE);
                            specialTopView.bindSlideEntity(data.getSlide());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // finishActi does not return early here, so appId falls back to 0 when the item is
        // missing.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        appId = newItem != null ? newItem.getAppid() : 0;
        if (newItem != null && !StringUtils.isEmpty(newItem.getTitle())) {
            title = newItem.getTitle();
        } else {
            title = "";
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        final TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("");
        // The close button starts hidden; onWebPageReady shows it once the page has history to go
        // back through.
        titleView.layoutMiddleTitle();
        findView(R.id.title_left).setOnClickListener(this);
        middleTitle = (TextView) findView(R.id.title_middle);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.applyShareIcon();
        titleRight = (TextView) findView(R.id.title_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                // A retry runs only when no load is in flight and for items loadContent would
                // actually request: content id not "0" and app id not 8.
                if (!loading && !newItem.getContentid().equals("0") && newItem.getAppid() != 8) {
                    loadContent();
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Records a view statistic with AppConfig.TJs[3]; it is skipped for content id "0", ids
        // starting with "#", and app id 10.
        if (!"0".equals(newItem.getContentid()) && !newItem.getContentid().startsWith("#")
                && newItem.getAppid() != 10) {
            CTMediaCloudRequest.getInstance().requestTj(newItem.getContentid(), newItem.getAppid(), AppConfig.TJs[3]);
        }
        // When true, the item's own fields are enough to show the page and no server fetch is
        // made. For example, app id 12 with content id "123" builds the entity locally, while app
        // id 3 with "123" goes to loadContent.
        boolean canOpenInfo = "0".equals(newItem.getContentid()) || newItem.getAppid() == 8
                || newItem.getAppid() == 12
                || newItem.getAppid() == 13
                || newItem.getContentid().startsWith("#");

        if (!canOpenInfo) {
            loadContent();
        } else {
            setTitleText(title);
            NewsDetailEntity detailEntity = new NewsDetailEntity();
            detailEntity.setUrl(newItem.getUrl());
            detailEntity.setTitle(newItem.getTitle());
            detailEntity.setContentid(newItem.getContentid());
            detailEntity.setSharesiteId(newItem.getSiteid());
            if (newItem.getAppid() == 8) {
                // String.replace swaps every "?client=1" for "?client=0", so "…/page?client=1" is
                // shared as "…/page?client=0"; the page itself still loads the original url.
                detailEntity.setShare_url(newItem.getUrl() == null ? null : newItem.getUrl().replace("?client=1", "?client=0"));
            } else {
                detailEntity.setShare_url(newItem.getUrl());
            }
            detailEntity.setShare_image(newItem.getThumb());
            detailEntity.setSummary(newItem.getSummary());
            detailEntity.setPoster_id(newItem.getPoster_id());
            showContent(detailEntity);
        }
    }

    /**
     * Clearing the flag re-enables the retry tap on the failed view.
     */
    public void onLoadFailed(String message) {
        loading = false;
        loadingView.showFailed();
    }

    /**
     * App ids 10 and 12 show a fixed label instead of the passed title. Other app ids show the
     * passed title.
     */
    public void setTitleText(String title) {
        switch (appId) {
            //原生专题显示专题字样
            case 10:
                middleTitle.setText(R.string.special);
                break;
            case 12:
                middleTitle.setText(R.string.act_detail);
                break;
            default:
                middleTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Works like the back key: it steps back in the web history when possible,
                // otherwise it closes the activity.
                if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
                    contentFragment.getWebView().goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                // Sharing does nothing until the content fragment has been created.
                if (contentFragment != null) {
                    contentFragment.shareContent();
                }
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentFragment != null && contentFragment.getWebView() != null) {
            contentFragment.reloadWebView();
        }
        // The slide list request in loadSpecialSlide is not held in this field.
        cancelApiRequest(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the web view has history, so the activity stays open; any
        // other key or case goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
            contentFragment.getWebView().goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each call creates a fresh fragment that replaces whatever the link frame holds; a null
     * entity shows the no-data state instead.
     */
    private void showContent(NewsDetailEntity newsDetail) {
        if (newsDetail != null) {
            loadingView.hideLoading();
            setTitleText(newsDetail.getTitle());
            Bundle args = new Bundle();
            // In this branch the fragment gets only the url and app id, with no entity or item and
            // no setChangeViewByLink call.
            if (newsDetail.getUrl() != null && newsDetail.getUrl().contains("credits/duiba/login")){
                // Credits mall login page: the url carries the signed request parameters
                contentFragment = new LinkContentFragment();
                // The module and member id entries go through createParams and are then appended
                // to the url as a query string.
                Params params = new Params();
                params.put("modules", "start:1");
                if (loadMemberId()){
                    params.put("memberid", AccountUtils.getMemberId(activity));
                }
                CTMediaCloudRequest.getInstance().createParams(params,false);
                args = new Bundle();
                args.putString("url",com.drabetro.ctmediacloud.util.StringUtils.getUrlWithQueryString(newsDetail.getUrl(),params.getUrlParams()));
                args.putInt("appid", appId);
            }else {
                contentFragment = new LinkContentFragment();
                contentFragment.setChangeViewByLink(this);
                // Only app id 3 is marked as link content for the fragment.
                if (newItem.getAppid() == 3) {
                    args.putBoolean("isLinkContent", true);
                }

                args.putString("url", newsDetail.getUrl());
                args.putSerializable("entity", newsDetail);
                args.putString("siteid", newItem.getSiteid());
                args.putInt("appid", newItem.getAppid());
                args.putSerializable("newItem", newItem);
                args.putString("pageSource", newItem.getPageSource());
            }
            contentFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.link_frame, contentFragment);
            transaction.commit();
            // A poster is requested only when the item carries a non-zero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
        } else {
            loadingView.showNoData();
        }
    }

    public void onContentLoaded(NewsDetailEntity newsDetailEntity) {
        // Leaving the flag true after success keeps the failed-view retry tap inactive.
        loading = true;
        if (newsDetailEntity != null) {
            // Server entities take the list item's thumbnail, so the fragment gets the same image
            // the list showed.
            newsDetailEntity.setThumb(newItem.getThumb());
        }
        showContent(newsDetailEntity);
    }

    @Override
    public void onWebPageReady() {
        // Called by the fragment; with back history the close button shows and the title narrows
        // to 8 ems, and without it the title widens back to 12 ems.
        if (contentFragment != null && contentFragment.getWebView() != null && contentFragment.getWebView().canGoBack()) {
            closeText.setVisibility(View.VISIBLE);
            middleTitle.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            middleTitle.setEms(12);
        }
    }
}
