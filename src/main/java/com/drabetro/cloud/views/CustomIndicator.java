/*
 * Draws a row of ImageView items whose sizes, spacing and drawables come from XML attributes.
 * setCount rebuilds the row. setCurrentPosition shrinks every item to 60% with the normal
 * drawable, then gives the chosen item full size and the selected drawable. The count read in the
 * constructor builds no views; the row exists only after setCount.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomIndicator extends LinearLayout {
    private Context context;
    private List<ImageView> indicators=new ArrayList<ImageView>();
    /**
     * Read from the attributes but not turned into views until setCount runs.
     */
    private int count=0;
    private int currentPosition=0;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int itemWidth;
    private int itemHeight;
    private int spacing;

    /** Every constructor ends in the three-argument one, which stores context and reads the attributes. */
    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomIndicator);
        this.spacing = (int) typedArray.getDimension(2, 0);
        this.itemWidth = (int) typedArray.getDimension(5, 0);
        this.itemHeight = (int) typedArray.getDimension(1, 0);
        this.count = typedArray.getInteger(0, 0);
        this.normalDrawable=typedArray.getDrawable(3);
        this.selectedDrawable=typedArray.getDrawable(4);
        typedArray.recycle();
    }

    private void setItemSize(ImageView view, int width,int height){
        // The cast needs the LinearLayout params that buildIndicators set on each item; a size of
        // 0 means wrap content.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width=width==0?LayoutParams.WRAP_CONTENT:width;
        layoutParams.height=height==0?LayoutParams.WRAP_CONTENT:height;
        view.setLayoutParams(layoutParams);
    }


    private void buildIndicators(){
        setGravity(Gravity.CENTER);
        // The views of an earlier count go with the list, so calling setCount again leaves one row.
        indicators.clear();
        removeAllViews();
        for(int i=0;i<count;i++){
            ImageView indicatorItem=new ImageView(context);
            indicators.add(indicatorItem);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth==0?LayoutParams.WRAP_CONTENT:itemWidth,
                    itemHeight==0?LayoutParams.WRAP_CONTENT:itemHeight);
            // Spacing goes only between items, so three items with 8px spacing take 16px of
            // margins in all.
            if(i!=count-1){
                params.rightMargin=spacing;
            }
            indicatorItem.setLayoutParams(params);
            indicatorItem.setBackgroundDrawable(normalDrawable);
            addView(indicatorItem);
        }
        // Marks the first item and gives the rest the reduced size.
        setCurrentPosition(0);
    }

    public void setCount(int count) {
        this.count = count;
        this.currentPosition=0;
        buildIndicators();
    }

    /**
     * The position is clamped into 0..count-1; with count 0 there is nothing to mark.
     */
    public void  setCurrentPosition(int currentPosition){
        this.currentPosition=currentPosition;
        if(this.currentPosition<0){
            this.currentPosition=0;
        }
        // Example: with count 3, position 5 becomes 2 and -1 becomes 0. With count 0 this clamp
        // sets -1, which is why the return below comes before any indexing.
        if(this.currentPosition>count-1){
            this.currentPosition=count-1;
        }
        // shrink every item, then enlarge the selected one
        for(int i=0;i<count;i++){
            // An itemWidth of 20px gives 12px for unselected items; an unset size of 0 stays 0 and
            // so becomes wrap content.
            setItemSize(indicators.get(i),(int) (itemWidth*0.6f),(int) (itemHeight*0.6f));
            indicators.get(i).setBackgroundDrawable(normalDrawable);
        }
        if (count == 0) {
            return;
        }
        setItemSize(indicators.get(this.currentPosition), itemWidth,itemHeight);
        indicators.get(this.currentPosition).setBackgroundDrawable(selectedDrawable);
    }
}
