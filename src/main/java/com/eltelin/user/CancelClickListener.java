package com.eltelin.user;

import android.view.View;

/**
 * Closes the search dialog and reports all-zero sizes back through the callback.
 */
class CancelClickListener implements View.OnClickListener{
	final SearchDialog dialog;
	
	CancelClickListener(final SearchDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {//取消
		dialog.popupWindow.dismiss();
		dialog.callback.onSizeChanged(0,0,0,0);
	}

}
