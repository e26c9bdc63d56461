/*
 * Paints the theme's list divider between the cells of a RecyclerView laid out by
 * GridLayoutManager; any other layout manager fails on the casts. getItemOffsets() reserves room
 * to the right and below each item, leaving out the cross-axis gap for the last item of each span
 * group. onDraw() then draws, for each visible child, a strip under it and a strip to its right,
 * skipping the right strip on the last cell of a span group and the bottom strip on the last row.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
  /**
   * Resolves android:listDivider from the context's theme, so that theme must define it.
   */
  private static final int[] ATTRS = new int[]{
      android.R.attr.listDivider};

  private Drawable divider;

  public GridDividerDecoration(Context context) {
    // The TypedArray is recycled right after reading because it is a pooled resource.
    final TypedArray a = context.obtainStyledAttributes(ATTRS);
    divider = a.getDrawable(0);
    a.recycle();
  }

  /**
   * Draws a strip below the child, widened on the right by one divider width so it also fills the
   * corner where it meets the vertical strip.
   */
  private void drawVertical(Canvas c, RecyclerView parent, int childIndex) {
    final View child = parent.getChildAt(childIndex);
    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();
    final int top = child.getBottom() + params.bottomMargin;
    final int bottom = top + divider.getIntrinsicHeight();
    final int left = child.getLeft() - params.leftMargin;
    final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();

    divider.setBounds(left, top, right, bottom);
    divider.draw(c);
  }

  /**
   * Draws a strip right of the child, lengthened downward by one divider height to cover the same
   * corner.
   */
  private void drawHorizontal(Canvas c, RecyclerView parent, int childIndex) {
    final View child = parent.getChildAt(childIndex);
    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
        .getLayoutParams();
    final int top = child.getTop() - params.topMargin;
    final int bottom = child.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
    final int left = child.getRight() + params.rightMargin;
    final int right = left + divider.getIntrinsicWidth();

    divider.setBounds(left, top, right, bottom);
    divider.draw(c);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
    int position = parent.getChildLayoutPosition(view);
    // In a vertical grid with span 3, positions 2, 5, 8 end a row and get only a bottom gap; other
    // positions also get a right gap.
    if (orientation == GridLayoutManager.VERTICAL && (position + 1) % span == 0) {
      outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    } else if (orientation == GridLayoutManager.HORIZONTAL && (position + 1) % span == 0) {
      outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    } else {
      outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int childCount = parent.getChildCount();
    int span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
    int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
    // Counts children in the last row; 7 children with span 3 gives 1, while 6 gives 0, which
    // becomes 3 because a full last row is still the last row.
    int remain = childCount % span;
    remain = remain == 0 ? span : remain;

    for (int i = 0; i < childCount; i++) {
      boolean horizontal = true;
      boolean vertical = true;
      // Uses child index rather than adapter position, so columns match only when the first
      // visible child starts a row.
      if (orientation == GridLayoutManager.VERTICAL && (i + 1) % span == 0) {
        horizontal = false;
      }
      // With 7 children and span 3, only child 6 gets no bottom strip; with 6 children, children 3
      // to 5 get none.
      if (orientation == GridLayoutManager.VERTICAL && i >= childCount - remain) {
        vertical = false;
      }
      if (orientation == GridLayoutManager.HORIZONTAL && (i + 1) % span == 0) {
        vertical = false;
      }
      if (orientation == GridLayoutManager.HORIZONTAL && i >= childCount - remain) {
        horizontal = false;
      }

      if (vertical) {
        drawVertical(c, parent, i);
      }
      if (horizontal) {
        drawHorizontal(c, parent, i);
      }
    }
  }
}
