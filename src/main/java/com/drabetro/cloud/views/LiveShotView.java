/*
 * Shows one selectable tile per camera position of a LiveDetailItem and reports the playback URL
 * the user picks. bindData uses the item's status to choose the stream list or the video list,
 * rebuilds one inflated tile per entry and records a default selection. A click runs
 * handleShotClick, which updates selectedShotId and currentShotUrl, restyles every tile through
 * setItemSelected and notifies the ShotUrlCallback. The selection survives later binds because
 * bindData only sets it while currentShotUrl is still null.
 */
package com.drabetro.cloud.views;

import androidx.collection.ArrayMap;
import base.app.core.utils.ScreenUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cnhubei.R;

import java.util.List;
import java.util.Map;

public class LiveShotView extends LinearLayout {
    /**
     * Tiles keyed by shot id, filled by bindData and walked by handleShotClick to restyle them; if
     * two entries share an id, the later tile replaces the earlier one here, so clicks only
     * restyle the later one.
     */
    private ArrayMap<String, ViewGroup> shotViews = new ArrayMap<>();
    /**
     * Null until the first bind with a non-empty list, and it stays set even when the view hides
     * itself for having a single entry.
     */
    private String currentShotUrl;
    private String selectedShotId;
    private ShotUrlCallback callback;
    private int itemSpacing;
    private int titleColor;
    private int streamTitleColor;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    private boolean adjustThemeColor = true;
    private int themeColor;
    private int lineTextSize;
    private int streamTextSize;

    public LiveShotView(Context context) {
        this(context, null);
    }

    public String getCurrentShotUrl() {
        return currentShotUrl;
    }

    public void setCallback(ShotUrlCallback callback) {
        this.callback = callback;
    }

    public void setIsAdjustThemeColor(boolean isAdjustThemeColor) {
        adjustThemeColor = isAdjustThemeColor;
    }

