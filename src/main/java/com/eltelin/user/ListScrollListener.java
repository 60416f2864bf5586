/*
 * Keeps the program list open while the user scrolls it. Each scroll callback that arrives while
 * the list is visible restarts PlayView's 5-second auto-hide timer.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

	final PlayView playView;

	ListScrollListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (playView.programList.getVisibility() == View.VISIBLE) {
			playView.scheduleHide();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
