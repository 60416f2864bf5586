/*
 * Click listener bound to one row position that flips the Boolean at that position in the
 * adapter's checkedStates. It does not notify the adapter, and checkedStates must already hold an
 * entry for the position.
 */
package com.eltelin.extendclass;

import android.view.View;

class CheckClickListener implements View.OnClickListener 
{
	  final CheckableListAdapter adapter;
	  private final int position;

	  CheckClickListener(CheckableListAdapter checkablelistadapter, int i) 
	  {
		    adapter = checkablelistadapter;
		    position = i;
	 }

	  @Override
	  public void onClick(View v) 
	  {
		    if (((Boolean)adapter.checkedStates.get(position)).booleanValue()) 
		    {
		    	adapter.checkedStates.set(position, false);
			}
	      else 
	      {
	    	  adapter.checkedStates.set(position, true);
	      }
	  }

}
