/*
 * Checks the single frequency typed into SeniorSearchWindow and, when it lies between 47500 and
 * 858000 inclusive, dismisses the popup and requests a mode 2 scan of that frequency.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.Toast;

import com.eltelin.logging.LogUtil;

class SingleSearchClickListener implements View.OnClickListener{
	final SeniorSearchWindow window;
	
	SingleSearchClickListener(final SeniorSearchWindow window)
	{
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		String freq =  window.singleEdit.getText().toString();
		// Empty input gets its own prompt, so frequencyOf never sees an empty string here.
		if(freq.equals(""))
		{
			Toast.makeText(window.activity,window.activity.getString(R.string.senior_input), Toast.LENGTH_LONG).show();
			return;
		}
		// Input too large for an int is out of range, so the range message shows.
		int single_freq=SeniorSearchWindow.frequencyOf(freq);
		LogUtil.info("SeniorSearchWindow", "single frequency: "+single_freq);
		if(single_freq<47500 || single_freq>858000)
		{
			Toast.makeText(window.activity,window.activity.getString(R.string.senior_freq)+ 47500 +window.activity.getString(R.string.senior_between)
					+ 858000 +window.activity.getString(R.string.senior_and), Toast.LENGTH_LONG).show();
			return;
		}
		window.popupWindow.dismiss();
		// Mode 2 uses only the last argument; the start and end are 0.
		window.callback.onSearch(2, 0, 0, single_freq);
	}

}
