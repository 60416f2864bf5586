/*
 * Finishes GuideNetwork when the QuitGuideNetwork broadcast arrives; other actions are ignored.
 * SearchHandler sends this broadcast after a first-run search completes, so the guide screen
 * leaves the back stack.
 */
package com.eltelin.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltelin.logging.LogUtil;

class QuitGuideNetworkReceiver extends BroadcastReceiver {
	final GuideNetwork network;

	QuitGuideNetworkReceiver(GuideNetwork guidenetwork) {
		network = guidenetwork;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("QuitGuideNetwork")) {
			LogUtil.info("GuideNetwork", "get broacast receive! ready to quit GuideNetwork");
			network.finish();
		}
	}
}
