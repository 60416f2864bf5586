/*
 * Opens SeniorSearchWindow for a custom search. Like the auto button, it disables itself until
 * SearchListenerImpl.onReset and clears the background drawable's callback first.
 */
package com.eltelin.user;

import android.view.View;

class SeniorClickListener implements android.view.View.OnClickListener {
	final GuideSearch search;

	SeniorClickListener(GuideSearch guidesearch) {
		search = guidesearch;
	}

	@Override
	public void onClick(View view) {
		search.seniorButton.setClickable(false);
		System.out.println("GuideSearch,seniorClick***********");
		search.backgroundDrawable.setCallback(null);
		SeniorSearchWindow seniorsearchwindow = new SeniorSearchWindow(search, search.searchLayout, search.searchListener);
		seniorsearchwindow.show();
	}
}
