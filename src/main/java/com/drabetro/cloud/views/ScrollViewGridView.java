/*
 * Makes a GridView measure its full content height, so every row is laid out when it is nested
 * inside a vertical scrolling parent.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *  修复 GridView 嵌套竖型 ScrollView 显示不全的问题
 *
 */

public class ScrollViewGridView extends GridView
{

	public ScrollViewGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollViewGridView(Context context)
	{
		super(context);
	}

	public ScrollViewGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold
		// the mode. AT_MOST with it lets the grid grow as tall as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
