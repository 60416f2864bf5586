/*
 * Handles subtitle button clicks; it only logs the subtitle count when the current program has
 * more than one subtitle, and changes no state.
 */
package com.eltelin.user;

import android.view.View;

import com.eltelin.core.DtvDatabase;
import com.eltelin.logging.LogUtil;

class SubtitleButtonListener implements View.OnClickListener {

	final PlayView playView;

	SubtitleButtonListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onClick(View view) {
		DtvDatabase database = DtvDatabase.getInstance();
		if (playView.currentProgram.subtitleNum > 1) {
			LogUtil.info("PlayView", "subtitle num:" + playView.currentProgram.subtitleNum);
		}
	}

}
