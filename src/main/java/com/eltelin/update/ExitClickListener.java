/*
 * Dialog button listener that ends the whole process with exit status 0 when pressed.
 */
package com.eltelin.update;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
		final InstallClickListener installListener;
		
		ExitClickListener(InstallClickListener lsn){
			installListener = lsn;
		}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.exit(0);
        }
    }
