/*
 * Adapter for program rows, where each item is a HashMap whose name entry is shown in one
 * TextView. A row is inflated and scaled through ScreenInfo once, then cached with a
 * ProgramViewHolder in the view tag. Later calls only rebind the name and the background.
 * selectedPosition picks the highlighted row and starts at 0, so the first row is highlighted
 * until it is changed.
 */
package com.eltelin.extendclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelin.core.ScreenInfo;
import com.eltelin.user.R;

import java.util.HashMap;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter 
{
	private Context context = null;
	private List items;
	private int resource;
	private int selectedPosition;
	
	/**
	 * Only stores the value; the caller must call notifyDataSetChanged for visible rows to
	 * repaint.
	 */
	public void setSelectedPosition(int selectedPosition) 
	{
		this.selectedPosition = selectedPosition;
	}

	public ProgramListAdapter(Context context, List items, int resource) 
	{
		this.context = context;
		this.items = items;
		this.resource = resource;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Items must be HashMap<String, Object> with a String under name, or the casts throw.
		HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
		
		 ProgramViewHolder programViewHolder = null;
		// Scaling happens only when a row is inflated; recycled rows keep their sizes, so
		// ScreenInfo must be set up before the first row is shown.
		if (convertView == null) 
		{
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(resource, parent, false);
			programViewHolder = new ProgramViewHolder(this);
			programViewHolder.layoutView = (LinearLayout)convertView.findViewById(R.id.program_item_layout);
			ScreenInfo.setViewSize(programViewHolder.layoutView, 0, 50);
			ScreenInfo.setViewPadding(programViewHolder.layoutView, 0, 2, 0, 0);
			programViewHolder.nameView = (TextView)convertView.findViewById(R.id.program_list_name);
			programViewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0F * ScreenInfo.ratioText);

			convertView.setTag(programViewHolder);
		}
		else
		{
			programViewHolder = (ProgramViewHolder) convertView.getTag();
		}
		
		if (items != null && items.size() > 0) 
		{
			programViewHolder.nameView.setText((String) map.get("name"));
		}
				
		
		// The background is set on every call because a recycled row may have been the highlighted
		// one; colours are ARGB, and the unselected one is partly transparent.
		if(position == selectedPosition)
		{
			//选中背景色
			convertView.setBackgroundColor(0XFF0099CC);
		}
		else
		{
			convertView.setBackgroundColor(0XAA1E1E1C);
		}
		
		
		
		return convertView;
	}

}
