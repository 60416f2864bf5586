/*
 * Closes the senior search popup: it resets the callback while it is still set, dismisses the
 * popup, makes the background white and clears the window's references.
 */
package com.eltelin.user;

import android.view.View;

class SeniorCloseListener implements View.OnClickListener{
	final SeniorSearchWindow window;
	
	SeniorCloseListener(final SeniorSearchWindow window)
	{
		this.window = window;
	}
	
	@Override
	public void onClick(View view) {
		window.callback.onReset();
		window.popupWindow.dismiss();
		window.searchLayout.setBackgroundColor(0xffffffff);
		
		window.contentView = null;
		window.activity = null;
		window.anchorView = null;
		window.callback = null;
	}

}
