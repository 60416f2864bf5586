/*
 * Dispatches messages for a MessengerService: 264 shows a playback error, 268 is a one-second
 * audio timer, and every other message goes to PlayerClient and is then followed by a check of the
 * cell player status. The playing reports and the timer share playingCount, and together they
 * decide when playback is marked started (uiPlayStatus 16) and when the progress view is hidden.
 */
package com.eltelin.user;

import android.os.Handler;
import android.os.Message;

import com.eltelin.core.PlayerClient;
import com.eltelin.logging.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Holds the service weakly so pending messages do not keep it alive; a message that arrives
 * after the service has been collected is dropped.
 */
class MessengerHandler extends Handler {
	WeakReference serviceRef;
	/**
	 * Counts playing reports since playback was last marked started; both the timer and the
	 * early-finish path reset it.
	 */
	private int playingCount = 0;

	MessengerHandler(MessengerService service) {
		serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		MessengerService service = (MessengerService) serviceRef.get();
		if (service == null) {
			return;
		}
		switch (msg.what) {
		case 264: // MSG_GET_PLAY_ERROR
			LogUtil.info(service.TAG, "**************receive message MSG_GET_PLAY_ERROR");

			// The error text comes from msg.obj and arg1 is passed along unchanged; an obj that is
			// not a String throws ClassCastException here.
			String errorMsg = (String) msg.obj;

			service.playHelper.currentPlayer().showError(errorMsg, msg.arg1);
			break;
		case 268: // MSG_AUDIO_TIMER
			LogUtil.info(service.TAG, "**************receive message MSG_AUDIO_TIMER");
			// The timer fired before a second playing report arrived, so playback is marked
			// started anyway.
			service.rtpInfo.uiPlayStatus = 16;
			playingCount = 0;
			LogUtil.info(service.TAG, "!!!!!!!!!!!!!!!rtpList.size:" + service.rtpList.size() + "!!!!!!!!!!!!");
			if (service.rtpList.size() == 1) {
				service.playHelper.currentPlayer().hideProgress();
			}
			break;
		default:

			PlayerClient.onPlayerMessage(msg);
			
			int playerStatus = service.cellManager.getPlayerStatus();
			if (playerStatus == 3) { // playing
				playingCount++;
				LogUtil.info(service.TAG, "!!!!!!!!!!!!!!!playingCount:" + playingCount + "!!!!!!!!!!!!");
				// Only the first playing report arms the timer; removing first keeps at most one
				// 268 pending.
				if (playingCount == 1) {
					service.handler.removeMessages(268);
					service.handler.sendEmptyMessageDelayed(268, 1000);// 1s
				}

				// Finishes without waiting for the timer. With audioNum 0, count 1 arms the timer
				// and this branch cancels it at once; with audio, a second report within 1 s
				// reaches count 2 and cancels it.
				if (service.rtpInfo.program.audioNum == 0 || playingCount == 2) {
					service.handler.removeMessages(268);
					service.rtpInfo.uiPlayStatus = 16;
					playingCount = 0;
					LogUtil.info(service.TAG, "!!!!!!!!!!!!!!!rtpList.size:" + service.rtpList.size()
							+ "!!!!!!!!!!!!");
					if (service.rtpList.size() == 1 && service.rtpInfo.uiExitStatus != 2) {
						service.playHelper.currentPlayer().hideProgress();
					}
				}
			} else if (playerStatus == 100) {
				// Status 100 repeats the cell player action named by cellplayerStatus; other
				// values do nothing.
				switch (service.rtpInfo.cellplayerStatus) {
				case 1: // reopen
					LogUtil.info(service.TAG, "**********receive playerStatus " + playerStatus
							+ ", reopen cellplayer !*********");
					service.rtpInfo.uiPlayStatus = 18; /* reopen the player */
					break;
				case 2: // reclose
					LogUtil.info(service.TAG, "**********receive playerStatus " + playerStatus
							+ ", reclose cellplayer !*********");
					service.cellManager.closePlayer();
					break;
				case 3: // reshutdown
					LogUtil.info(service.TAG, "**********receive playerStatus " + playerStatus
							+ ", reshutdown cellplayer !*********");
					service.cellManager.shutdown();
					break;
				default:
					break;
				}

			} else if (playerStatus == 4) { // stopped
				LogUtil.info(service.TAG, "**********receive playerStatus PLSTATUS_STOPPED"
						+ ", rtpInfo.cellplayerStatus:" + service.rtpInfo.cellplayerStatus + " !*********");

				// Status 4 only records that the cell player closed; playingCount is left as it
				// is.
				service.rtpInfo.cellClosed = true;
			}

			break;
		}

	}
}
