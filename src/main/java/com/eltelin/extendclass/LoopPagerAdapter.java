package com.eltelin.extendclass;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over existing views. With looping on, it reports Integer.MAX_VALUE pages and maps
 * each position by modulo.
 */
public class LoopPagerAdapter extends PagerAdapter
{
	private List items;
    private boolean looping;
   
	public LoopPagerAdapter(List items, boolean looping) 
	{
		this.items = items;
		this.looping = false;
		this.looping = looping;
	}

	@Override
	public int getCount() 
	{ 
		// An empty list with looping on still reports pages, and the modulo in instantiateItem
		// would then divide by zero.
		return looping ? Integer.MAX_VALUE : items.size();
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
			// For example, position 7 with 3 views shows view 1. A single view cannot be attached
			// twice, so neighbouring pages that map to the same view conflict when there are only
			// a few items.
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
