/*
 * When the update button is pressed, creates a determinate horizontal progress dialog on the
 * manager and shows it. Its range of 0 to 100 matches the downloadProgress percentage. It then
 * starts the download.
 */
package com.eltelin.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.eltelin.user.R;

class ProgressDialogListener implements DialogInterface.OnClickListener {
		final UpdateManager manager;
		
		ProgressDialogListener(UpdateManager mg){
			manager = mg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Stored on the manager so updateProgress can update it and onDownloadResult can
			// dismiss it; it is created before the thread starts, so the first progress message
			// finds it.
			manager.progressDialog = new ProgressDialog(manager.context);
			manager.progressDialog
					.setMessage(manager.context
							.getText(R.string.dialog_downloading_msg));
			manager.progressDialog.setIndeterminate(false);
			manager.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			manager.progressDialog.setMax(100);
			manager.progressDialog.setProgress(0);
			manager.progressDialog.show();
			manager.startDownload();
		}
    }
