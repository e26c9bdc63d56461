/*
 * Makes a GridView measure its full content height so all of its items are laid out inside a
 * scrolling parent.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ServiceGridView extends GridView
{

	public ServiceGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ServiceGridView(Context context)
	{
		super(context);
	}

	public ServiceGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A very large AT_MOST height that still fits in a MeasureSpec lets the grid take as much
		// height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
