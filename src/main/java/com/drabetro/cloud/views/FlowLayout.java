/*
 * Flows its children into lines. onMeasure and onLayout walk the children in the same order with
 * the same wrapping rule, so each child lands on the line that measuring counted for it. setWords
 * fills the layout with chip TextViews, one per string, and hooks each chip's tap to a listener.
 * The width is taken from the parent's spec size; the height adds up the line heights and the
 * spacings between lines, plus vertical padding.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cnhubei.R;

import java.util.List;

/**
 * Lays its children left to right, wrapping to a new line when one does not fit; spacing (px)
 * separates them both ways.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap in px between chips on a line and between lines; it is fixed at construction.
     */
    private final int spacing;

    /** Hears a tap on one of the words. */
    public interface OnWordClickListener {
        void onWordClick(String word);
    }

    public FlowLayout(Context context, int spacing) {
        super(context);
        this.spacing = spacing;
    }

    /** Shows words as rounded grey chips (none for null); a tap on one tells listener its word. */
    public void setWords(List<String> words, final OnWordClickListener listener) {
        // Old chips are removed first, so each call replaces the words; null leaves the layout
        // empty.
        removeAllViews();
        if (words == null) {
            return;
        }
        int padH = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // Each chip's listener captures its own word, so a tap reports that chip's word.
        for (final String word : words) {
            TextView chip = new TextView(getContext());
            chip.setText(word);
            chip.setSingleLine(true);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            chip.setTextColor(getResources().getColor(R.color.color_666666));
            chip.setPadding(padH, padH / 2, padH, padH / 2);
            chip.setBackground(ShapeUtils.createRectangleGradientDrawable(padH * 2, getResources().getColor(R.color.color_f4f4f4)));
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onWordClick(word);
                    }
                }
            });
            addView(chip);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is always claimed as the width, whatever the mode; a size of 0 puts
        // every child on a line of its own.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int usable = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child may be no wider than the usable width and has no height limit; a negative
            // usable width, when padding exceeds the width, is clamped to 0.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(usable, 0), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x > 0 test keeps at least one child on each line, so a child as wide as the line
            // is never pushed onto an empty line. With usable 300, spacing 10 and widths 120, 120
            // and 80, x is 260 after two children, and 260 + 80 = 340 > 300 moves the third child
            // to a new line.
            if (x > 0 && x + child.getMeasuredWidth() > usable) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x includes a trailing spacing after each child, so the fit test compares the next
            // child's right edge with usable, without counting a gap after it.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Only the last line's height is added here; each earlier line was added when its wrap
        // happened.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This matches onMeasure's usable width when the bounds equal the measured width; the two
        // wrap tests must agree, or children would land on lines other than the ones measured.
        int usable = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > usable) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // Each child is placed at its measured size, offset by the left padding and aligned to
            // the top of its line.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
