package com.eltelin.extendclass;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over existing views. With looping on and at least three views, it reports
 * Integer.MAX_VALUE pages and maps each position by modulo.
 */
public class LoopPagerAdapter extends PagerAdapter
{
	private List items;
    private boolean looping;
   
	public LoopPagerAdapter(List items, boolean looping) 
	{
		this.items = items;
		this.looping = looping;
	}

	@Override
	public int getCount() 
	{ 
		// A view can be attached only once, and a page and its two neighbours are attached at the
		// same time, so fewer than three views do not loop.
		return looping && items.size() >= 3 ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
		
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		if (position >= items.size()) 
		{
			// For example, position 7 with 3 views shows view 1.
			int realPosition = position % items.size();
			container.addView((View) items.get(realPosition));
			return items.get(realPosition);
		} 
		else 
		{
			container.addView((View) items.get(position));
			return items.get(position);
		}
	}
    
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		// Uses the same position mapping as instantiateItem.
		if (position >= items.size()) 
		{
			int realPosition = position % items.size();
			((ViewPager) container).removeView((View) items.get(realPosition));
		} 
		else 
		{
			((ViewPager) container).removeView((View) items.get(position));
		}
	}
}
