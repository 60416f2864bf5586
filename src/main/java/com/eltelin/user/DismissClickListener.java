/*
 * Closes the quit dialog and leaves the search running, unlike ConfirmClickListener.
 */
package com.eltelin.user;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final GuideSearch search;

	DismissClickListener(GuideSearch guidesearch) {
		search = guidesearch;
	}

	@Override
	public void onClick(View view) {
		search.quitDialog.dismiss();
	}
}
