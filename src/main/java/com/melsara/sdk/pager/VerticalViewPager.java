/*
 * Each event is rescaled in place into the pager's horizontal frame. onInterceptTouchEvent swaps
 * it back afterwards because the same event object then goes on to the child views.
 */
package com.melsara.sdk.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 上下滑动翻页的 ViewPager：触摸的横纵坐标互换后交给 ViewPager
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		// Maps proportionally, e.g. on a 1080x1920 view a touch at (540, 480) becomes (270, 960);
		// applied twice it gives back (540, 480).
		float x = ev.getY() / getHeight() * getWidth();
		float y = ev.getX() / getWidth() * getHeight();
		ev.setLocation(x, y);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
