/*
 * Draws a round progress indicator: a solid disc in cricleColor, a centred number or label, and a
 * progress arc or pie slice whose sweep is progress/max of 360 degrees. The three-argument
 * constructor reads colours, sizes, max, the text flag and the style from styled attributes, and
 * setters can change them later. setProgress, setText and setTextAndLabel post a redraw. The other
 * setters do not, so their changes show on the next redraw. onDraw reads every field again on each
 * pass.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cnhubei.R;

public class RoundProgressBar extends View {
    private Paint paint = new Paint();
    private int cricleColor; // 环的颜色
    private int cricleProgressColor; // 圆环已进入过的颜色
    private int textColor; // 百分比的字颜色
    private float textSize; // 字体大小
    private float roundWidth;
    private int max; // 最大进度
    /**
     * Starts at 100, so until setProgress is called the sweep is 360 * 100 / max.
     */
    private int progress = 100; // 当前进度
    private boolean textIsDisplayable;
    private int style; // 实心或圆环,0是圆环,1是实心
    private String displayText = "";// 不显示数字时显示的文字
    /**
     * Integer drawn in the centre. Zero makes onDraw show displayText instead.
     */
    private int text;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Sets the number and the fallback label together and posts one redraw for both.
     */
    public void setTextAndLabel(int text, String displayText) {
        this.text = text;
        this.displayText = displayText;
        this.postInvalidate();
    }


    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /**
     * Synchronized like setMax and setProgress, so reads of max and progress share one lock with
     * their writes.
     */
    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Only the width is used, for both centre coordinates, so the drawing assumes square
        // bounds. Example: width 100 and roundWidth 4 give centre 50 and radius 48.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(cricleColor); // 设置圆环的颜色
        // With FILL the background is a solid disc of the given radius. The stroke width set next
        // only takes effect once the style becomes STROKE below.
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        // This local shadows the textSize field and holds the int text. this.textSize below still
        // means the font size.
        int textSize = text;
        float textWidth = paint.measureText(textSize + "");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // The number is drawn only when display is enabled, the number is non-zero and style is 0.
        // Otherwise the label is drawn. Both are centred horizontally by subtracting half the
        // measured width, with the baseline at radius plus half the font size.
        if (textIsDisplayable && textSize != 0.0 && style == 0) {
            canvas.drawText(textSize + "", centre
                    - textWidth / 2, radius + this.textSize / 2, paint); // 画出进度百分比
        } else {
            float stringWidth = paint.measureText(displayText);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(displayText, centre - stringWidth / 2, radius + this.textSize / 2, paint);
        }
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度

        paint.setColor(cricleProgressColor);  // 设置进度的颜色
        float left = centre - radius;
        float right = centre + radius;
        // The arc bounds are the disc's bounding square inset on every side by the 2dp dimension.
        RectF oval = new RectF(left + getResources().getDimension(R.dimen.DIMEN_2DP),
                left + getResources().getDimension(R.dimen.DIMEN_2DP),
                right - getResources().getDimension(R.dimen.DIMEN_2DP),
                right - getResources().getDimension(R.dimen.DIMEN_2DP)); // 圆弧的边界

        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // Sweep starts at 0 degrees and uses integer maths, multiplying before dividing.
                // Example: progress 25 and max 100 give 90 degrees.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The pie slice is skipped at zero progress.
                if (progress != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画扇形
                break;
            }
            default:
                break;
        }

    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public synchronized void setMax(int max) {
        // max must be positive because onDraw divides by it.
        if (max <= 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Negative values throw. Values above max are clamped, so with max 100, setProgress(150)
        // stores 100.
        if (progress >= 0) {
            if (progress > max)
                progress = max;
            if (progress <= max) {
                this.progress = progress;
                postInvalidate();
            }
        } else {
            throw new IllegalArgumentException("progress not less than 0");
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setText(int text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Passes the value straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisiable(int visiable) {
        setVisibility(visiable);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices are positions in the RoundProgressBar styleable: 0 max, 1 circle colour, 2
        // progress colour, 3 ring width, 4 style, 5 text colour, 6 text flag, 7 text size. The
        // array is recycled after the reads.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.RoundProgressBar);
        cricleColor = mTypedArray.getColor(1, getResources().getColor(R.color.color_50000000));
        cricleProgressColor = mTypedArray.getColor(2, Color.WHITE);
        textColor = mTypedArray.getColor(5, Color.WHITE);
        textSize = mTypedArray.getDimension(7, getResources().getDimension(R.dimen.DIMEN_12DP));
        roundWidth = mTypedArray.getDimension(3, getResources().getDimension(R.dimen.DIMEN_2DP));
        // The default max is a dimension resource cast to int, so its value is in pixels and
        // varies with screen density.
        max = mTypedArray.getInteger(0, (int) getResources().getDimension(R.dimen.DIMEN_50DP));
        textIsDisplayable = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(4, 0);
        mTypedArray.recycle();
    }

}
