/*
 * Popup that lists the available video qualities above an anchor view and reports which one the
 * user picks. The anchor's tag must hold the current quality as an Integer: 0 is standard, 1 is
 * high and 2 is higher. If neither an hd nor an ed source exists, the constructor returns early,
 * popupWindow stays null, and show and dismiss do nothing. Rows run top to bottom as higher (when
 * ed exists), high (when hd exists), then standard every time. The current quality is drawn in
 * color_aaaaaa and the others in white. Tapping a row dismisses the popup and reports its quality;
 * tapping the background only dismisses.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoQualityEntity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class VideoQualityPopup {
    private View anchorView;
    private PopupWindow popupWindow;
    private TextView standardText;
    private TextView highText;
    private TextView higherText;
    private QualitySelectListener selectListener;

    public VideoQualityPopup(Context context, View anchorView, VideoQualityEntity qualityEntity) {
        // Returns before anything is built when there is nothing to choose beyond standard.
        if (qualityEntity == null || (StringUtils.isEmpty(qualityEntity.getHd()) && StringUtils.isEmpty(qualityEntity.getEd())))
            return;
        this.anchorView = anchorView;
        buildPopup(context, qualityEntity);
    }

    /**
     * Does nothing if the popup was never built or is already showing. Highlighting is refreshed
     * from the given quality on each show.
     */
    public void show(int quality) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            updateSelection(quality);
            // The popup shifts left by 10dp and up by its measured height plus the anchor height,
            // so its bottom edge meets the anchor's top. For example, a 120 px popup over a 40 px
            // anchor gets a y offset of -160.
            popupWindow.showAsDropDown(anchorView, -anchorView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                    -popupWindow.getContentView().getMeasuredHeight() - anchorView.getHeight());
        }
    }

    public void setSelectListener(QualitySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void buildPopup(Context context, VideoQualityEntity qualityEntity) {
        LinearLayout container = new LinearLayout(context);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoQualityPopup.this.dismiss();
            }
        });
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));
        // Higher is added first, so it sits at the top and standard at the bottom.
        if (!StringUtils.isEmpty(qualityEntity.getEd())) {
            container.addView(createQualityItem(context, 2));
        }
        if (!StringUtils.isEmpty(qualityEntity.getHd())) {
            container.addView(createQualityItem(context, 1));
        }
        container.addView(createQualityItem(context, 0));

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured once here, because show() needs the measured height before the first display.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private TextView createQualityItem(Context context, final int quality) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        final TextView item = new TextView(context);
        // The tag is unboxed to int, so it must be a non-null Integer. -1 is used only when there
        // is no anchor, and then no row is highlighted.
        int currentQuality = anchorView != null ? (int) anchorView.getTag() : -1;
        if (currentQuality == quality)
            item.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        else
            item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        // Every row gets 10dp side margins. Standard adds 7dp below, high adds 10dp above and
        // below, and higher adds 7dp above.
        switch (quality) {
            case 0:
                item.setText(R.string.video_standard);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                // Row references are kept so updateSelection can recolor them later; a row that
                // was never created stays null.
                standardText = item;
                break;
            case 1:
                item.setText(R.string.video_high);
                params.topMargin = params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                highText = item;
                break;
            case 2:
                item.setText(R.string.video_higher);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                higherText = item;
                break;
        }
        item.setLayoutParams(params);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener sees the popup already closed.
                VideoQualityPopup.this.dismiss();
                if (selectListener != null)
                    selectListener.onQualitySelected(quality, item);
            }
        });
        return item;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Colors only the rows that exist. For example, tag 1 turns high to color_aaaaaa and standard
     * and higher to white.
     */
    public void updateSelection(int tag) {
        if (standardText != null) {
            standardText.setTextColor(tag == 0 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (highText != null) {
            highText.setTextColor(tag == 1 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (higherText != null) {
            higherText.setTextColor(tag == 2 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
    }

    public interface QualitySelectListener {
        void onQualitySelected(int quality, TextView itemView);
    }

}
