/*
 * A ViewPager whose swipe handling can be switched off. When noScroll is set, both touch hooks
 * return false before reaching the pager, so it never starts a drag and touches fall through to
 * children. setCurrentItem still changes pages from code.
 */
package com.quamelia.ysmj.mobile.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的 ViewPager, 禁止后只能由代码切换页面
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Short-circuits, so when disabled the superclass never sees the event and holds no drag
		// state.
		return !noScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !noScroll && super.onTouchEvent(event);
	}
}
