/*
 * Shows a title with a vertical line and a horizontal line from its own layout, styled once from
 * XML attributes when it is built. The one-argument constructor passes null attributes, so every
 * value falls back to its default. After construction only the text and the vertical line's
 * visibility can change.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cnhubei.R;

public class LiveUnderLineTextView extends RelativeLayout {


    private TextView titleView;
    private View verticalLine;
    private View horizontalLine;

    public LiveUnderLineTextView(Context context) {
        this(context, null);
    }

    // 初始化属性
    private void initAttributes(Context context, AttributeSet attrs) {

        // 加载布局
        inflate(context, R.layout.live_underline_textview_layout, this);
        // The title is looked up by androidx.core's text id, so the inflated layout has to use
        // that id for it.
        titleView = this.findViewById(androidx.core.R.id.text);
        verticalLine = this.findViewById(R.id.vertical_line);
        horizontalLine = this.findViewById(R.id.horiziontal_line);

        // attrs 是在布局中调用的时候传递的
        TypedArray ta = context.obtainStyledAttributes(attrs, com.drabetro.cnhubei.R.styleable.LiveUnderLineTextView);
        // A missing title attribute gives null, which leaves the text empty.
        String title = ta.getString(2);
        titleView.setText(title);

        // 字体颜色
        int titleColor = ta.getColor(4, this.getContext().getResources()
                .getColor(R.color.color_666666));
        titleView.setTextColor(titleColor);

        // 字体大小
        int titleSize = ta.getDimensionPixelSize(5, this.getContext().getResources()
                .getDimensionPixelSize(R.dimen.DIMEN_15DP));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // 竖直线颜色
        int verticalColor = ta.getColor(6, this.getContext().getResources()
                .getColor(com.drabetro.cnhubei.R.color.color_999999));
        verticalLine.setBackgroundColor(verticalColor);

        // 横线颜色
        int horizientalColor = ta.getColor(0, ActivityUtils
                .getThemeColor(this.getContext()));
        // Unless the attribute is set, the horizontal line takes the theme colour as read at
        // construction.
        horizontalLine.setBackgroundColor(horizientalColor);

        // 读取但未使用的颜色属性
        ta.getColor(3, ActivityUtils
                .getThemeColor(this.getContext()));

        // 横线的上外边距
        int horizontalSpacing = ta.getDimensionPixelSize(9,
                this.getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP));
        RelativeLayout.LayoutParams horizontalParams = (RelativeLayout.LayoutParams) horizontalLine.getLayoutParams();
        // setMargins replaces all four margins, so any left, right or bottom margin from the
        // layout file is reset to 0.
        horizontalParams.setMargins(0, horizontalSpacing, 0, 0);
        horizontalLine.setLayoutParams(horizontalParams);

        // 竖线的左外边距
        int verticalSpacing = ta.getDimensionPixelSize(1, this
                .getContext().getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP));
        RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        verticalParams.setMargins(verticalSpacing, 0, 0, 0);
        verticalLine.setLayoutParams(verticalParams);

        // 竖线的高度
        int leftSpacing = ta.getDimensionPixelSize(7, this.getContext()
                .getResources().getDimensionPixelSize(R.dimen.DIMEN_17DP));
        // These are the same LayoutParams as above, so setting the height keeps the left margin
        // already applied.
        RelativeLayout.LayoutParams BaseParams = (RelativeLayout.LayoutParams) verticalLine.getLayoutParams();
        BaseParams.height = leftSpacing;
        verticalLine.setLayoutParams(BaseParams);
        // 是否显示竖线
        int verticalVisiable = ta.getInt(8, 0);
        // 0, the default, shows the line; any other value hides it with GONE, which also frees its
        // space.
        if (verticalVisiable == 0) {
            verticalLine.setVisibility(View.VISIBLE);
        } else {
            verticalLine.setVisibility(View.GONE);
        }

        // Recycled only after the last read, since the TypedArray cannot be used afterwards.
        ta.recycle();
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, not the XML attribute's scheme of
     * 0 or any other value.
     */
    public void setVerticalLineVisiable(int visibility) {
        verticalLine.setVisibility(visibility);
    }

    public LiveUnderLineTextView(Context context, AttributeSet attrs) {
        // The one-argument constructor also arrives here through this(context, null).
        super(context, attrs);
        // 初始化属性
        initAttributes(context, attrs);
    }
}