    public LiveShotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindData(LiveDetailItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        int status = item.getStatus();
        // Status 3 or 6 selects the stream entries, read through getM3u8; any other status selects
        // the video entries, read through getVideo. handleShotClick repeats the same test.
        List<LiveCommonEntity> list = status == 3 || status == 6 ? item.getStream() : item.getVideo();
        if (list == null) {
            setVisibility(GONE);
            return;
        }
        // Only the first bind with entries sets a default, the first entry; later binds keep the
        // user's last pick, and that tile is highlighted again if its id is still in the list.
        if (list.size() > 0 && currentShotUrl == null) {
            currentShotUrl = status == 3 || status == 6 ? list.get(0).getM3u8() : list.get(0).getVideo();
            selectedShotId = list.get(0).getId();
        }
        if (list.size() < 2) { // 如果分机位数量不到两个，不显示
            setVisibility(GONE);
            return;
        }


        // Old tiles leave both the map and the layout before the new ones are built, so
        // handleShotClick only walks the current tiles.
        shotViews.clear();
        removeAllViews();

        int childWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int childHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Horizontal fits three tiles across the screen minus two side margins: with a 1080 px
        // screen and a 30 px margin dimension, each tile is (1080 − 60) / 3 = 340 px wide.
        // Vertical uses a fixed tile width and height.
        switch (getOrientation()) {
            case HORIZONTAL:
                childHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_62DP);
                childWidth = (ScreenUtils.getScreenWidth(getContext())
                        - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP) * 2) / 3;
                setOrientation(HORIZONTAL);
                break;
            case VERTICAL:
                childHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_46DP);
                childWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_82DP);
                setOrientation(VERTICAL);
                break;
        }

        for (int i = 0; i < list.size(); i++) {
            final String shotId = list.get(i).getId();
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.live_shot_item_layout, null);
            LayoutParams itemParams = new LayoutParams(childWidth, childHeight);
            // The spacing follows every tile, the last one included: to its right in a row, below
            // it in a column.
            if (getOrientation() == HORIZONTAL) {
                itemParams.rightMargin = itemSpacing;
            } else {
                itemParams.bottomMargin = itemSpacing;
            }
            itemView.setLayoutParams(itemParams);
            TextView textView = itemView.findViewById(R.id.live_line_title);
            // Tiles are numbered from 1 through the live_line format string; the entry's own title
            // is shown beneath.
            textView.setText(String.format(getResources().getString(R.string.live_line), i + 1));
            textView.setTextColor(titleColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineTextSize);
            TextView streamTextView = itemView.findViewById(R.id.live_stream_title);
            streamTextView.setText(list.get(i).getTitle());
            streamTextView.setTextColor(streamTitleColor);
            streamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, streamTextSize);
            // A null id never matches, so such a tile starts unselected.
            setItemSelected(itemView, shotId != null && shotId.equals(selectedShotId));
            // The tag carries the entry so handleShotClick can read its URLs without indexing the
            // list again.
            itemView.setTag(list.get(i));
            shotViews.put(shotId, (ViewGroup) itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from this bind, so the click uses the status the item had
                    // when the tiles were built.
                    handleShotClick(v, shotId, item);
                }
            });
            addView(itemView);
        }
    }

    /**
     * Fires the callback on every click, including one on the tile that is already selected; with
     * a null shotId every tile ends up unselected.
     */
    private void handleShotClick(View v, String shotId, LiveDetailItem item) {
        LiveCommonEntity commonEntity = (LiveCommonEntity) v.getTag();
        selectedShotId = shotId;
        currentShotUrl = item.getStatus() == 3 || item.getStatus() == 6 ?
                commonEntity.getM3u8() : commonEntity.getVideo();
        for (Map.Entry<String, ViewGroup> entry : shotViews.entrySet()) {
            if (shotId == null || !shotId.equals(entry.getKey())) {
                setItemSelected(entry.getValue(), false);
            } else {
                setItemSelected(entry.getValue(), true);
            }
        }
        if (callback != null) {
            callback.onShotUrlChanged(currentShotUrl);
        }
    }

    /**
     * When adjustThemeColor is set, a LayerDrawable play view background and a GradientDrawable
     * selectedBackground are tinted with the theme colour; other drawables are used as they are.
     */
    private void setItemSelected(View v, boolean isSelected) {
        View playView = v.findViewById(R.id.live_stream_play);
        if (adjustThemeColor && playView.getBackground() instanceof LayerDrawable) {
            // mutate gives this view its own drawable state, so tinting layer 0 with the theme
            // colour does not change other views built from the same resource.
            LayerDrawable draw = (LayerDrawable) playView.getBackground().mutate();
            draw.getDrawable(0).setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            playView.setBackground(draw);
        }

        if (isSelected) {
            // Only the selected tile shows its play marker; INVISIBLE keeps the marker's space, so
            // the tile layout does not shift when the selection moves.
            playView.setVisibility(VISIBLE);
            if (adjustThemeColor && selectedBackground instanceof GradientDrawable) {
                // The stroke takes the theme colour and a width from a dimension resource; the
                // rest of the selected drawable stays as declared.
                GradientDrawable gradientDrawable = (GradientDrawable) selectedBackground.mutate();
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), themeColor);
                v.setBackground(gradientDrawable);
            } else {
                v.setBackgroundDrawable(selectedBackground);
            }
        } else {
            playView.setVisibility(INVISIBLE);
            v.setBackgroundDrawable(normalBackground);
        }
    }

    public LiveShotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to black text, zero spacing, null backgrounds and one
        // shared default text size; the array is recycled right after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.LiveShotView);
        itemSpacing = ta.getDimensionPixelSize(2, 0);
        titleColor = ta.getColor(0, Color.BLACK);
        streamTitleColor = ta.getColor(4, Color.BLACK);
        selectedBackground = ta.getDrawable(3);
        normalBackground = ta.getDrawable(6);
        lineTextSize = ta.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        streamTextSize = ta.getDimensionPixelSize(5,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_9DP));
        ta.recycle();
        // The theme colour is read once here and never reread afterwards.
        themeColor = ActivityUtils.getThemeColor(context);
    }

    /**
     * Receives the new URL after each tile click; the default selection made in bindData does not
     * trigger it.
     */
    public interface ShotUrlCallback {
        void onShotUrlChanged(String url);
    }
}
