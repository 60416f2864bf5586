/*
 * Opens GuideNetwork as a new activity from the GuideTvOn screen, which stays beneath it on the
 * back stack.
 */
package com.eltelin.user;

import android.content.Intent;
import android.view.View;

class OpenGuideNetworkClickListener implements View.OnClickListener {
	final GuideTvOn tvOn;

	OpenGuideNetworkClickListener(GuideTvOn guidetvon) {
		tvOn = guidetvon;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(tvOn, GuideNetwork.class);
		tvOn.startActivity(intent);
	}
}
