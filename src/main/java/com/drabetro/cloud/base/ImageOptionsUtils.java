/*
 * Builds Universal Image Loader DisplayImageOptions presets for the different image slots in the
 * app. Each call returns a newly built options object. The presets differ in placeholder
 * drawables, memory and disk caching, scale type and bitmap config. Most use RGB_565, which takes
 * half the memory per pixel of ARGB_8888 but has no alpha channel. getListOptions turns an integer
 * type code into a pair of loading and failure placeholders.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.drabetro.cnhubei.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageOptionsUtils {

    /**
     * Named type codes for getListOptions. The codes 0 to 6 and 8 to 13 are used there only as
     * bare numbers.
     */
    public static final int TYPE_SMALL_SQUARE = 7;
    public static final int TYPE_FOUR_THREE = 14;
    public static final int TYPE_SIXTEEN_NINE = 15;
    public static final int TYPE_POA_AVATAR = 16;
    public static final int TYPE_SMALL_CIRCLE = 17;
    public static final int TYPE_POA_BACKGROUND = 18;
    public static final int TYPE_ONE_ONE = 19;

    public static DisplayImageOptions getHeadOptions() {
        return getOptions(R.drawable.icon_head);
    }

    /**
     * No placeholders are set and memory caching is not enabled here. EXACTLY_STRETCHED scales the
     * decoded image to the target size, enlarging it if needed.
     */
    public static DisplayImageOptions getAccountOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Scale type NONE decodes at full size, and ARGB_8888 keeps alpha and full color depth. No
     * placeholders or memory caching are set, and loading starts after a 100 ms delay.
     */
    public static DisplayImageOptions getPosterOptions() {
        return new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public static DisplayImageOptions getCommentIconOptions() {
        return getOptions(R.drawable.icon_comment);
    }

    /**
     * The one drawable def is shown while loading, for an empty URI and on failure. Memory and
     * disk caching are on, and loading waits 100 ms.
     */
    public static DisplayImageOptions getOptions(int def) {
        return new DisplayImageOptions.Builder().showImageOnLoading(def).showImageForEmptyUri(def)
                .showImageOnFail(def).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Passes fixed as false, so images are scaled down to the target view size.
     */
    public static DisplayImageOptions getListOptions(int type) {
        return getListOptions(type, false);
    }

    public static DisplayImageOptions getListOptions(int type, boolean fixed) {
        int loadingRes;
        int failRes;
        switch (type) {
            // default sits before case 0, so any unlisted code, such as 20 or -1, gets the same
            // placeholders as type 0.
            default:
            case 0:
                loadingRes = R.drawable.loading_default_bg;
                failRes = R.drawable.loadfail_default_bg;
                break;
            case 1:
                loadingRes = R.drawable.loading_more_default_bg;
                failRes = R.drawable.loadfail_more_default_bg;
                break;
            case 2:
                loadingRes = R.drawable.loading_big_default_bg;
                failRes = R.drawable.loadfail_big_default_bg;
                break;
            case 3:
                loadingRes = R.drawable.loading_single_default_bg;
                failRes = R.drawable.loadfail_single_default_bg;
                break;
            case 4:
                loadingRes = R.drawable.loading_top_default_bg;
                failRes = R.drawable.loadfail_top_default_bg;
                break;
            case 5:
                // From here on, one drawable serves as both the loading and the failure image.
                loadingRes = failRes = R.drawable.album_bg;
                break;
            case 6:
                loadingRes = failRes = R.drawable.album_turnbg;
                break;
            case TYPE_SMALL_SQUARE:
                loadingRes = failRes = R.drawable.default_square_thumb;
                break;
            case 8:
                // Type 8 shows the default loading drawable even on failure, unlike type 0, which
                // has a separate failure drawable.
                loadingRes = failRes = R.drawable.loading_default_bg;
                break;
            case 9:
                loadingRes = failRes = R.drawable.loading_default_bg_1v1;
                break;
            case 10:
                loadingRes = failRes = R.drawable.card_loading_default_bg;
                break;
            case 11:
                loadingRes = failRes = R.drawable.id_card_photo_positive;
                break;
            case 12:
                loadingRes = failRes = R.drawable.id_card_photo_negative;
                break;
            case 13:
                loadingRes = failRes = R.drawable.icon_head;
                break;
            case TYPE_FOUR_THREE:
                loadingRes = failRes = R.drawable.default_four_three_big_pic;
                break;
            case TYPE_SIXTEEN_NINE:
                loadingRes = failRes = R.drawable.default_sixteen_nine_big_pic;
                break;
            case TYPE_POA_AVATAR:
                loadingRes = failRes = R.drawable.platform_default_img;
                break;
            case TYPE_SMALL_CIRCLE:
                loadingRes = failRes = R.drawable.default_circular_thumb;
                break;
            case TYPE_POA_BACKGROUND:
                loadingRes = failRes = R.drawable.platform_home_default_bg;
                break;
            case TYPE_ONE_ONE:
                loadingRes = failRes = R.drawable.five_loading_default_bg_1v1;
                break;
        }
        // An empty URI shows the loading drawable, not the failure one. With fixed true, scale
        // type NONE keeps the original size; with fixed false, EXACTLY scales down to the target
        // size.
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(loadingRes)
                .showImageOnFail(failRes).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(fixed ? ImageScaleType.NONE : ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Uses the same placeholders as list type 4, but scale type NONE, so the image is decoded at
     * full resolution.
     */
    public static DisplayImageOptions getBigSizeImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_top_default_bg)
                .showImageForEmptyUri(R.drawable.loading_top_default_bg)
                .showImageOnFail(R.drawable.loadfail_top_default_bg).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    /**
     * Same settings as getListOptions(0, false) except that the disk cache is off. An image is
     * downloaded again once its in-memory copy is gone.
     */
    public static DisplayImageOptions getNoDiskCacheOption() {
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_default_bg)
            .showImageForEmptyUri(R.drawable.loading_default_bg)
            .showImageOnFail(R.drawable.loadfail_default_bg)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .delayBeforeLoading(100)
            .considerExifParams(true)
            .resetViewBeforeLoading(false)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    }
}
