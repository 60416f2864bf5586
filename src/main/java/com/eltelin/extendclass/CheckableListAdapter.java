/*
 * SimpleAdapter whose rows carry a CheckBox shown only in selection mode. checkedStates holds one
 * Boolean per row; resetCheckedStates fills it and CheckClickListener flips it. getView reads it
 * by position, so resetCheckedStates must run with the current items before selection mode is
 * turned on, or get throws. Every returned view is resized from 800x480 design values through
 * ScreenInfo.
 */
package com.eltelin.extendclass;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eltelin.core.ScreenInfo;
import com.eltelin.user.R;

import java.util.ArrayList;
import java.util.List;

public class CheckableListAdapter extends SimpleAdapter 
{
  private boolean selectionMode = false;
  /**
   * Package-private so CheckClickListener can update it; getCheckedStates returns this same list
   * object.
   */
  ArrayList checkedStates = new ArrayList();
  
  public CheckableListAdapter(Context context, List items, int resource, String[] from,  int[] to) 
  {
    super(context, items, resource, from, to);
  }
  
  public ArrayList getCheckedStates() 
  {
		return checkedStates;
  }

  /**
   * Only the size of items is used; every row starts unchecked.
   */
  public void resetCheckedStates(ArrayList items) 
  {
    checkedStates.clear();
    for (int i = 0; i < items.size(); i++) 
    {
      checkedStates.add(false);
    }
    super.notifyDataSetChanged();
  }

  public void setSelectionMode(boolean selectionMode) 
  {
    this.selectionMode = selectionMode;
    this.notifyDataSetChanged();
  }

  public boolean isSelectionMode() 
  {
    return selectionMode;
  }
  
  @Override
  public int getCount() 
  {
    return super.getCount();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) 
  {
    View view = super.getView(position, convertView, parent);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.gallery_item_layout);
    // Sizes are applied again on every call, recycled views included; with ratios 1.28 and 1.25
    // the item becomes 179x175 px.
    ScreenInfo.setViewSize(layout, 140, 140);
    TextView textView = (TextView) view.findViewById(R.id.gallery_item_text);
    ScreenInfo.setViewSize(textView, 0, 70);
    ScreenInfo.setViewPadding(textView, 0,0,10,20);
    // Text size is in pixels from a 20 px design size, e.g. 25 px at ratioText 1.25.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * ScreenInfo.ratioText);
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.gallery_item_checkbox);
    ScreenInfo.setViewMargin(checkBox, 0, 0, 80, 0);
    if (selectionMode) 
    {
      checkBox.setVisibility(View.VISIBLE);
      checkBox.setChecked((Boolean) checkedStates.get(position));
    } 
    else 
    {
      // INVISIBLE rather than GONE keeps the checkbox's space, so rows keep one layout in both
      // modes.
      checkBox.setVisibility(View.INVISIBLE);
    }
    // A new listener is attached on each call, so a recycled view toggles the entry for its
    // current position.
    checkBox.setOnClickListener(new CheckClickListener(this, position));
    return view;
  }
  
    
}
