/*
 * Checks the start and end frequencies typed into SeniorSearchWindow and, when they pass, closes
 * the popup and asks the callback for a range scan; each failure shows one Toast and leaves the
 * popup open.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.Toast;

import com.eltelin.logging.LogUtil;

class SectionSearchClickListener implements View.OnClickListener{
	final SeniorSearchWindow window;
	
	SectionSearchClickListener(final SeniorSearchWindow window)
	{
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		String startfreq=window.startEdit.getText().toString();
		// Fields are checked in order, so an empty start is reported even when the end is empty as
		// well.
		if(startfreq.equals(""))
		{
			Toast.makeText(window.activity,window.activity.getString(R.string.senior_input_startfreq), Toast.LENGTH_LONG).show();
			return;
		}
		int start_freq=SeniorSearchWindow.frequencyOf(startfreq);
		LogUtil.info("SeniorSearchWindow", "start frequency: "+start_freq);
		
		String stopfreq=window.endEdit.getText().toString();
		if(stopfreq.equals(""))
		{
			Toast.makeText(window.activity,window.activity.getString(R.string.senior_input_stopfreq), Toast.LENGTH_LONG).show();
			return;
		}
		int stop_freq=SeniorSearchWindow.frequencyOf(stopfreq);
		LogUtil.info("SeniorSearchWindow", "end frequency: "+stop_freq);
		
		// Equal values pass and give a range of one frequency.
		if(stop_freq<start_freq){
			Toast.makeText(window.activity,window.activity.getString(R.string.senior_inverse), Toast.LENGTH_LONG).show();
			return;
		}
		
		{
			// The range only has to overlap 47500 to 858000 kHz: a start of 40000 and an end of
			// 50000 pass, because the end is at least 47500 and the start is at most 858000.
			if(stop_freq<47500)
			{
				Toast.makeText(window.activity,window.activity.getString(R.string.senior_bigger_than)+ 47500 +"KHz!", Toast.LENGTH_LONG).show();
				return;
			}
			if(start_freq>858000)
			{
				Toast.makeText(window.activity,window.activity.getString(R.string.senior_smaller_than)+ 858000 +"KHz!", Toast.LENGTH_LONG).show();
				return;				
			}
		}
		window.popupWindow.dismiss();
		// Mode 1 carries the start and end; the single-frequency argument is 0.
		window.callback.onSearch(1, start_freq, stop_freq, 0);
	}
}
