/*
 * Receives messages posted by the worker threads on the thread that built the UpdateManager and
 * maps each code to a manager call.
 */
package com.eltelin.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateManager manager;
	UpdateHandler(UpdateManager manager){
		this.manager = manager;
	}
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			manager.showUpdateDialog(manager.hasUpdate, manager.newVerName);			
			break;

		case 2:
			manager.updateProgress(manager.downloadProgress);
			break;

		case 3:
			// String.valueOf turns a null error message into the text "null".
			manager.onDownloadResult(false, String.valueOf(msg.obj));
			break;

		case 4:
			manager.onDownloadResult(true, "");
			break;


		case 5:
			manager.onDownloadCancelled();
			break;

		default:
			break;
		}
	}
    }
