/*
 * Retry button listener that starts a new download thread without recreating the progress dialog
 * that onDownloadResult dismissed.
 */
package com.eltelin.update;

import android.content.DialogInterface;

class RetryDownloadListener implements DialogInterface.OnClickListener {
		final UpdateManager manager;
		
		RetryDownloadListener(UpdateManager mg){
			manager = mg;
		}
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	manager.startDownload();
        }
    }
