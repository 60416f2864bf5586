package com.eltelin.core;

/**
 * Playback state of the current program, with uiPlayStatus 15 and cellplayerStatus 1 as defaults.
 */
public class PlayState {
    public ProgramInfo program = null;
    public int uiExitStatus;
    public int uiPlayStatus = 15;
    public int cellplayerStatus = 1;
    public boolean cellClosed = false;
    
    public void reset() {
        uiPlayStatus = 15;
        setUiExitStatus(0);
        cellplayerStatus = 1;
        cellClosed = false;
    }
    
    /**
     * Once the exit status is 1 or 2, later calls, including the one from reset, leave it unchanged.
     */
    public void setUiExitStatus(int p_status) {
        // states 1 and 2 are kept until cleared elsewhere
        if (uiExitStatus == 2
                || uiExitStatus == 1) {
            ;
        } else {
            uiExitStatus = p_status;
        }
    }
}
