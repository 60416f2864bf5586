/*
 * Opens the system Wi-Fi settings through the standard WIFI_SETTINGS action, leaving GuideNetwork
 * beneath it on the back stack.
 */
package com.eltelin.user;

import android.content.Intent;
import android.view.View;

class WifiSettingsClickListener implements View.OnClickListener {
	final GuideNetwork network;

	WifiSettingsClickListener(GuideNetwork guidenetwork) {
		network = guidenetwork;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("android.settings.WIFI_SETTINGS");
		network.startActivity(intent);
	}
}
