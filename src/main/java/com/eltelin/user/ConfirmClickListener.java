/*
 * Confirms quitting a search. Pausing SearchThread makes its loop stop once the current frequency
 * returns; the dialog then closes and the search screen is left.
 */
package com.eltelin.user;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final GuideSearch search;

	ConfirmClickListener(GuideSearch guidesearch) {
		search = guidesearch;
	}

	@Override
	public void onClick(View view) {
		search.searchThread.pause();
		search.quitDialog.dismiss();
		search.leaveSearch();
	}
}
