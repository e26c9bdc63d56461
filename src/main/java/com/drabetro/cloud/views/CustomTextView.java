/*
 * Shrinks a TextView's text until it fits the width, starting from the size set in XML. initPaint
 * copies the view's paint and records that starting size in sp as the upper bound. autoFitText
 * runs on each text change and each width change. It measures with the copied paint and steps the
 * size down by 2 sp, to no less than 9 sp. A size is accepted once the view's height holds at
 * least 1.75 lines and at least as many lines as the text needs at that width.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自适应宽度的textView
 */
public class CustomTextView extends AppCompatTextView {
    private Paint paint;
    //用于存储最大可用的文字大小
    private float maxTextSize;
    //用于存储最小可用文字大小
    private static float MIN_TEXT_SIZE = 9;
    //默认文字大小
    private static float DEFAULT_TEXT_SIZE = 15;
    //最小文字大小
    private float minTextSize;
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    /**
     * 自动调整自适应文字大小和高度的核心函数
     * @param content 要显示的content
     * @param size 控件宽度
     */
    private void autoFitText(String content, int size){
        // Before layout the width is 0, so nothing is measured.
        if(size <= 0){
            return;
        }
        // The width left after horizontal padding.
        final int minSize = size - getPaddingLeft() - getPaddingRight();
        // Text that already fits at the paint's current size keeps its current size; nothing
        // enlarges it back toward maxTextSize.
        if(paint.measureText(content) <= minSize){
            return;
        }
        float textSize = maxTextSize;
        paint.setTextSize(textSize * getContext().getResources().getDisplayMetrics().scaledDensity);
        while(textSize > minTextSize && paint.measureText(content) > minSize){
            textSize -= 2;
            // The line height and the needed width here are measured with the paint still at its
            // size from before this step's decrement.
            double descent = Math.ceil(paint.getFontMetrics().descent -paint.getFontMetrics().top) + 2;
            //可容纳的行数
            float textHeight = (float) (this.getHeight()/descent);
            //所需的行数
            float textWidth = paint.measureText(content)/minSize;
            // Example: from a maxTextSize of 15, the loop tries 13, 11 and then 9; if no size
            // passes, the minimum check pins the result at 9.
            boolean bool = textHeight>=1.75&&textHeight>=textWidth;
            if(bool){
                break;
            }else if(textSize <= minTextSize){
                textSize = minTextSize;
                break;
            }
            paint.setTextSize(textSize * getContext().getResources().getDisplayMetrics().scaledDensity);
        }
        // The one-argument setTextSize takes sp, the same units as maxTextSize.
        setTextSize(textSize);
    }
    /**
     * 初始化画笔
     */
    private void initPaint(){
        paint = new Paint();
        paint.set(this.getPaint());
        //获取最开始的字号，也就是自己定义好的字号，动态调节不能超过这个值，否则会超出边界
        maxTextSize = this.getTextSize() / getContext().getResources().getDisplayMetrics().scaledDensity;
        // A starting size at or below 9 sp is replaced with 15 sp.
        if(maxTextSize <= MIN_TEXT_SIZE) {
            maxTextSize = DEFAULT_TEXT_SIZE;
        }
        minTextSize = MIN_TEXT_SIZE;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Only a change of width triggers a refit, since the fit is computed against the width.
        if (w != oldW) {
            autoFitText(getText().toString(), w);
        }
    }
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autoFitText(text.toString(), getWidth());
    }
}
