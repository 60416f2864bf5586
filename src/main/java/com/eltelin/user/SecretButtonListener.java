/*
 * Toggles the current program's CA flag in DtvDatabase by program id and frequency. It then
 * reloads the list and replays, so the name is decoded with the new flag and the button label
 * flips. Setting the flag to 1 also calls setShowCa(1); clearing it does not.
 */
package com.eltelin.user;

import android.view.View;

import com.eltelin.core.DtvDatabase;

class SecretButtonListener implements View.OnClickListener {

    final PlayView playView;

    SecretButtonListener(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(View view) {
        DtvDatabase database = DtvDatabase.getInstance();
        if (playView.currentProgram.isCaProgram == 0) {
            database.updateCaProgram(playView.currentProgram.programId, playView.currentProgram.programFreq, 1);
            database.setShowCa(1);
            playView.loadPrograms();
            playView.play();
        } else {
            database.updateCaProgram(playView.currentProgram.programId, playView.currentProgram.programFreq, 0);
            playView.loadPrograms();
            playView.play();
        }
    }
}
