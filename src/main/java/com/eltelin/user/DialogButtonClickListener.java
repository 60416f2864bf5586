/*
 * Button on the no-network dialog that MessengerReceiver builds. It closes that dialog and makes
 * the current player exit back.
 */
package com.eltelin.user;

import android.view.View;

class DialogButtonClickListener implements View.OnClickListener {
	final MessengerReceiver receiver;

	DialogButtonClickListener(MessengerReceiver messengerreceiver) {
		receiver = messengerreceiver;
	}

	@Override
	public void onClick(View view) {
		receiver.service.dialog.dismiss();
		receiver.service.playHelper.currentPlayer().exitBack();
	}
}
