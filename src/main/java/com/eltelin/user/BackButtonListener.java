/*
 * Routes back-button clicks to PlayView.exitBack, which broadcasts the selection and dismisses the
 * player window.
 */
package com.eltelin.user;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	final PlayView playView;

	BackButtonListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onClick(View view) {
		playView.exitBack();
	}

}
