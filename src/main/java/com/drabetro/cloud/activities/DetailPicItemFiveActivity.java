/*
 * Shows a gallery as swipeable pages. initData reads the NewItem, setupViews builds the pager,
 * caption, counters and bars, and loadGallery fetches the gallery through NewsLoader. Items whose
 * appid is not 2 are handed to the general news detail screen, and this activity finishes. A
 * loaded gallery becomes a NewsDetailEntity for the top and bottom bars. When the gallery carries
 * commends, one extra page holding them is appended after the images. The counters leave that page
 * out, and landing on it hides every bar.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.news.base.share.NewsLoader;

import app.news.base.stats.EventTracker;

import com.drabetro.cloud.adapters.GalleryPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PhotoViewPager;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第五套模板图集详情
 * Gallery detail for the fifth template variant.
 */
public class DetailPicItemFiveActivity extends BaseActivity implements PhotoViewPager.DirectListener, ViewPager.OnPageChangeListener {
    private PhotoViewPager viewPager;
    private EditText contentEdit;
    private TextView titleView, sizeView, currentSizeView, downloadView, pageTotalView;
    private LinearLayout bottomLayout;
    private View downloadLayout;
    /**
     * Index selected before the current one; onPageSelected uses it to restore the bars when
     * leaving the last page.
     */
    private int lastPosition;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Starts as an empty list in initData; onLoaded replaces it with the gallery's own list, which
     * may gain a commends page.
     */
    private List<GalleryDeailEntity.GalleryImages> images;
    private NewItem newItem;
    private LoadingView loadingView;
    private GalleryDeailEntity gallery;
    /**
     * 1-based page number; downloadCurrentImage reads images at currentPage - 1.
     */
    private int currentPage = 1;
    /**
     * True when a commends page was appended as the last item; the page totals subtract it.
     */
    private boolean hasCommends;
    private long startTime;
    private OpenCmsClient client;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;

