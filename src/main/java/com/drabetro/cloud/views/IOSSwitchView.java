/*
 * Draws a two-state switch and toggles it on each click. onClick flips checked through setChecked,
 * which redraws, and then reports the new value to the listener. setChecked alone never notifies.
 * onDraw fills the track with the theme colour when on and with grey when off, and puts a white
 * thumb at the matching end.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.TemplateManager;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap flips it and tells the
 * listener the new state. It starts off.
 */
public class IOSSwitchView extends View implements View.OnClickListener {

    public interface OnToggleListener {
        void onToggle(boolean flag);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnToggleListener listener;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the state without telling the listener. */
    public void setChecked(boolean checked) {
        // Only stores the state and redraws, so setting the state from code never triggers
        // onToggle.
        this.checked = checked;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener is notified, so the listener receives the new
        // state.
        setChecked(!checked);
        if (listener != null) {
            listener.onToggle(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The wished size is 51 by 31 dp, which is 153 by 93 px at density 3; resolveSize then
        // fits it to the parent's specs.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec), resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height gives fully round track ends; the thumb is centred on this same radius.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? TemplateManager.getThemeColor(getContext()) : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb is shrunk by a fifteenth of the height: at a height of 93px the radius 46.5
        // minus 6.2 gives a thumb radius of 40.3px, leaving a rim of track around it.
        float inset = height / 15f;
        // The thumb's centre sits one radius in from the right end when on and from the left end
        // when off, so it fits inside the round end.
        float thumbX = checked ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, radius - inset, paint);
    }
}
