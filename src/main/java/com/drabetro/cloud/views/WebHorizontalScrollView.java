/*
 * Vertical ScrollView that asks its parents to stop intercepting touches once a drag moves more
 * sideways than vertically, while still returning ScrollView's own intercept result.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 处理内嵌水平滑动容器的触摸事件冲突
 */
public class WebHorizontalScrollView extends ScrollView {
	
	private float downX;
	private float downY;
	
	
	public WebHorizontalScrollView(Context context) {
		super(context);
	}
	
	public WebHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WebHorizontalScrollView(Context context, AttributeSet attrs, int
			defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			// Example: down at (100,100), move to (160,120): 60 > 20, so parents are told not to
			// intercept.
			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX() - downX;
				if (Math.abs(moveX) > Math.abs(ev.getY() - downY))
				{ // 横向滑动时阻止父控件拦截Touch事件
					requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
}
