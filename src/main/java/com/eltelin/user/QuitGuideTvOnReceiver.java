package com.eltelin.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltelin.logging.LogUtil;

/**
 * Closes GuideTvOn on the "QuitGuideTvOn" broadcast sent when the first search completes.
 */
class QuitGuideTvOnReceiver extends BroadcastReceiver {
	final GuideTvOn tvOn;

	QuitGuideTvOnReceiver(GuideTvOn guidetvon) {
		tvOn = guidetvon;
	}

	/**
	 * 接收广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("QuitGuideTvOn")) {
			LogUtil.info("GuideTvOn", "get broacast receive! ready to quit GuideTvOn");
			tvOn.finish();  // Call this when your activity is done and should be closed.
		}
	}
}
