/*
 * SearchCallback for GuideSearch. onReset re-enables the two buttons that the auto and senior
 * listeners disable. onSearch stores the mode and frequency bounds that SearchThread reads, then
 * starts the search.
 */
package com.eltelin.user;

import com.eltelin.core.SearchCallback;

class SearchListenerImpl implements SearchCallback {
	final GuideSearch search;

	SearchListenerImpl(GuideSearch guidesearch) {
		search = guidesearch;
	}

	@Override
	public void onReset() {
		search.seniorButton.setClickable(true);
		search.autoButton.setClickable(true);
	}

	@Override
	public void onSearch(int mode, int startFreq, int endFreq, int singleFreq) {
		search.searchMode = mode;
		search.startFreq = startFreq;
		search.endFreq = endFreq;
		search.singleFreq = singleFreq;
		search.startSearch();
	}
}
