/*
 * Continue action of GuideNetwork, chosen by its enterMode. On the first entry it moves on to
 * GuideSearch, on a common entry it returns to ProgramChoose, and any other mode does nothing.
 */
package com.eltelin.user;

import android.content.Intent;
import android.view.View;

import com.eltelin.logging.LogUtil;

class EnterStatusClickListener implements View.OnClickListener {
	final GuideNetwork network;

	EnterStatusClickListener(GuideNetwork guidenetwork) {
		network = guidenetwork;
	}

	@Override
	public void onClick(View view) {
		LogUtil.info("GuideNetwork", "enterStatus: " + network.enterMode);
		switch (network.enterMode) {
		case ENTER_FIRST: {
			Intent intent = new Intent(network, GuideSearch.class);
			network.startActivity(intent);
			break;
		}

		case ENTER_COMMON: {
			Intent intent = new Intent(network, ProgramChoose.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果该Activity在栈中存活，则之前的所有Activity都会被移除栈。
			// SINGLE_TOP together with CLEAR_TOP hands the intent to a running ProgramChoose
			// instead of creating a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			network.startActivity(intent);
			break;
		}

		default:
			// do nothing
		  break;
		}
	}
}
