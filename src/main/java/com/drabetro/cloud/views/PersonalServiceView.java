/*
 * Adds drag-to-reorder to the PersonalMoreGridView grid. A long press records the pressed position
 * and dims that cell. The next up or cancel ends the drag and restores every visible cell. An up
 * over a different cell also asks a PersonalServiceAdapter to move the item. recommendSize is only
 * stored here for callers.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.PersonalServiceAdapter;

/**
 * The grid of services the user keeps on the home page, as tall as its rows. A long press picks
 * a service up; releasing it over another cell moves it there (PersonalServiceAdapter.moveItem).
 * The first recommendSize services are the server's recommendations.
 */
public class PersonalServiceView extends PersonalMoreGridView implements AdapterView.OnItemLongClickListener {

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int recommendSize;
    /**
     * INVALID_POSITION while no drag is running. The long press sets it and the end of the gesture
     * clears it.
     */
    private int dragPosition = INVALID_POSITION;

    public PersonalServiceView(Context context) {
        super(context);
        setOnItemLongClickListener(this);
    }

    public PersonalServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public PersonalServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(this);
    }

    public void setRecommendSize(int recommendSize) {
        this.recommendSize = recommendSize;
    }

    public int getRecommendSize() {
        return recommendSize;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        view.setAlpha(0.5f);
        // Returning true consumes the long press, so no item click fires for the same touch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // pointToPosition gives INVALID_POSITION over a gap or outside the cells, and that
            // drops the move.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            int from = dragPosition;
            dragPosition = INVALID_POSITION;
            // Every visible child is reset, not only the view that was long-pressed.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(1f);
            }
            // A cancel only ends the drag; a move needs an up over another cell. For example, a
            // long press on 2 released over 5 calls moveItem(2, 5).
            if (ev.getAction() == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != from
                    && getAdapter() instanceof PersonalServiceAdapter) {
                ((PersonalServiceAdapter) getAdapter()).moveItem(from, target);
            }
            // The ending event is consumed and never reaches the grid's own handling.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
