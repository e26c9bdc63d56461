/*
 * The view's state is currentItem plus a pixel scrollOffset for the part of an item dragged so
 * far; onDraw places each row using both. Touch moves add to the offset and turn whole items into
 * changes of currentItem. settle then clears the offset and reports any change relative to the
 * item chosen at finger down. setCurrentItem is the programmatic path, and it also reports
 * changes.
 */
package com.drabetro.cloud.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visibleItems rows, the middle one is the chosen item, drawn dark
 * between two lines, the others lighter. Dragging scrolls it; on release it settles on the
 * nearest item and tells its listeners when the choice changed.
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<WheelChangedListener> listeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    /**
     * An odd count, enforced by setVisibleItems, keeps one row exactly in the middle.
     */
    private int visibleItems = 5;
    private int currentItem;
    /**
     * During a drag this stays within half a row of zero, except at the first or last item.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * The choice at finger down, compared with currentItem in settle to decide whether to notify.
     */
    private int dragStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16 sp, converted to pixels.
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Shows adapter's items and chooses the first. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Changing the adapter resets the choice without notifying listeners.
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        // count | 1 rounds an even count up to the next odd number (4 becomes 5, 6 becomes 7, 5
        // stays 5), and the max makes 0 or negative counts at least 1.
        visibleItems = Math.max(1, count | 1);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Chooses the item at index (kept within the items) and tells the listeners if it changed. */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // Clamped into range: with 10 items, 12 becomes 9 and -3 becomes 0.
        int target = Math.max(0, Math.min(count - 1, index));
        scrollOffset = 0;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            // A copy is iterated so listeners may remove themselves during the call.
            for (WheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, old, target);
            }
        }
        invalidate();
    }

    public void addChangedListener(WheelChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangedListener(WheelChangedListener listener) {
        listeners.remove(listener);
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        // The row height is 2.2 times the text size: 16 sp at a scaled density of 3 is 48 px of
        // text, giving a 105.6 px row.
        return textPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five 105.6 px rows ask for 528 px plus padding; the cast drops the fraction.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // One extra row is drawn beyond each edge so rows slide in while scrolling; 5 visible rows
        // give half = 3, so i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moves the baseline so the text is centred vertically on y rather than sitting on it.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            CharSequence text = adapter == null ? null : adapter.getItemText(index);
            // A null text leaves that row empty.
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // The distance is 0 at the centre and 1 at half rows away; the alpha below never falls
            // under 0.2 of full.
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            // The middle row is drawn dark only while it is within half a row of the centre.
            textPaint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            canvas.drawText(text.toString(), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel ignores touches, so they pass to views behind it.
        if (itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragStartItem = currentItem;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items scrolled past move the choice; the offset keeps the remainder.
                float itemHeight = itemHeight();
                // With 100 px rows, an offset of 130 moves the choice up one item and leaves 30.
                // Dragging down shows earlier items, and at item 0 the offset is allowed to grow.
                while (scrollOffset > itemHeight / 2 && currentItem > 0) {
                    scrollOffset -= itemHeight;
                    currentItem--;
                }
                while (scrollOffset < -itemHeight / 2 && currentItem < itemCount() - 1) {
                    scrollOffset += itemHeight;
                    currentItem++;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Snaps to the nearest item and reports a choice changed by the drag. */
    private void settle() {
        // The offset is reset at once with no animation, so the chosen row jumps to the centre.
        scrollOffset = 0;
        invalidate();
        if (dragStartItem != currentItem) {
            for (WheelChangedListener listener : new ArrayList<>(listeners)) {
                listener.onChanged(this, dragStartItem, currentItem);
            }
        }
        // Resetting keeps a later settle, without a new ACTION_DOWN, from reporting the same
        // change again.
        dragStartItem = currentItem;
    }
}
