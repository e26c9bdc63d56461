/*
 * Fills the footer of a list item with four parts: a pinned tag, an info line (publish time, read
 * count, author), a status tag and a brand label. bind ignores a null item. Otherwise it runs one
 * updater per part, and each updater sets its view's text and visibility from the item and the
 * optional settings.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.app.core.broke.BrokeStatusUtils;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cnhubei.R;

import java.text.DecimalFormat;

public class BrokeItemBottomView extends LinearLayout {
    protected TextView tagTopView;
    private TextView tagView, infoView, brandView;

    public BrokeItemBottomView(Context context) {
        this(context, null);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout.inflate(context, R.layout.broke_view_news_item_style_bottom, this);
        tagTopView = findView(R.id.news_item_top_tag);
        tagView = findView(R.id.news_item_tag);
        infoView = findView(R.id.news_item_info);
        brandView = findView(R.id.news_item_brand);
    }

    /**
     * 设置items
     *
     * @param item data
     */
    public void bind(BrokeItem item, NewsBrokeSettingItem brokeSettingItem,
                     boolean isNewsDetailLike) {
        if (item == null) {
            return;
        }
        updateTopTag(item, isNewsDetailLike);
        updateInfoText(item, brokeSettingItem);
        updateStatusTag(item, isNewsDetailLike);
        setBrandViewStyle(item);

    }

    /**
     * 品牌名称
     */
    private void setBrandViewStyle(BrokeItem item) {
        if (TextUtils.isEmpty(item.getBrand())) {
            brandView.setVisibility(GONE);
        } else {
            brandView.setVisibility(VISIBLE);
            brandView.setText(item.getBrand());
        }

    }

    /**
     * 设置底部信息
     *
     * @param item data
     */
    private void updateInfoText(BrokeItem item, NewsBrokeSettingItem brokeSettingItem) {

        String infoTextTime;
        if (TextUtils.isEmpty(item.getPublished())) {
            infoTextTime = "";
        } else {
            infoTextTime = item.getPublished() + " ";
        }

        String readNumText;
        if (item.getPv() == 0) {
            readNumText = "";
        } else {
            readNumText = " " + getPvPrefixStr() + " " + formatCount(item.getPv()) + " ";
        }

        // The read count shows only when the settings object exists, its is_show_pv value is 1 and
        // pv is not 0.
        if (brokeSettingItem == null || brokeSettingItem.getIs_show_pv() != 1) {
            readNumText = "";
        }

        String nicknameText = "";
        if (!TextUtils.isEmpty(item.getAuthor())) {
            nicknameText = " " + item.getAuthor();
        }


        // Two spaces go between adjacent parts only when both are non-empty, so missing parts
        // leave no run of separators. If all three parts are empty, the view becomes INVISIBLE and
        // still keeps its space in the layout.
        String infoTextS = infoTextTime;
        if (!TextUtils.isEmpty(infoTextS) && (!TextUtils.isEmpty(readNumText)
                || !TextUtils.isEmpty(nicknameText))) {
            infoTextS += "  ";
        }
        infoTextS += readNumText;
        if (!TextUtils.isEmpty(readNumText) && !TextUtils.isEmpty(nicknameText)) {
            infoTextS += "  ";
        }
        infoTextS += nicknameText;
        if (!TextUtils.isEmpty(infoTextS)) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(infoTextS);
        } else {
            infoView.setVisibility(INVISIBLE);
        }

    }

    private String getPvPrefixStr() {
        return getResources().getString(R.string.read);
    }

    /**
     * 格式化阅读数
     */
    private String formatCount(int readnum) {
        // Counts of 10000 or more are shown in units of ten thousand with one decimal and a w
        // suffix. For example, 12345 becomes 1.2345, which DecimalFormat rounds to "1.2w", and
        // 10000 gives "1.0w".
        if (readnum < 10000) {
            return "" + readnum;
        } else {
            return (new DecimalFormat("#.0").format(1.0 * readnum / 10000)) + "w";
        }

    }

    /**
     * 文章状态
     */
    private void updateStatusTag(BrokeItem item, boolean styleNewsDetailLike) {

        // Made visible on every bind before BrokeStatusUtils styles it from the item's status.
        tagView.setVisibility(VISIBLE);
        BrokeStatusUtils.setStatusTag(getContext(), item.getStatus(), tagView, styleNewsDetailLike);
    }

    /**
     * 处理置顶使用的标签
     *
     * @param item data
     */
    private void updateTopTag(BrokeItem item, boolean styleNewsDetailLike) {

        // Shown only for flag 1 outside the detail-like style. The color resource fills the tag's
        // rounded 1dp background.
        if (item.getFlag() == 1 && !styleNewsDetailLike) {
            int km = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            int tagTextColor = getResources().getColor(R.color.color_26e84827);
            tagTopView.setBackground(ShapeUtils.createRectangleGradientDrawable(km, tagTextColor));
            tagTopView.setVisibility(VISIBLE);
        } else {
            tagTopView.setVisibility(GONE);
        }
    }

    /**
     * The cast is unchecked, so a type mismatch fails at the assignment with a ClassCastException.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

}
