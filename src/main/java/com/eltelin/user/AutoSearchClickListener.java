package com.eltelin.user;

import android.view.View;

/**
 * Closes the search dialog and starts a search of every frequency (mode 0) through the callback.
 */
class AutoSearchClickListener implements View.OnClickListener{
	final SearchDialog dialog;
	
	AutoSearchClickListener(final SearchDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		// The popup is dismissed before the callback runs, so it is already gone when the search
		// starts.
		dialog.popupWindow.dismiss();
		// Mode 0 scans every frequency, so start, end and single are all 0.
		dialog.callback.onSearch(0,0,0,0);
	}

}
