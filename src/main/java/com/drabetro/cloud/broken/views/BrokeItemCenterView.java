/*
 * Shows one thumbnail from a BrokeItem's media list, with the index fixed by a styleable
 * attribute, so several of these views can cover one item's images side by side. bindItem hides
 * the view when the item has no media at that index, or when a video has no thumbnail object. One
 * media entry is shown in a box that keeps its aspect ratio, bounded by 160dp. More than one gives
 * square cells of a third of the usable width. Videos get a round play-icon overlay, and the third
 * cell of an item with three or more media gets a gallery badge with the total count.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemMediaData;
import com.drabetro.cloud.broken.entities.BrokeMedia;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetro.cnhubei.R;

public class BrokeItemCenterView extends RelativeLayout {
    private ImageView picView;
    private int mediaIndex;
    private TextView statusCenterView;
    private TextView statusRightView;
    private View statusRightLayout;
    private TextView statusRightNum;

    public BrokeItemCenterView(Context context) {
        this(context, null);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.BrokeItemCenterView);
        // Reads the first attribute of the styleable, defaulting to 0, so a view without the
        // attribute shows the first media entry.
        mediaIndex = array.getInt(0, 0);
        array.recycle();
        inflate(getContext(), com.drabetro.cnhubei.R.layout.broke_view_news_item_style_center, this);
        picView = (ImageView) findViewById(com.drabetro.cnhubei.R.id.news_item_pic);
        statusCenterView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_status_center);
        statusRightView = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_status_right);
        statusRightLayout = findViewById(com.drabetro.cnhubei.R.id.news_item_status_right_layout);
        statusRightNum = (TextView) findViewById(com.drabetro.cnhubei.R.id.news_item_status_right_num);
    }

    /**
     * Both gradient stops use the same translucent color, so the 50dp circle behind the video
     * glyph is a solid fill.
     */
    private void setCenterIcon(int tag) {
        BgTool.setTextColorAndIcon(getContext(), statusCenterView, tag, com.drabetro.cnhubei.R.color.color_ffffff, true);
        int w = getDimenPx(50);
        int color = getResources().getColor(com.drabetro.cnhubei.R.color.color_66000000);
        statusCenterView.setBackground(ShapeUtils.createCircleGradientDrawable(w, w, new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT));
    }

    public void bindItem(BrokeItem brokenItem) {
        // A previous bind may have hidden the view, so visibility is restored before the checks
        // below decide again.
        setVisibility(VISIBLE);
        if (brokenItem == null || brokenItem.getDatas() == null || brokenItem.getDatas().getMedia() == null || brokenItem.getDatas().getMedia().size() == 0) {
            setVisibility(GONE);
            return;
        }
        int mediaCount = brokenItem.getDatas().getMedia().size();
        // With index 2 and only two media entries, for example, this cell is hidden.
        if (mediaIndex >= mediaCount) {
            setVisibility(GONE);
            return;
        }
        boolean isVideo = brokenItem.isVideo();
        BrokeItemMediaData mediaData = brokenItem.getDatas().getMedia().get(mediaIndex).getData();
        if (mediaData == null) {
            setVisibility(GONE);
            return;
        }

        // Videos take their thumbnail from a nested thumb object, while images carry the URL and
        // size directly on the media data.
        if (isVideo && mediaData.getThumb() == null) {
            setVisibility(GONE);
            return;
        }

        String content_pic = isVideo ? mediaData.getThumb().getThumb_url() : mediaData.getThumb_url();

        // The badge container is shown on every cell once there are three or more media entries,
        // but it is filled only for index 2 further down.
        statusRightLayout.setVisibility(mediaCount >= 3 ? VISIBLE : GONE);
        statusCenterView.setVisibility(isVideo ? VISIBLE : GONE);
        if (isVideo) {
            setCenterIcon(com.drabetro.cnhubei.R.string.text_icon_five_video);
        }

        float width = isVideo ? (float) mediaData.getThumb().getThumb_width() : (float) mediaData.getThumb_width();
        float height = isVideo ? (float) mediaData.getThumb().getThumb_height() : (float) mediaData.getThumb_height();
        // Scale is height over width. A zero width falls back to 1 (square), which keeps the float
        // division away from infinity or NaN.
        float scale = width == 0 ? 1 : height / width;
        View rootView = findViewById(com.drabetro.cnhubei.R.id.news_item_center_root);
        LayoutParams params = (LayoutParams) rootView.getLayoutParams();
        if (mediaCount != 1) {
            // If 15dp resolves to 45 px and 2dp to 6 px on a 1080 px screen, each cell is (1080 -
            // 90 - 12) / 3 = 326 px square.
            int w = (DeviceUtils.getScreenWidth(getContext()) - (getDimenPx(15) * 2) - 2 * getDimenPx(2)) / 3;
            params.width = w;
            params.height = w;
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A 300x600 portrait thumb (scale 2) gets height 160dp and width 80dp. A 600x300
            // landscape thumb (scale 0.5) gets width 160dp and height 80dp.
            if (scale >= 1) {
                params.height = getDimenPx(160);
                params.width = (int) (params.height / scale);
            } else {
                params.width = getDimenPx(160);
                params.height = (int) (params.width * scale);
            }
            // The box already has the image's ratio, so FIT_XY fills it without visible
            // distortion.
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        rootView.setLayoutParams(params);

        //draw
        ImageLoader.getInstance().displayImage(content_pic, picView, ImageOptionsUtils.getListOptions(14));
        // Only the third cell carries the gallery glyph and the total media count, for example "5"
        // for five images.
        if (mediaCount >= 3 && mediaIndex == 2) {
            BgTool.setTextColorAndIcon(getContext(), statusRightView, com.drabetro.cnhubei.R.color.color_ffffff, getResources().getString(com.drabetro.cnhubei.R.string.text_icon_five_gallery), true);
            statusRightNum.setVisibility(VISIBLE);
            statusRightNum.setText(mediaCount + "");
            statusRightLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(getDimenPx(90), getResources().getColor(com.drabetro.cnhubei.R.color.color_68000000)));
        }
    }

    /**
     * Resolves a dimension by the resource name "DIMEN_<n>DP". When the name is missing,
     * getIdentifier returns 0, getDimensionPixelSize throws, the exception is caught and the
     * method returns 0 px.
     */
    private int getDimenPx(int dpi) {
        int px = 0;
        Context context = getContext();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("DIMEN_" + dpi + "DP", "dimen",
                context.getPackageName());
        try {
            px = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return px;
    }

}
