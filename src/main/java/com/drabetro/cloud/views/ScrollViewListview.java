/*
 * Makes a ListView measure every row at full height, so it can sit inside a scrolling parent
 * without being cut short. All four constructors forward straight to ListView.
 */
package com.drabetro.cloud.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewListview extends ListView
{

	public ScrollViewListview(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Replaces the parent's height limit with a very large AT_MOST size that still fits in a
		// MeasureSpec, so the list's measured height is the sum of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public ScrollViewListview(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public ScrollViewListview(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	/**
	 * This constructor exists only on API 21 and later, as the TargetApi annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ScrollViewListview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

	}

}
