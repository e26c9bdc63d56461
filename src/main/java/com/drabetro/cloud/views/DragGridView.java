/*
 * Handles the touch side of reordering a grid by dragging. On each ACTION_DOWN,
 * onInterceptTouchEvent records the point and calls the setOnItemClickListener(MotionEvent) hook,
 * which is empty here. Once a subclass has set dragPosition and called startDrag, onTouchEvent
 * consumes every event. A move makes onDrag carry a translucent floating picture with the finger
 * and, while isMoving is false, calls onMove. A lift or a cancel removes the picture and calls
 * onDrop. Subclasses fill and read the protected fields, and must call init, which fetches the
 * window manager and spacing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid whose cells can be reordered by dragging: a long press lifts a picture of the cell
 * (startDrag), moving calls onMove with the finger's place, and lifting calls onDrop. Subclasses
 * decide in setOnItemClickListener(MotionEvent) which long presses start a drag and move the
 * adapter's items in onMove/onDrop.
 */
public class DragGridView extends GridView {

    protected boolean longClickEnabled = true;
    protected boolean isMoving;
    protected boolean isDropped;
    /**
     * INVALID_POSITION until a subclass sets it; onTouchEvent takes over events only while this is
     * valid and a picture is shown.
     */
    protected int dragPosition = INVALID_POSITION;
    protected int dropPosition = INVALID_POSITION;
    protected int startPosition = INVALID_POSITION;
    protected int holdPosition;
    protected int itemWidth;
    protected int itemHeight;
    protected int itemTotalCount;
    /**
     * Column count for subclasses' position maths; it stays 4 unless init or setNumColumns gives a
     * positive count.
     */
    protected int columnCount = 4;
    protected int rowCount;
    protected int remainder;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int downX;
    protected int downY;
    protected int windowX;
    protected int windowY;
    /**
     * dragOffsetX and dragOffsetY are the finger's offset inside the lifted cell, set by
     * subclasses. Subtracting them from the raw point keeps the same spot of the picture under the
     * finger.
     */
    protected int dragOffsetX;
    protected int dragOffsetY;
    protected String lastAnimationId;
    protected View dragItemView;
    protected Vibrator vibrator;

    /**
     * Null unless init ran. In that case startDrag still makes a picture and onTouchEvent still
     * takes over, but nothing is shown or moved on screen.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private ImageView dragImageView;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Reads the services and the grid's spacing; subclasses call it from their constructors. */
    protected void init(Context context) {
        // Looked up here rather than in the constructors, so only subclasses that call init get
        // these services.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        horizontalSpacing = getHorizontalSpacing();
        verticalSpacing = getVerticalSpacing();
        // Only a positive count replaces the default of 4.
        if (getNumColumns() > 0) {
            columnCount = getNumColumns();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (numColumns > 0) {
            columnCount = numColumns;
        }
    }

    /**
     * The spacing overrides keep the cached fields in step with the grid, so subclasses' cell
     * maths stay correct after a change at run time.
     */
    @Override
    public void setHorizontalSpacing(int spacing) {
        super.setHorizontalSpacing(spacing);
        horizontalSpacing = spacing;
    }

    @Override
    public void setVerticalSpacing(int spacing) {
        super.setVerticalSpacing(spacing);
        verticalSpacing = spacing;
    }

    /** Installs, for the press that ev starts, the long-click handling that may start a drag. */
    public void setOnItemClickListener(MotionEvent ev) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected; every event still goes to GridView, which decides whether
        // to intercept. windowX and windowY get the same view-relative point as downX and downY.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            windowX = (int) ev.getX();
            windowY = (int) ev.getY();
            // The hook runs for each new press, so a subclass can pick the cell under (downX,
            // downY) before any long press fires.
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both a shown picture and a valid dragPosition are required; otherwise GridView handles
        // the event, and normal scrolling and clicks keep working.
        if (dragImageView != null && dragPosition != INVALID_POSITION) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates move the picture window, while the view-relative x
                    // and y go to onMove, where pointToPosition can use them.
                    onDrag((int) ev.getRawX(), (int) ev.getRawY());
                    // While a subclass has isMoving set, moves still carry the picture, but onMove
                    // is skipped.
                    if (!isMoving) {
                        onMove(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The picture is removed before onDrop, so the floating window is already gone
                    // when the subclass handles the drop.
                    stopDrag();
                    onDrop(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
            // Every event is consumed while dragging, so the grid neither scrolls nor clicks under
            // the picture.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the lifted cell's picture under the finger at the screen point (rawX, rawY). */
    public void startDrag(Bitmap bitmap, int rawX, int rawY) {
        // Any earlier picture is cleared first, so repeated calls never leave a stray window
        // behind.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.START;
        // The cell's screen corner: the finger's screen point less its offset inside the cell.
        windowParams.x = rawX - dragOffsetX;
        windowParams.y = rawY - dragOffsetY;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touches fall through to the grid, which keeps
        // getting the move and up events. Layout in screen lets x and y be whole-screen
        // coordinates, matching getRawX and getRawY.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.alpha = 0.8f;
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        // Without a window manager the picture view is made but never shown.
        if (windowManager != null) {
            windowManager.addView(dragImageView, windowParams);
        }
    }

    /** Moves the lifted picture with the finger. */
    protected void onDrag(int rawX, int rawY) {
        if (dragImageView != null && windowManager != null) {
            windowParams.x = rawX - dragOffsetX;
            windowParams.y = rawY - dragOffsetY;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    protected void stopDrag() {
        if (dragImageView != null) {
            if (windowManager != null) {
                windowManager.removeView(dragImageView);
            }
            // Setting this to null ends the drag as far as onTouchEvent is concerned, and events
            // go back to GridView.
            dragImageView = null;
        }
    }

    /** Called when a drag starts, before the lifted cell is hidden. */
    protected void onDragStart() {
    }

    /** Called as the finger moves to (moveX, moveY) while dragging. */
    public void onMove(int moveX, int moveY) {
    }

    /** Called when the finger lifts at (dragX, dragY). */
    protected void onDrop(int dragX, int dragY) {
        // When the finger lifts outside every cell, for example between cells or past the last
        // one, pointToPosition gives INVALID_POSITION.
        dropPosition = pointToPosition(dragX, dragY);
        isDropped = true;
    }

    /** Slides a cell by (toX, toY) of its own size, staying where it ends. */
    public Animation getMoveAnimation(float toX, float toY) {
        // The values are fractions of the cell's own size: toX of -1 slides the cell one cell
        // width to the left, and grid spacing is not counted.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
        // Fill-after keeps the cell drawn at its end point; its real place in the layout does not
        // change until the adapter's items move.
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }
}
