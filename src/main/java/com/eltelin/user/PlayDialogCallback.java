/*
 * Lets a PlayView act on the dialog window: it can dismiss the window, apply new layout
 * parameters, or switch between full screen and a banded size. The last case also updates the
 * dialog's shared layoutParams.
 */
package com.eltelin.user;

import android.view.WindowManager;

import com.eltelin.core.ScreenInfo;
import com.eltelin.core.WindowCallback;
import com.eltelin.logging.LogUtil;

class PlayDialogCallback implements WindowCallback {
    final PlayDialog dialogHolder;

    PlayDialogCallback(PlayDialog dialog) {
        dialogHolder = dialog;
    }

    @Override
    public void onWindowDismissed() {
        LogUtil.info("PlayDialog", "call back close dialog");
        dialogHolder.dialog.dismiss();
    }

    @Override
    public void onLayoutParamsChanged(WindowManager.LayoutParams params) {
        dialogHolder.dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onFullscreenChanged(boolean fullScreen) {
        // Fetched again from the window so that changes applied elsewhere are kept.
        dialogHolder.layoutParams = dialogHolder.dialog.getWindow().getAttributes();
        if (fullScreen) {
            dialogHolder.layoutParams.y = 0;
            dialogHolder.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Scaled by ratioHeight, e.g. a ratio of 1.5 gives y 90 and height 630.
            dialogHolder.layoutParams.y = (int) (60.0F * ScreenInfo.ratioHeight);
            dialogHolder.layoutParams.height = (int) (420.0F * ScreenInfo.ratioHeight);
        }
        dialogHolder.dialog.getWindow().setAttributes(dialogHolder.layoutParams);
    }
}
