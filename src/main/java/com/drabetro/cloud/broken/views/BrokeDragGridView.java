/*
 * A grid that reorders its cells by long-press drag on top of DragGridView, whose fields
 * (dragPosition, startPosition, dropPosition, columnCount and others) carry the drag state between
 * calls. The long-click listener snapshots the pressed cell, starts the drag and hides the
 * original. onMove then animates every cell between the start and the target one slot toward the
 * gap. When the target cell's animation ends, the adapter exchanges the items. onDrop records the
 * final position and lets the adapter show the dropped item again. The adapter must be a
 * BrokeMenuAdapter, and position 0 can neither be dragged nor used as a target.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.core.broke.adapter.BrokeMenuAdapter;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cnhubei.R;

// 支持长按拖动排序的网格
public class BrokeDragGridView extends DragGridView {

    public BrokeDragGridView(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public BrokeDragGridView(Context paramContext, AttributeSet paramAttrs) {
        super(paramContext, paramAttrs);
        init(paramContext);
    }

    public BrokeDragGridView(Context paramContext, AttributeSet paramAttrs, int paramInt) {
        super(paramContext, paramAttrs, paramInt);
        init(paramContext);
    }


    public void setLongClickEnable(boolean longClickEnable) {
        // When false, the long-click callback consumes the press and returns without starting a
        // drag.
        longClickEnabled = longClickEnable;
    }

    @Override
    protected void onDrop(int dragX, int dragY) {
        // pointToPosition returns -1 when the point is over no item.
        dropPosition = pointToPosition(dragX, dragY);
        BrokeMenuAdapter adapter = (BrokeMenuAdapter) getAdapter();
        adapter.setShowDropItem(true);
        // The dragged cell was hidden in onDragStart; showing it again and refreshing the grid
        // makes it visible at its new slot.
        adapter.notifyDataSetChanged();
        isDropped = true;
    }

    @Override
    protected void onDragStart() {
        ((BrokeMenuAdapter) getAdapter()).setShowDropItem(false);
    }

    @Override
    public void onMove(int moveX, int moveY) {
        int newPosition = this.pointToPosition(moveX, moveY);// 移动到的position
        // A value above zero rules out both -1 (no item) and the fixed first cell, so the inner -1
        // test always passes.
        if (newPosition > 0) {
            if (newPosition != -1) {
                if (newPosition != startPosition) {
                    dropPosition = newPosition;
                    if (startPosition != dragPosition) {
                        startPosition = dragPosition;
                    }
                    // startPosition was just set equal to dragPosition, so offset is dropPosition
                    // - startPosition. Dragging from 2 to 5 gives offset 3, and cells 3, 4 and 5
                    // move.
                    final int offset;
                    if (startPosition == dragPosition || startPosition != dropPosition) {
                        offset = dropPosition - startPosition;// 偏移量
                    } else {
                        offset = 0;
                    }
                    if (offset == 0) {
                        return;
                    }
                    int chanageCount = Math.abs(offset);// 移动Item数
                    if (newPosition != startPosition) {
                        ((ViewGroup) getChildAt(startPosition - getFirstVisiblePosition())).setVisibility(View.INVISIBLE);
                        // One step is a cell plus its gap, measured in the cell's own size. With
                        // itemWidth 100 and horizontalSpacing 10, dx is 1.1.
                        float dx = (float) horizontalSpacing / itemWidth + 1;
                        float dy = (float) verticalSpacing / itemHeight + 1;
                        for (int i = 0; i < chanageCount; i++) {
                            float cx, cy;
                            //startPosition 是原来的 dropPosition是挪到位置了
                            if (offset > 0) {
                                // Moving forward, each cell shifts one slot left. A cell that
                                // opens a new row (holdPosition % 4 == 0) and is not in the start
                                // row wraps to the last of four columns one row up. With 4
                                // columns, start 2 and drop 5, cell 3 moves left, cell 4 moves
                                // 3*dx right and up, and cell 5 moves left.
                                holdPosition = startPosition + i + 1;
                                if (startPosition / columnCount != holdPosition / columnCount && holdPosition % 4 == 0)// 左侧往上放，由左边开始
                                {
                                    cx = 3 * dx;
                                    cy = -dy;
                                } else {
                                    cx = -dx;
                                    cy = 0;
                                }
                            } else {
                                // Moving backward, each cell shifts one slot right. A cell at the
                                // end of a four-column row wraps to the first column one row down.
                                // With start 5 and drop 2, cell 4 moves right, cell 3 moves 3*dx
                                // left and down, and cell 2 moves right.
                                holdPosition = startPosition - i - 1;
                                if (startPosition / columnCount != holdPosition / columnCount && (holdPosition + 1) % 4 == 0)// 左侧往下放，由左边开始
                                {
                                    cx = -3 * dx;
                                    cy = dy;
                                } else {
                                    cx = dx;
                                    cy = 0;
                                }
                            }
                            ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - getFirstVisiblePosition());
                            Animation moveAnimation = getMoveAnimation(cx, cy);
                            moveView.startAnimation(moveAnimation);
                            if (holdPosition == dropPosition) {
                                // The animation's toString includes its identity, so it marks the
                                // animation of the cell landing on the target slot.
                                lastAnimationId = moveAnimation.toString();
                            }
                            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isMoving = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Only the target cell's animation commits the move. It swaps
                                    // the adapter items, then moves both drag and start to the new
                                    // slot so the next onMove measures from there.
                                    if (animation.toString().equalsIgnoreCase(lastAnimationId)) {
                                        ((BrokeMenuAdapter) getAdapter()).exchange(dragPosition, dropPosition);
                                        dragPosition = dropPosition;
                                        startPosition = dropPosition;
                                        isMoving = false;
                                    }
                                }

                            });
                        }

                    }

                }
            }
        }
    }

    @Override
    public void setOnItemClickListener(MotionEvent ev) {
        OnItemLongClickListener callBack = new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!longClickEnabled) {
                    return true;
                }

                // A position equal to the adapter count is refused; it is past the last data item.
                if (parent.getAdapter().getCount() == position) {
                    return false;
                }
                int touchX = (int) ev.getX();
                int touchY = (int) ev.getY();
                // 开始拖动
                dragPosition = position;
                startPosition = dragPosition;
                if (dragPosition <= 0) {// 第一个不可拖动
                    return false;
                }

                ViewGroup viewgroup = (ViewGroup) getChildAt(startPosition
                        - getFirstVisiblePosition());
                TextView textview = (TextView) viewgroup
                        .findViewById(R.id.text_item);

                ImageView delete = (ImageView) viewgroup.findViewById(R.id.deleteindicator);
                delete.setVisibility(INVISIBLE);
                textview.setSelected(true);
                textview.setEnabled(false);

                textview.setBackgroundDrawable(ActivityUtils.createDraggableChannelShape(getContext()));

                itemHeight = viewgroup.getHeight();
                itemWidth = viewgroup.getWidth();

                itemTotalCount = getCount();
                // rowCount is count / columnCount rounded up. For example, 10 items in 4 columns
                // gives 2 remainder 2, so 3 rows.
                int yushu = itemTotalCount / columnCount;
                remainder = itemTotalCount % columnCount;
                if (remainder != 0) {
                    rowCount = yushu + 1;
                } else {
                    rowCount = yushu;
                }
                if (startPosition != -1) {
                    // 计算点击的位置
                    dragOffsetX = downX - viewgroup.getLeft();
                    dragOffsetY = downY - viewgroup.getTop();

                    // 计算拖动View在Grid中的位置
                    windowX = (int) (ev.getRawX() - touchX);
                    windowY = (int) (ev.getRawY() - touchY);

                    dragItemView = viewgroup;
                    // Rebuilding the cache makes the bitmap include the selected, disabled look
                    // and the draggable background just applied. createBitmap copies it, so the
                    // copy survives later cache changes.
                    dragItemView.destroyDrawingCache();
                    dragItemView.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
                    vibrator.vibrate(50);
                    startDrag(bm, (int) ev.getRawX(), (int) ev.getRawY());
                    onDragStart();
                    dragItemView.setVisibility(INVISIBLE);
                    isMoving = false;

                    // Stops parent views from taking over the following move events while the drag
                    // runs.
                    requestDisallowInterceptTouchEvent(true);

                    return true;
                } else {
                    return false;
                }
            }

        };
        setOnItemLongClickListener(callBack);
    }
}
