/*
 * Handles taps on the program list. Tapping the row already selected just closes the list. Any
 * other row becomes the shared selectedIndex and triggers PlayView.switchChannel, which shows
 * loading, plays the program and broadcasts the change.
 */
package com.eltelin.user;

import android.view.View;
import android.widget.AdapterView;

import com.eltelin.logging.LogUtil;

class ProgramItemClickListener implements AdapterView.OnItemClickListener {

    final PlayView playView;

    ProgramItemClickListener(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (PlayView.selectedIndex == position) {
            playView.programList.setVisibility(View.GONE);
        } else {
            PlayView.selectedIndex = position;
            LogUtil.info("PlayView", "list item id:" + PlayView.selectedIndex);
            playView.switchChannel();
        }
    }
}
