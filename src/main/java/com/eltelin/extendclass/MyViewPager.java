/*
 * ViewPager that can ignore user drags. While swipeLocked is true, both touch hooks return false
 * without running the ViewPager handling. setCurrentItem and scrollTo pass straight through, so
 * code can still change pages while swiping is locked.
 */
package com.eltelin.extendclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off with setSwipeLocked.
 */
public class MyViewPager extends ViewPager {
	
	private boolean swipeLocked = false;
	
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false means the pager never takes a gesture from its children.
		if (swipeLocked) 
		{
			return false;
		} 
		else 
		{
			return super.onInterceptTouchEvent(ev);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not consuming the event means a drag that reaches the pager does not move it.
		if (swipeLocked) 
		{
			return false;
		} 
		else 
		{
			return super.onTouchEvent(ev);
		}
	}
	
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	/**
	 * Passing true turns swiping off.
	 */
	public void setSwipeLocked(boolean locked) 
	{
		this.swipeLocked = locked;
	}
}
