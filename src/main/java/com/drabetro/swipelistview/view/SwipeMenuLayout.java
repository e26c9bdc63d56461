/*
 * Lays out one list row as two side-by-side children: the row's content, which fills the width,
 * and a horizontal strip of menu entries just past its right edge. setOffset shifts both left by
 * the same amount, clamped to the menu's total width, so the strip slides into view. setMenu
 * rebuilds the entries and closes the row, and entry taps report back through
 * OnMenuEntryClickListener with this row's position.
 */
package com.drabetro.swipelistview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;

/**
 * A list row with its swipe menu: the row's own view, and the menu entries to its right that
 * come into sight as the row is moved left by setOffset.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** Told when an entry of this row's menu is tapped. */
    public interface OnMenuEntryClickListener {
        void onMenuEntryClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private View contentView;
    private final LinearLayout menuView;
    private SwipeMenu menu;
    /**
     * The adapter position given to setMenu, read back when an entry is tapped.
     */
    private int position;
    /**
     * How many pixels the row is moved left, kept by setOffset and setMenu within 0 to the menu
     * width.
     */
    private int offset;
    private OnMenuEntryClickListener entryClickListener;

    public SwipeMenuLayout(Context context) {
        super(context);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        // Rebinding the same view skips the remove and add.
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // A view can have only one parent, so it is detached first; a null view throws here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0);
    }

    public int getPosition() {
        return position;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    public void setOnMenuEntryClickListener(OnMenuEntryClickListener listener) {
        this.entryClickListener = listener;
    }

    /** Shows menu for the row at position, closed. */
    public void setMenu(SwipeMenu menu, int position) {
        this.menu = menu;
        this.position = position;
        // Old entries are removed even when the new menu is null, which leaves an empty strip.
        menuView.removeAllViews();
        if (menu != null) {
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createEntry(menu.getMenuItem(i), i));
            }
        }
        offset = 0;
        requestLayout();
    }

    private View createEntry(SwipeMenuItem item, final int index) {
        LinearLayout entry = new LinearLayout(getContext());
        entry.setOrientation(LinearLayout.VERTICAL);
        entry.setGravity(Gravity.CENTER);
        entry.setBackground(item.getBackground());
        entry.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            entry.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            entry.addView(title);
        }
        // The final index lets each entry's click report its own place in the menu.
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entryClickListener != null) {
                    entryClickListener.onMenuEntryClick(SwipeMenuLayout.this, menu, index);
                }
            }
        });
        return entry;
    }

    /** The width of all menu entries together. */
    public int getMenuWidth() {
        // Recomputed from the entries on every call: widths of 120 and 80 give 200.
        int width = 0;
        if (menu != null) {
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
        }
        return width;
    }

    public boolean hasMenu() {
        return getMenuWidth() > 0;
    }

    /** How far the row is moved left, from 0 (closed) to the menu width (open). */
    public void setOffset(int value) {
        // With a 200 px menu, a value of 250 becomes 200 and -30 becomes 0.
        int clamped = Math.max(0, Math.min(getMenuWidth(), value));
        if (clamped != offset) {
            offset = clamped;
            requestLayout();
            invalidate();
        }
    }

    public int getOffset() {
        return offset;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    public void open() {
        setOffset(getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec whatever its mode; the height is the content's measured
        // height, or 0 when there is no content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = contentView.getMeasuredHeight();
        }
        // The strip is measured at exactly the menu width and the row height, so the entries
        // stretch to the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            // With a width of 1080 and an offset of 200, the content spans -200 to 880 and the
            // menu 880 to 1080; at offset 0 the menu lies past the right edge.
            contentView.layout(-offset, 0, width - offset, height);
        }
        menuView.layout(width - offset, 0, width - offset + getMenuWidth(), height);
    }
}
