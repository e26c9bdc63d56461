/*
 * Feeds a ViewPager with one page per gallery image, building each page on demand in
 * instantiateItem and removing it in destroyItem. An entry without recommended images becomes a
 * zoomable PhotoView whose taps toggle the host activity's bottom bar. An entry with recommended
 * images becomes an inflated recommendations page with a back button that finishes the activity.
 * Because getItemPosition always answers POSITION_NONE, each notifyDataSetChanged from setImages
 * makes the pager drop and rebuild its live pages. The activity passed in serves both as the
 * inflation context and as the target of those tap and back actions.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.PhotoViewAttacher;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图集轮播图适配器
 */

public class GalleryPagerAdapter extends PagerAdapter {
    /**
     * Held by reference from the caller; setImages replaces it.
     */
    private List<GalleryDeailEntity.GalleryImages> images;
    private Activity activity;
    /**
     * Passed on to the recommendations page; it stays null when the two-argument constructor is
     * used.
     */
    private String source;

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity, String source) {
        this.images = images;
        this.activity = activity;
        this.source = source;

    }

    public GalleryPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    public void setImages(List<GalleryDeailEntity.GalleryImages> images) {
        this.images = images;
        notifyDataSetChanged();//刷新数据
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as gone after a data change, so pages are recreated
        // from the new images instead of being kept.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null recommendations list selects the plain photo page; any non-null list, even an
        // empty one, selects the recommendations page.
        if (images.get(position).getCommendsImgs() == null) {
            PhotoView photoView = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage(images.get(position).getImage(), photoView,
                    ImageOptionsUtils.getBigSizeImageOptions());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //点击空白事件
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // Taps go to DetailPicItemActivity when the host is one; any other host is
                    // cast to DetailPicItemFiveActivity.
                    if (activity instanceof DetailPicItemActivity) {
                        ((DetailPicItemActivity) activity).toggleBottomBar();
                    } else {
                        ((DetailPicItemFiveActivity) activity).toggleBottomBar();
                    }
                }
            });
            return photoView;
        } else {
            CommendPicsView commendsPicsView = (CommendPicsView) LayoutInflater.from(activity).inflate(R.layout.view_commendspics, null);
            TextView backView = (TextView) commendsPicsView.findViewById(R.id.commendspics_back);
            // Template 5 and above get the text_icon_back icon in color_ffffff through
            // setTextColorAndIcon; lower templates get txicon_top_back_48 in color_666666.
            if (TemplateManager.getTemplates(activity) >= 5) {
                BgTool.setTextColorAndIcon(activity, backView, R.string.text_icon_back, R.color.color_ffffff, true);
            } else {
                BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48, R.color.color_666666);
            }
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                    // The transition animation is applied right after finish.
                    AnimationUtil.setActivityAnimation(activity, 1);
                }
            });
            container.addView(commendsPicsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Data is set after the view has been added to the container.
            commendsPicsView.setData(images.get(position).getCommendsImgs(), activity, source);
            return commendsPicsView;
        }
    }
}
