package com.eltelin.user;

import com.eltelin.core.SizeCallback;

/**
 * Callback from the search dialogs, which re-enables the buttons or starts a search with the
 * chosen parameters.
 */
class SearchListenerImpl implements SizeCallback {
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
	public void onSizeChanged(int i, int j, int k, int l) {
		search.pageIndex = i;
		search.selectedIndex = j;
		search.frequencyIndex = k;
		search.progressValue = l;
		search.startSearch();
	}
}
