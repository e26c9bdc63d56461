/*
 * Fills the meta row under a news list item: a joined info line of source, publish time and read
 * count, plus a hot mark, a pinned tag, a type tag and an optional category chip that opens the
 * property list. Because rows are recycled, `bindItem` first makes the views visible again, then
 * hides what the current item lacks. Subclasses can change the layout, read label, type tag and
 * extra behaviour through `getLayoutId`, `getReadLabel`, `setBottomTag` and `bindExtra`.
 * `getLayoutId` is called from the constructor, so an override runs before the subclass's own
 * fields are set. The static `formatCount` shortens counts of ten thousand or more.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.activities.DetailPropertyActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FiveNewsItemBottomView extends LinearLayout {

    protected TextView infoView;
    protected TextView closeView;
    protected TextView tagView;
    protected TextView hotView;
    protected TextView topTagView;
    /**
     * Null-checked before use, because a layout supplied through `getLayoutId` may not contain
     * this view.
     */
    protected TextView categoryView;

    public FiveNewsItemBottomView(Context context) {
        this(context, null);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called from the constructor, so overrides of `getLayoutId` and `findView` must not rely on
     * subclass fields.
     */
    protected void initViews(Context context) {
        inflate(context, getLayoutId(), this);

        hotView = findView(R.id.news_item_hot);
        infoView = findView(R.id.news_item_info);
        tagView = findView(R.id.news_item_tag);
        closeView = findView(R.id.news_item_close);
        topTagView = findView(R.id.news_item_top_tag);
        categoryView = findView(R.id.news_item_category);
    }

    /**
     * The `appid` is ignored here; subclasses can pick a label per item type.
     */
    protected String getReadLabel(int appid) {
        return getResources().getString(R.string.read);
    }

    protected int getLayoutId() {
        return R.layout.five_view_news_item_style_bottom;
    }

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    /**
     * A null item returns early and leaves the recycled row showing the previous item. The
     * visibility resets below undo hiding done by an earlier bind.
     */
    public void bindItem(RecyclerViewWithHeaderFooter parent, final NewItem item, RecyclerView.ViewHolder viewHolder) {
        if (item == null) return;

        infoView.setVisibility(VISIBLE);
        hotView.setVisibility(VISIBLE);
        topTagView.setVisibility(VISIBLE);
        tagView.setVisibility(VISIBLE);

        if (categoryView != null) {
            categoryView.setVisibility(VISIBLE);
        }

        String timeString = TextUtils.isEmpty(item.getPublished()) ? "" : (item.getPublished() + " ");
        // A read count of 0 gives an empty string. A count of 25000 gives a space, the read label,
        // a space, "2.5" with the ten-thousand unit from `formatCount`, and a trailing space.
        String pvString = item.getPv() == 0 ? "" : (" " + getReadLabel(item.getAppid()) + " " + formatCount(getContext(), item.getPv()) + " ");
        String category = (item.getProperty() == null || TextUtils.isEmpty(item.getProperty().propertyName)) ? "" : item.getProperty().propertyName;
        // The source is dropped whenever a category exists, so the chip and the source never
        // appear together.
        String sourceString = TextUtils.isEmpty(item.getSource()) || !TextUtils.isEmpty(category) ? "" : (" " + item.getSource());

        String infoStr = sourceString + "   ";

        // Trace with source "S", time "T" and no reads: `sourceString` is " S" and `infoStr`
        // becomes " S   ". `timeString` "T " gains two spaces because a source exists, giving " S
        // T   ".
        if (!TextUtils.isEmpty(timeString) && (!TextUtils.isEmpty(pvString) || !TextUtils.isEmpty(sourceString))) {
            timeString += "  ";
        }
        infoStr += timeString;

        // The extra gap after the read count is added only when a source is also shown.
        if (!TextUtils.isEmpty(pvString) && !TextUtils.isEmpty(sourceString)) {
            pvString += "  ";
        }
        infoStr += pvString;

        if (!TextUtils.isEmpty(infoStr)) {
            infoView.setText(infoStr);
        } else {
            infoView.setVisibility(INVISIBLE);
        }
        bindProperty(item);

        BgTool.setTextColorAndIcon(getContext(), hotView, R.string.text_icon_five_hot_content);
        hotView.setVisibility(item.is_hot_content() ? VISIBLE : GONE);
        // Any non-zero `ontop` keeps the tag visible from the reset above; 0 hides it.
        if (item.getOntop() == 0) {
            topTagView.setVisibility(GONE);
        }
        setBottomTag(item, tagView);
        bindExtra(item, closeView, parent, viewHolder);
    }

    /**
     * The corner radius is width (DIMEN_100DP), more than the label's height, so its ends are
     * round. The border is light gray and r (DIMEN_D5P) wide, and the fill is -1 (0xFFFFFFFF,
     * white). The click opens the property list carrying the root menu id.
     */
    private void bindProperty(final NewItem item) {
        // Without a property name the chip is hidden; otherwise its background, text, enlarged
        // touch area and click target are set on every bind.
        if (categoryView == null) return;
        if (item.getProperty() != null && !TextUtils.isEmpty(item.getProperty().propertyName)) {
            int width = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
            int h = getResources().getColor(R.color.color_b3b3b3);
            int r = getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
            Drawable drawable = ShapeUtils.createRectangleGradientDrawableWithBorder(width, h, -1, r);
            categoryView.setBackground(drawable);

            categoryView.setText(item.getProperty().propertyName);
            // Widens the tap area around the small chip by the `DIMEN_5DP` dimension.
            ViewUtil.setTouchDelegate(categoryView, getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
            categoryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailPropertyActivity.class);
                    intent.putExtra("property", item.getProperty());
                    intent.putExtra("rootMenuId", item.getRootMenuId());
                    getContext().startActivity(intent);
                }
            });
        } else {
            categoryView.setVisibility(GONE);
        }
    }

    /**
     * A non-zero poster id marks the item as an ad, and that wins over the `appid` switch. Unknown
     * `appid` values hide the tag, which `bindItem` makes visible again on the next bind.
     */
    protected void setBottomTag(NewItem item, TextView tagView) {
        if (item.getPoster_id() != 0) {
            tagView.setText(R.string.ad);
            Drawable drawable = ShapeUtils.createRectangleGradientDrawable(getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getColor(R.color.color_ededed));
            tagView.setBackground(drawable);
            return;
        }
        // Color 0 is fully transparent and clears an ad background left on a recycled view.
        tagView.setBackgroundColor(0);

        switch (item.getAppid()) {
            case 4:// 视频
                tagView.setText(R.string.video);
                break;
            case 11:
                tagView.setText(R.string.live);
                break;
            case 12:
                tagView.setText(R.string.activity);
                break;
            case 2:
                tagView.setText(R.string.gallery);
                break;
            case 3:
                tagView.setText(R.string.link);
                break;
            case 10:
                tagView.setText(R.string.special);
                break;
            case 5:
                tagView.setText(R.string.audio);
                break;
            case 13:
                tagView.setText(R.string.survey);
                break;
            case 8:
                tagView.setText(R.string.vote);
                break;
            case 308:
                tagView.setText(R.string.platform_account);
                break;
            case 310:
                // This label is a literal string rather than a string resource.
                tagView.setText("荆楚问政");
                break;
            case 700:
                tagView.setText(R.string.political_official_account);
                break;
            default:
                tagView.setVisibility(GONE);
                break;
        }
    }

    /**
     * Empty hook; the base class never touches `closeView`, so it keeps whatever state the layout
     * gives it.
     */
    protected void bindExtra(NewItem item, TextView closeView, RecyclerViewWithHeaderFooter parent, RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Counts below 10000 are printed as they are. Larger counts are divided by 10000, rounded
     * half-up to one decimal, stripped of a trailing ".0" and given the ten-thousand suffix. For
     * example, 25000 gives 2.5, 30000 gives "3.0" then "3", and 123456 gives "12.3".
     */
    public static String formatCount(Context context, int count) {
        if (count < 10000) return count + "";

        DecimalFormat format = new DecimalFormat("#.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        String readCount = format.format(count / (10000d));
        if (readCount.endsWith(".0")) {
            readCount = readCount.replace(".0", "");
        }
        return readCount + context.getString(R.string.ten_thousand);
    }

    /**
     * Must be called after `bindItem`, since `bindItem` resets `hotView` visibility and may hide
     * `topTagView` when `ontop` is 0.
     */
    public void setRecommendStyle() {
        hotView.setVisibility(GONE);
        topTagView.setText(R.string.recommed);
    }
}
