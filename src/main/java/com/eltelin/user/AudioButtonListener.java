/*
 * Handles clicks on PlayView's audio button. When the current program has more than one audio
 * track, it fetches that program's tracks from DtvDatabase by frequency and program id. It then
 * rebuilds PlayView's audioData with one "name" row per track, labelled with the track's PID.
 */
package com.eltelin.user;

import android.view.View;

import com.eltelin.core.AudioInfo;
import com.eltelin.core.DtvDatabase;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

class AudioButtonListener implements View.OnClickListener {

	final PlayView playView;

	AudioButtonListener(PlayView playView) {
		this.playView = playView;
	}

	@Override
	public void onClick(View view) {
		DtvDatabase database = DtvDatabase.getInstance();
		// Programs with zero or one track are skipped, so audioData keeps whatever it held before.
		if (playView.currentProgram.audioNum > 1) {
			LogUtil.info("PlayView", "audio num:" + playView.currentProgram.audioNum);
			ArrayList audios = database.getAudioList(playView.currentProgram.programFreq, playView.currentProgram.programId);
			// The list is cleared before the null check, so a failed lookup leaves it empty rather
			// than holding the previous program's tracks.
			playView.audioData.clear();
			if (audios != null) {
				for (int i = 0; i < audios.size(); i++) {
					HashMap item = new HashMap();
					item.put("name", "Audio " + ((AudioInfo) audios.get(i)).audioPid);
					playView.audioData.add(item);
				}
			} else {
				LogUtil.error("PlayView", "audio get error, freq:" + playView.currentProgram.programFreq
						+ "   id:" + playView.currentProgram.programId);
			}

		}
	}
}
