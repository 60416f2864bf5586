package com.eltelin.user;

import android.view.View;

/**
 * Tap cycles: first hides the volume bar, then the controls, then shows controls when both are
 * hidden.
 */
class MidLayoutClickListener implements View.OnClickListener {

	final PlayView playView;

	MidLayoutClickListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onClick(View view) {
		if (playView.progressLayout.getVisibility() != View.VISIBLE) {
			// 0 is View.VISIBLE and 4 is View.INVISIBLE in these checks.
			if (playView.volumeLayout.getVisibility() == 0) {
				playView.handler.removeMessages(266);
				playView.volumeLayout.setVisibility(View.INVISIBLE);
			} else if (playView.upLayout.getVisibility() == 0) {
				playView.hideControls();
				playView.programList.setVisibility(View.GONE);
			} else if ((playView.upLayout.getVisibility() == 4) && (playView.volumeLayout.getVisibility() == 4)) {
				playView.showControls();
				playView.programList.setVisibility(0);
			}
		}
	}

}
