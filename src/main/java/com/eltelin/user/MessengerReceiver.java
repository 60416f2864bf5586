/*
 * Drives MessengerService from app and system broadcasts. Exit and switch actions edit the
 * service's rtpList queue and the exit status of rtpInfo, the entry PlayRunnable is handling. A
 * disconnect shows a full-screen no-network dialog only once. Close-system-dialogs, SMS and
 * screen-off all make the current player exit back. A name refresh reloads the programs and
 * refreshes the given frequency.
 */
package com.eltelin.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltelin.core.PlayState;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.ScreenInfo;
import com.eltelin.logging.LogUtil;

class MessengerReceiver extends BroadcastReceiver {
	final MessengerService service;

	MessengerReceiver(MessengerService messengerservice) {
		service = messengerservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("exitBackKey")) {
			// Only the first exit key acts; later presses just keep
			// incrementing it.
			service.exitKeyCount = 1 + service.exitKeyCount;
			if (service.exitKeyCount == 1) {
				LogUtil.info(service.TAG, "MessengerService receive BROADCAST_EXIT_BACK_KEY !");
				// Index 0 is the entry PlayRunnable is playing, and it removes index 0 only after
				// requestPlay and handleExitStatus return. So only a waiting second entry is
				// dropped here.
				if (service.rtpList.size() > 1) {
					service.rtpList.remove(1);
				}
				// rtpInfo is the entry in play, so this sets exit status 2 on it; the switch
				// branch sets 1 instead.
				service.rtpInfo.uiExitStatus = 2;
				if (service.rtpInfo.uiPlayStatus == 1) {
					LogUtil.info(service.TAG, "**********set countOc");
					// waitTicks is set only when uiPlayStatus is 1: to 260 here and to 250 for a
					// switch.
					service.waitTicks = 260;
				}
			}
		}
		else if (action.equals("exitSwitch")) {
			LogUtil.info(service.TAG, "MessengerService receive BROADCAST_SWTICH !");
			// The target program arrives as a serializable extra under programinfo and is wrapped
			// in a new PlayState.
			ProgramInfo programinfo = (ProgramInfo) intent.getExtras().getSerializable("programinfo");
			PlayState playstate = new PlayState();
			playstate.program = programinfo;
			// An entry waiting at index 1 is dropped and the new target is appended. A queue
			// holding the playing entry plus one waiting entry thus becomes the playing entry plus
			// this program.
			if (service.rtpList.size() > 1) {
				service.rtpList.remove(1);
			}
			service.rtpList.add(playstate);
			service.rtpInfo.uiExitStatus = 1;
			if (service.rtpInfo.uiPlayStatus == 1) {
				service.waitTicks = 250;
			}
		}
		else if (action.equals("exitByTipError")) {
			LogUtil.info(service.TAG, "MessengerService receive BROADCAST_EXIT_ERROR !");
			// Stopping the service is the whole reaction to a tip error.
			service.stopSelf();
		}
		else if (action.equals("disconnectInPlaying")) {
			// disconnectShown makes sure the no-network dialog is built only once per start.
			if (!service.disconnectShown) {
				service.disconnectShown = true;
				// show() comes before setContentView because AlertDialog installs its own content
				// when first shown; setting the layout afterwards replaces it.
				AlertDialog.Builder builder = new AlertDialog.Builder(service, AlertDialog.THEME_HOLO_LIGHT);
				service.dialog = builder.create();
				service.dialog.setCanceledOnTouchOutside(false);
				// The system alert window type lets the service, which has no activity window,
				// display the dialog.
				service.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				service.dialog.show();
				service.dialog.setContentView(R.layout.dialog_no_network);
				WindowManager.LayoutParams layoutparams = service.dialog.getWindow()
						.getAttributes();
				layoutparams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
				layoutparams.gravity = Gravity.START | Gravity.TOP;
				layoutparams.x = 0;
				layoutparams.y = 0;
				// The dialog fills the screen.
				layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutparams.height = WindowManager.LayoutParams.MATCH_PARENT;
				service.dialog.getWindow().setAttributes(layoutparams);
				android.view.Window window = service.dialog.getWindow();
				LinearLayout linearlayout = (LinearLayout) window.findViewById(R.id.nonetwork_layout);
				// The box is sized from 330 by 165 and the button from 220 by 50, through
				// ScreenInfo.setViewSize.
				ScreenInfo.setViewSize(linearlayout, 330, 165);
				TextView textview = (TextView) window.findViewById(R.id.nonetwork_text);
				// The current pixel size is scaled by the screen ratio.
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textview.getTextSize() * ScreenInfo.ratioText);
				Button button = (Button) window.findViewById(R.id.nonetwork_button);
				ScreenInfo.setViewSize(button, 220, 50);
				// Same scaling as the text above; for example, 20 px with a ratioText of 1.5
				// becomes 30 px.
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize() * ScreenInfo.ratioText);
				// The listener gets this receiver so it can reach service.dialog and the current
				// player.
				button.setOnClickListener(new DialogButtonClickListener(this));
			}
		}
		else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			LogUtil.info(service.TAG, " receive ACTION_CLOSE_SYSTEM_DIALOGS broadcast*******");
			// Closing system dialogs, an incoming SMS and screen-off all end playback through the
			// same exitBack call.
			service.playHelper.currentPlayer().exitBack();
		}
		else if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			LogUtil.info(service.TAG, " receive SMS broadcast*******");
			service.playHelper.currentPlayer().exitBack();
		}
		else if (action.equals("android.intent.action.SCREEN_OFF")) {
			LogUtil.info(service.TAG, " receive ACTION_SCREEN_OFF broadcast*******");
			service.playHelper.currentPlayer().exitBack();
		}
		else if (action.equals("freshProgramNameByFreq")) {
			LogUtil.info(service.TAG, "MessengerService receive fresh sdt name broadcast");
			// Programs are reloaded before refreshIfCurrent runs on the frequency extra, which is
			// 0 when the extra is absent.
			service.playHelper.currentPlayer().loadPrograms();
			int freq = intent.getIntExtra("frequency", 0);
			service.playHelper.currentPlayer().refreshIfCurrent(freq);
		}
	}
}
