/*
 * Handles keys for the play dialog: leaving playback takes two back presses within three seconds,
 * while Home and other keys pass through.
 */
package com.eltelin.user;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.eltelin.logging.LogUtil;

class PlayDialogKeyListener implements DialogInterface.OnKeyListener {
    final PlayDialog dialogHolder;

    PlayDialogKeyListener(PlayDialog dialog) {
        dialogHolder = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back key-down events are swallowed too, even though
        // only key-up acts.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                result = false;
                break;

            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtil.info("PlayDialog", "get key code back");
                    long currentTime = System.currentTimeMillis();
                    // E.g. a press at 10000 ms shows the toast. Another at 12000 ms is within 3000
                    // ms and exits, while one at 14000 ms shows the toast again and restarts the
                    // window.
                    if (currentTime - dialogHolder.lastBackTime > 3000) {
                        dialogHolder.backToast = Toast.makeText(dialogHolder.context, dialogHolder.context.getString(R.string.twice_out_play),
                            Toast.LENGTH_SHORT);
                        dialogHolder.backToast.show();
                        dialogHolder.lastBackTime = currentTime;
                    } else {
                        if (dialogHolder.backToast != null)
                            dialogHolder.backToast.cancel();
                        // Exits through the player now on screen, chosen from the pager position.
                        dialogHolder.currentPlayer().exitBack();
                    }
                }
                break;

            default:
                LogUtil.info("PlayDialog", "get other key");
                result = false;
                break;
        }
        return result;
    }
}
