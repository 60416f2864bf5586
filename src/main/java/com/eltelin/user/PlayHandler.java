package com.eltelin.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltelin.logging.LogUtil;

import java.lang.ref.WeakReference;

class PlayHandler extends Handler {

	/**
	 * Weak, so pending delayed messages do not keep the view alive; get may return null
	 * afterwards, and the message is then dropped.
	 */
	WeakReference playViewRef;

	PlayHandler(PlayView playView) {
		playViewRef = new WeakReference(playView);
	}

	@Override
	public void handleMessage(Message msg) {
		PlayView playView = (PlayView) playViewRef.get();
		if (playView == null) {
			return;
		}
		switch (msg.what) {
		// stop progresBar and show controlbar
		case 257:
			playView.showControls();
			break;
		// stop controlbar
		case 265:
			LogUtil.info("PlayView", "receive MSG_EPG_TIMER message");
			playView.hideControls();
			playView.programList.setVisibility(View.GONE);
			break;
		// stop volumebar
		case 266:
			playView.volumeLayout.setVisibility(View.INVISIBLE);
			break;
		}
		super.handleMessage(msg);
	}
}
