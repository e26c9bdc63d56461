/*
 * Draws a vertical column of index letters, A to Z and # by default, and maps a finger's height to
 * the letter under it. Touch handling highlights the strip and, when the touched letter changes,
 * tells the listener and fills up to two tip views; lifting or cancelling clears it all. onDraw
 * paints the selected index in the highlight color.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

public class SideBar extends View {
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};
    private TextView tipView;
    private TextView tipViewSecondary;
    /**
     * -1 means none selected, which also lets the same letter fire again after a lift.
     */
    private int selectedIndex = -1;
    private LetterChangedListener listener;
    private Paint paint = new Paint();

    public interface LetterChangedListener {
        void onLetterSelected(String letter);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters != null && letters.length != 0) {
            int action = event.getAction();
            float y = event.getY();
            // Height 540 with 27 letters and y=100 gives 100/540*27 = 5, letter F. The cast
            // truncates toward zero, so slightly above the top still yields 0; y at or past the
            // height gives an index the range check rejects.
            int index = (int) ((y / ((float) getHeight())) * ((float) letters.length));
            // Up or cancel clears the highlight and hides the tip views. Every other action,
            // including down and move, highlights.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setBackgroundDrawable(new ColorDrawable(0));
                selectedIndex = -1;
                invalidate();
                if (tipView != null) {
                    tipView.setVisibility(INVISIBLE);
                }
                if (tipViewSecondary != null) {
                    tipViewSecondary.setVisibility(INVISIBLE);
                }
            } else {
                setBackgroundResource(R.drawable.sidebar_background);
                // Moves within one letter fire nothing; only a change to a valid index notifies
                // and redraws.
                if (selectedIndex != index && index >= 0 && index < letters.length) {
                    if (listener != null) {
                        listener.onLetterSelected(letters[index]);
                    }
                    if (tipView != null) {
                        tipView.setText(letters[index]);
                        tipView.setVisibility(VISIBLE);
                    }
                    if (tipViewSecondary != null) {
                        tipViewSecondary.setText(letters[index]);
                        tipViewSecondary.setVisibility(VISIBLE);
                    }
                    selectedIndex = index;
                    invalidate();
                }
            }
            // Always reports the event handled, and the base dispatch never runs.
            return true;
        } else {
            return true;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters != null && letters.length != 0) {
            int height = getHeight();
            int width = getWidth();
            // Integer slot height; each baseline sits at the bottom of its slot,
            // (i+1)*singleHeight, centered across by measured width.
            int singleHeight = height / letters.length;
            for (int i = 0; i < letters.length; i++) {
                paint.setColor(Color.parseColor("#8E8E8E"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(20.0f);
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#c70504"));
                    paint.setFakeBoldText(true);
                }
                canvas.drawText(letters[i], ((float) (width / 2)) - (paint.measureText(letters[i]) / 2.0f),
                        ((float) (i * singleHeight)) + ((float) singleHeight), paint);
                // Clears the selected letter's color and fake bold before the next letter.
                paint.reset();
            }
        }
    }

    public void setLetters(String[] letters) {
        // Empty input hides the bar and keeps the previous letters.
        if (letters == null || letters.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.letters = letters;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // One DIMEN_20DP slot per letter; layout params must already exist here.
        lp.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP) * letters.length;
        setLayoutParams(lp);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(LetterChangedListener ll) {
        listener = ll;
    }

    public void setShowChooseText(TextView tip) {
        // Second tip view, shown and hidden together with the one from setTextView.
        tipViewSecondary = tip;
    }

    public void setTextView(TextView tipView) {
        this.tipView = tipView;
    }
}
