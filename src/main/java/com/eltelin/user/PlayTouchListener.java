/*
 * Filters touches on the player's middle area before they reach the volume/brightness gesture
 * detector. While the loading layout is visible, every touch is consumed and ignored. Otherwise
 * the event goes to PlayView's GestureDetector, a press picks the bar icon by screen side, and a
 * release stores the current volume and brightness as the base for the next drag.
 */
package com.eltelin.user;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

import com.eltelin.core.ScreenInfo;

class PlayTouchListener implements View.OnTouchListener {

    final PlayView playView;

    PlayTouchListener(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        if (playView.progressLayout.getVisibility() == View.VISIBLE) {
            result = true;
        } else {
            result = playView.gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Uses the same split at 400 scaled by ScreenInfo.ratioWidth as the gesture
                // listener: the left side shows the volume or silent icon, and the right side
                // shows the brightness icon.
                if (event.getX() < 400.0F * ScreenInfo.ratioWidth) {
                    if (playView.muted) {
                        playView.volumeImage.setImageResource(R.drawable.silent);
                    } else {
                        playView.volumeImage.setImageResource(R.drawable.volume);
                    }
                } else {
                    playView.volumeImage.setImageResource(R.drawable.brightness);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Saving here makes the next drag adjust from where this one ended instead of from
                // the value captured at the first drag.
                playView.savedVolume = playView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                playView.savedBrightness = playView.windowParams.screenBrightness;
                break;
            }

        }

        return result;
    }
}
