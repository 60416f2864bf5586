/*
 * Turns vertical drags on the player into volume or brightness changes, and every other gesture
 * callback returns false. onScroll acts only when the drag has moved at least as far vertically as
 * horizontally and more than 3 units vertically. It then shows the volume bar and passes PlayView
 * the signed drag fraction.
 */
package com.eltelin.user;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.eltelin.core.ScreenInfo;
import com.eltelin.logging.LogUtil;

class VolumeBrightnessGestureListener implements GestureDetector.OnGestureListener {

	final PlayView playView;

	VolumeBrightnessGestureListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if ((e1 != null) && (e2 != null)) {
			if ((Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY())) && (Math.abs(e1.getY() - e2.getY()) > 3.0F)) {
				playView.showVolumeBar();

				// left side of the screen controls volume, right side brightness
				if ((e1.getX() < 400.0F * ScreenInfo.ratioWidth) && (e2.getX() < 400.0F * ScreenInfo.ratioWidth)) {
					// e1 is the down event that started the drag, so the fraction is cumulative,
					// which is why PlayView adds it to a saved base. Moving up gives a positive
					// value: at ratio 1, a 160-pixel upward drag gives 0.5, or half the maximum
					// volume.
					playView.adjustVolume((e1.getY() - e2.getY()) / (320.0F * ScreenInfo.ratioHeight));
				} else if ((e1.getX() > 400.0F * ScreenInfo.ratioWidth) && (e2.getX() > 400.0F * ScreenInfo.ratioWidth)) {
					// Both points must lie strictly on the same side of the split; a drag that
					// crosses it, or a point exactly on it, changes neither setting.
					playView.adjustBrightness((e1.getY() - e2.getY()) / (320.0F * ScreenInfo.ratioHeight));
				}
			}
		} else {
			LogUtil.error("PlayView", "!!!!!!!!!!!!!!!!!!!!!!!!!onScroll error!!!!!!!!!!!!!!!!!!!!!");
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
