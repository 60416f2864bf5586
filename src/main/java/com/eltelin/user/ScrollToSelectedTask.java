/*
 * Scrolls PlayView's program list to the shared selectedIndex; refreshList posts it so that it
 * runs on a later UI pass.
 */
package com.eltelin.user;

class ScrollToSelectedTask implements Runnable {

    final PlayView playView;

    ScrollToSelectedTask(PlayView playView) {
        this.playView = playView;
    }

    public void run()
    {
        this.playView.programList.setSelection(PlayView.selectedIndex);
    }
}
