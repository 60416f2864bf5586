/*
 * Toggles overlays on a tap in the player's middle area, and does nothing while the loading layout
 * is visible. A tap closes the volume bar if it is up; otherwise it closes the top bar and list if
 * they are up; otherwise it opens them.
 */
package com.eltelin.user;

import android.view.View;

class MidLayoutClickListener implements View.OnClickListener {

	final PlayView playView;

	MidLayoutClickListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onClick(View view) {
		if (playView.progressLayout.getVisibility() != View.VISIBLE) {
			if (playView.volumeLayout.getVisibility() == View.VISIBLE) {
				// Drops the pending volume-bar hide message, since the bar is hidden right here.
				playView.handler.removeMessages(266);
				playView.volumeLayout.setVisibility(View.INVISIBLE);
			} else if (playView.upLayout.getVisibility() == View.VISIBLE) {
				playView.hideControls();
				playView.programList.setVisibility(View.GONE);
			} else if ((playView.upLayout.getVisibility() == View.INVISIBLE) && (playView.volumeLayout.getVisibility() == View.INVISIBLE)) {
				playView.showControls();
				playView.programList.setVisibility(View.VISIBLE);
			}
		}
	}

}
