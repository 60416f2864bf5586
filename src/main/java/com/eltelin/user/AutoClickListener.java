/*
 * Handles the auto-search button using DemodData.readDemodData(). When states is 1, types 1, 3 and
 * 4 open a SearchDialog and type 2 sets bandwidth index 3 and starts a full search right away. Any
 * other states or type does nothing.
 */
package com.eltelin.user;

import android.view.View;

import com.eltelin.core.DemodData;

class AutoClickListener implements View.OnClickListener {
	final GuideSearch search;

	AutoClickListener(GuideSearch guidesearch) {
		search = guidesearch;
	}

	@Override
	public void onClick(View view) {
		System.out.println("auto click******");
		DemodData demoddata = DemodData.readDemodData();
		switch (demoddata.states) {
		case 1:
			switch (demoddata.type) {
			case 1:
			case 3:
			case 4:
				// The button stays unclickable until SearchListenerImpl.onReset makes it clickable
				// again. The background drawable's callback is cleared before the dialog opens, as
				// SeniorClickListener also does.
				search.autoButton.setClickable(false);
				search.backgroundDrawable.setCallback(null);
				SearchDialog searchdialog = new SearchDialog(search, search.searchLayout, search.searchListener);
				searchdialog.show();
				return;

			case 2:
				search.dtvManager.setBandWidth(3);
				// Mode 0 makes SearchThread queue every frequency of the configured bandwidths.
				search.searchMode = 0;
				search.startSearch();
				return;

			default:
				return;
			}

		default:
			break;
		}
	}
}
