/*
 * Receives row clicks from PlayView's audio list; onItemClick has an empty body, so selecting a
 * row changes no state.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;

class AudioItemClickListener implements AdapterView.OnItemClickListener {

	final PlayView playView;

	AudioItemClickListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

}
