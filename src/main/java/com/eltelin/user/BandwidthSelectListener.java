/*
 * Writes the position picked in the senior search bandwidth spinner straight into DtvDatabase as
 * the bandwidth setting; clearing the selection changes nothing.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;

import com.eltelin.core.DtvDatabase;

class BandwidthSelectListener implements AdapterView.OnItemSelectedListener{
	final SeniorSearchWindow window;
	
	BandwidthSelectListener(final SeniorSearchWindow window)
	{
		this.window = window;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		DtvDatabase.getInstance().setBandWidth(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
