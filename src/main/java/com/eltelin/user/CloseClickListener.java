/*
 * Closes the search dialog: it resets the search through the callback, dismisses the popup,
 * restores a white background, then drops the dialog's view, popup and callback references.
 */
package com.eltelin.user;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	final SearchDialog dialog;
	
	CloseClickListener(final SearchDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// The callback reset runs first, while callback is still set.
		dialog.callback.onReset();
		dialog.popupWindow.dismiss();
		dialog.searchLayout.setBackgroundColor(0xffffffff);
		
		dialog.dialogView = null;
		dialog.anchorView = null;
		dialog.popupWindow = null;
		dialog.callback = null;

	}

}
