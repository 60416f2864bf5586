/*
 * Runs when the confirm button of PlayView's error dialog is pressed. It broadcasts an
 * exitByTipError intent carrying the shared selected index, resets the view to its loading state,
 * saves the window brightness to the database, and then reports the window dismissed to the
 * controller.
 */
package com.eltelin.user;

import android.content.DialogInterface;
import android.content.Intent;

import com.eltelin.core.DtvDatabase;

class ErrorDialogListener implements DialogInterface.OnClickListener {

    final PlayView playView;

    ErrorDialogListener(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("exitByTipError");
        intent.putExtra("checkedId", PlayView.selectedIndex);
        playView.rootView.getContext().sendBroadcast(intent);
        playView.showLoading();
        DtvDatabase.getInstance().setBrightness(playView.windowParams.screenBrightness);
        playView.playerController.onWindowDismissed();
    }
}