    /**
     * Load detail content with the shared loader.
     * 使用共享加载器读取详情内容。
     */
    private void loadGallery() {
        // Does nothing while a load is running, so repeated retry clicks start no second request.
        if (loadingView.isLoading()) return;
        loadingView.showLoading();
        // Clears the counter and caption before the request; with the empty list the total reads
        // 0.
        showPage(0, "");
        if (newItem.getAppid() != 2) {
            // The title is appended to pageSource before the item goes to the news detail screen,
            // and this activity then finishes.
            newItem.setPageSource(newItem.getPageSource() + "/" + newItem.getTitle());
            Intent newsDetailIntent = new Intent();
            Bundle bundle = new Bundle();
            ActivityUtils.startNewsDetailActivity(this, newsDetailIntent, bundle, newItem, true);
            finishActi(this, 1);
        } else {
            // The pager stays invisible until data arrives, then shows from page 0.
            viewPager.setVisibility(View.INVISIBLE);
            // The returned client is kept so onDestroy can cancel the request.
            client = NewsLoader.getInstance().load(this, newItem, new NewsLoader.GalleryCallback() {
                @Override
                public void onLoaded(GalleryDeailEntity entity) {
                    bottomView.setNewItem(newItem);
                    // bottomView receives newItem even when the entity is null; a null entity
                    // shows no-data and leaves the rest unchanged.
                    if (entity == null) {
                        loadingView.showNoData();
                        return;
                    }
                    loadingView.hideLoading();
                    gallery = entity;
                    CTMediaCloudRequest.getInstance().requestStartTJ(entity.getStat_url());
                    NewsDetailEntity detailEntity = toNewsDetail(gallery);
                    topView.bindData(detailEntity, null);
                    bottomView.bindNewsDetail(detailEntity);

                    startTime = System.currentTimeMillis();
                    viewPager.setCurrentItem(0);
                    viewPager.setVisibility(View.VISIBLE);
                    currentPage = 1;
                    images = gallery.getImages();
                    // Example: 5 images with commends give 6 items, and the sixth holds only the
                    // commends.
                    if (entity.getCommends() != null) {
                        GalleryDeailEntity.GalleryImages commentImage = new GalleryDeailEntity().new GalleryImages();
                        commentImage.setCommendsImgs(entity.getCommends());
                        images.add(commentImage);
                        hasCommends = true;
                    } else hasCommends = false;
                    galleryAdapter.setImages(images);
                    titleView.setText(gallery.getTitle());
                    // Caption of the first image; an empty gallery shows empty text with page 1.
                    showPage(currentPage, images.isEmpty() ? "" : images.get(0).getNote());
                    ActivityUtils.getIntegarl(activity, "SYS_READ");
                }

                @Override
                public void onFailed(String message) {
                    loadingView.showFailed();
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example with 5 images plus commends: index 5 gives currentPage 6, which equals the size
        // 6, so all bars hide. Moving back finds lastPosition 5 = size - 1 and shows the bottom
        // layout and top view again.
        currentPage = position + 1;
        showPage(currentPage, images.get(position).getNote());
        if (hasCommends) {
            if (currentPage == images.size()) {
                bottomLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
        // This also runs without commends, when leaving the last image; it turns the bottom and
        // top bars on and the download layout off.
        if (lastPosition == images.size() - 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            topView.setVisibility(View.VISIBLE);
        }
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void toggleBottomBar() {
        // The download layout always takes the opposite state of the bottom layout, and the top
        // view copies the bottom layout, so a tap swaps between the two modes.
        bottomLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        downloadLayout.setVisibility(bottomLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        topView.setVisibility(bottomLayout.getVisibility());
    }

    private void setContent(String content) {
        contentEdit.setText(content);
    }

    @Override
    public void onDirectAction(int direction) {
        // Only direction 0 closes the activity; other values do nothing.
        if (direction == 0)
            finishActi(this, 1);
    }

    private void downloadCurrentImage() {
        // currentPage is 1-based, so page 3 downloads images.get(2). The size check skips when
        // nothing is loaded, and an empty image URL downloads nothing.
        if (images != null && images.size() > currentPage - 1 && !StringUtils.isEmpty(images.get(currentPage - 1).getImage())) {
            AppImageUtils.loadGalleryPic(this, images.get(currentPage - 1).getImage(), newItem.getContentid(), gallery.getTitle());
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void updatePageIndicator(int index, int total) {
        pageTotalView.setText(index + "/" + total);
    }

    private void showPage(int size, String message) {
        currentSizeView.setText(size + "");
        // Totals leave out the commends page: 6 items with commends show "/5" and "n/5".
        sizeView.setText("/" + (hasCommends ? (images.size() - 1) : images.size()));

        updatePageIndicator(size, hasCommends ? (images.size() - 1) : images.size());
        setContent(message);
    }

    private NewsDetailEntity toNewsDetail(GalleryDeailEntity gallery) {
        // Copies the title, share URL, share image, summary and content id, always enables
        // comments and sets appId 2, the appid this screen accepts.
        NewsDetailEntity newsDetail = new NewsDetailEntity();
        newsDetail.setTitle(gallery.getTitle());
        newsDetail.setShare_url(gallery.getShare_url());
        newsDetail.setShare_image(gallery.getShare_image());
        newsDetail.setSummary(gallery.getSummary());
        newsDetail.setComment_on(true);
        newsDetail.setContentid(gallery.getContentid());
        newsDetail.appId = 2;
        return newsDetail;
    }

    private void setupViews() {
        viewPager = findView(R.id.photo_viewpager);
        // A null item or a null or empty siteid picks the adapter constructor without a siteid.
        if (newItem == null || newItem.getSiteid() == null || StringUtils.isEmpty(newItem.getSiteid())) {
            galleryAdapter = new GalleryPagerAdapter(images, this);
        } else {
            galleryAdapter = new GalleryPagerAdapter(images, this, newItem.getSiteid());
        }
        viewPager.setAdapter(galleryAdapter);
        viewPager.setMyDirectListener(this);
        viewPager.setOnPageChangeListener(this);
        contentEdit = findView(R.id.photo_content);
        titleView = findView(R.id.photo_title);
        LinearLayout contentLayout = findView(R.id.photo_content_layout);
        sizeView = findView(R.id.photo_size);
        currentSizeView = findView(R.id.photo_current_size);
        // The current page number uses the second color of the theme gradient.
        currentSizeView.setTextColor(TemplateManager.getGradientThemeColor(this)[1]);
        bottomLayout = findView(R.id.photo_bottom_layout);
        // The bottom layout background fades from fully transparent at its top to nearly opaque
        // black at its bottom.
        int colors[] = {getResources().getColor(R.color.color_00000000), getResources().getColor(R.color.color_e6000000)};
        bottomLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(0f, colors, GradientDrawable.Orientation.TOP_BOTTOM));
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                loadGallery();
            }
        });

        topView = findView(R.id.five_detail_news_top_view);
        // The top view runs in simple mode and the bottom bar in its dark theme, to suit the photo
        // background.
        topView.switchToSimpleMode();
        topView.setNewItem(newItem);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.applyDarkTheme();

        downloadLayout = findViewById(R.id.download_layout);
        downloadView = findView(R.id.download);
        String icon_name = getString(R.string.text_icon_five_download) + "  " + getString(R.string.change_download);
        BgTool.setTextColorAndIcon(DetailPicItemFiveActivity.this, downloadView, R.color.color_aaaaaa, icon_name, true);

        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentImage();
            }
        });

        pageTotalView = findViewById(R.id.page_current_total);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        images = new ArrayList<GalleryDeailEntity.GalleryImages>();
        // A null newItem finishes the activity, and afterViewInit then skips loading.
        newItem = (NewItem) getIntent().getExtras().getSerializable("newItem");
        if (newItem == null) finishActi(this, 1);
    }

    @Override
    protected void initView() {
        setupViews();
    }

    @Override
    protected void afterViewInit() {
        if (newItem == null) return;
        loadGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 500 restores the draft and then, like 501, refreshes the comment count
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft((data != null) ? data.getStringExtra("draft") : "");
                    }
                case 501:
                    if (bottomView != null) {
                        bottomView.loadCommentCount();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reading time is reported only once a gallery has loaded, counted from the startTime set
        // in onLoaded.
        if (client != null) client.cancelRequests();
        if (gallery != null) {
            EventTracker.getInstance()
                    .trackRead(
                            this,
                            newItem.getAppid(),
                            "" + gallery.getContentid(),
                            newItem.getTitle(),
                            System.currentTimeMillis() - startTime,
                            newItem.getSiteid(),
                            newItem.getPageSource(), "",
                            "0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_photoviewpager_five;
    }
}
