/*
 * Displays the photo pager for DetailPicPreviewActivity inside a SlideCloseLayout, with an enter
 * animation that slides the pager up from the tapped thumbnail's position while fading the window
 * background in. The host first calls showFromThumbnail, which computes offsetY and builds the
 * page list before the fragment's views exist. initView then runs the animation, and afterViewInit
 * attaches a PicPagerAdapter over the same lists. After loadPages, photoPaths holds the host's
 * paths plus one trailing empty entry for the footer page, and currentIndex tracks the selected
 * page for the host's delete action and the save button.
 */
package com.drabetro.cloud.interact;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import base.app.core.utils.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.widget.FooterViewPager;
import com.drabetro.cloud.widget.SlideCloseLayout;
import com.drabetro.cloud.widget.TouchImageView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private List<String> photoPaths;
    private List<TouchImageView> pageViews;
    private PicPagerAdapter adapter;
    private FooterViewPager viewPager;
    private TextView saveButton;

    private int screenHeight;//屏幕高
    private int screenWidth;//屏幕宽
    private int currentIndex = 0;//当前浏览图片的index
    private int pageHeight;//缩略图按屏幕宽度缩放后的高度
    private int originWidth;//缩略图顶部y按屏幕宽度缩放后的值
    private int pageWidth;//图片显示宽度，等于屏幕宽

    private OnPreviewListener listener;
    private SlideCloseLayout slideCloseLayout;

    /**
     * Implemented by the host to update its title counter on page changes and to show or hide its
     * title bar while sliding.
     */
    public interface OnPreviewListener {
        void onPageChanged(int position, List<String> paths);

        void setTitleVisible(boolean visible);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picpre;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        slideCloseLayout = (SlideCloseLayout) findView(R.id.slidecloselayout);
        // SlideCloseLayout gets the window's background drawable, the same one whose alpha the
        // enter animation sets below.
        Drawable gradualDrawable = currentActivity.getWindow().
                getDecorView().getBackground();
        slideCloseLayout.setGradualBackground(gradualDrawable);
        slideCloseLayout.setLayoutScrollListener(new SlideCloseLayout.LayoutScrollListener() {
            @Override
            public void onLayoutScrolled(int distance) {
                // A slide distance above 240 shows the title and the save button; 240 or less
                // hides both.
                if (distance > (240)) {
                    listener.setTitleVisible(true);
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    listener.setTitleVisible(false);
                    saveButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLayoutClosed() {
                // The activity is finished with no transition, so the slide itself acts as the
                // exit; this calls finish directly rather than finishPreview, so no result is set.
                currentActivity.finish();
                currentActivity.overridePendingTransition(0, 0);
            }
        });

        viewPager = (FooterViewPager) findView(R.id.gallerypreview_viewpager);
        saveButton = (TextView) findView(R.id.photo_save_bottom);
        saveButton.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, saveButton, R.string.txicon_down,
                R.color.color_666666);
        // offsetY must already be set by showFromThumbnail; the pager moves from offsetY to 0 over
        // 400 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewPager, "translationY", offsetY, 0);
        anim.setDuration(400);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Background alpha grows as the pager nears 0: with offsetY 1305, a value of 1305
                // gives alpha 0, 652.5 gives 127, and 0 gives 255. An offsetY of 0 skips the
                // division and makes the background opaque at once.
                float alphaFactor = offsetY == 0 ? 1 : 1 - (Math.abs(animatedValue) / Math.abs(offsetY));
                currentActivity.getWindow().getDecorView().getBackground().setAlpha((int) (255 * alphaFactor));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_save_bottom) {
            saveCurrentPic();
        }
    }

    private void saveCurrentPic() {
        // The index is checked against the list size and empty paths are skipped, so the footer
        // entry, an empty string, never triggers a save.
        if ((photoPaths != null) && photoPaths.size() > currentIndex && !StringUtils.isEmpty(photoPaths.get(currentIndex))) {
            AppImageUtils.loadGalleryPic(currentActivity, photoPaths.get(currentIndex));
        }
    }

    @Override
    protected void afterViewInit() {
        // These lists stay empty if showFromThumbnail or showPage was not called first; otherwise
        // the adapter is built over the same list objects that loadPages filled.
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        adapter = new PicPagerAdapter(currentActivity, photoPaths, pageViews);
        adapter.updateData(photoPaths, pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The host calls showFromThumbnail before this fragment's views exist, while viewPager is
        // still null there, so the stored index is applied here instead.
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored so that getCurrentIndex and saveCurrentPic act on the page in
        // view; it can be the footer's index.
        currentIndex = position;
        if (listener != null) {
            listener.onPageChanged(position, photoPaths);
        }
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    public void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * A null list is treated as empty. The paths are copied, an empty footer entry is appended,
     * and a TouchImageView is created per entry, so three photos give four entries and four new
     * views. On touch, a zoomed image locks SlideCloseLayout so panning does not slide-close the
     * screen, and an unzoomed one unlocks it. An existing adapter is refreshed with the new lists.
     */
    public void loadPages(List<String> paths, Context context) {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        photoPaths = new ArrayList<>(paths);
        photoPaths.add("");
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        }
        for (int i = 0; i < photoPaths.size(); i++) {
            final TouchImageView imageView = new TouchImageView(context);
            ViewGroup.LayoutParams vp = new ViewPager.LayoutParams();
            vp.width = pageWidth;
            vp.height = pageHeight;
            imageView.setImageResource(R.drawable.loading_top_default_bg);
            imageView.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onImageTouched() {
                    if (imageView.isZoomed()) {
                        slideCloseLayout.lockSlide();
                    } else {
                        slideCloseLayout.unlockSlide();
                    }
                }
            });
            pageViews.add(imageView);
        }
        if (adapter != null) {
            adapter.updateData(photoPaths, pageViews);
        }
    }

    /**
     * Used after a deletion: the index is set before the pages are rebuilt so it agrees with the
     * pager, and the pager is moved once it exists.
     */
    public void showPage(List<String> paths, int initialIndex, Context context) {
        currentIndex = initialIndex;
        loadPages(paths, context);
        if (viewPager != null) {
            viewPager.setCurrentItem(initialIndex);
        }
    }

    public void showFromThumbnail(List<String> paths, int initialIndex, int left, int top, int width, int height,
                                  int titleHeight, int slideDistance, Context context) {
        // Example: a 1080x1920 screen with a 360x240 thumbnail at top 600.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        currentIndex = initialIndex;
        // Scaling to screen width gives originWidth = 600*1080/360 = 1800 (the scaled top) and
        // pageHeight = 240*1080/360 = 720. A width of 0 skips the scaling and leaves both at 0.
        if (width != 0) {
            originWidth = top * screenWidth / width;
            pageHeight = height * screenWidth / width;
        }
        pageWidth = screenWidth;
        // This centres the scaled height below the status bar and title: with 60 and 150,
        // (1920-720-60-150)/2 = 495.
        int thumbTopFromStart = (screenHeight - pageHeight - ActivityUtils.getStatusBarHeight(context) - titleHeight) / 2;
        // With slideDistance 0, offsetY = 1800-0-495 = 1305, the start translation for initView's
        // animation.
        offsetY = originWidth - slideDistance - thumbTopFromStart;
        loadPages(paths, context);
        if (viewPager != null) {
            viewPager.setCurrentItem(initialIndex);
        }
    }

    /**
     * Vertical start offset for the enter animation; showFromThumbnail writes it and initView
     * reads it.
     */
    private int offsetY;
}
