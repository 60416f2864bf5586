package com.eltelin.core;

/**
 * Playback state of the current program, with level 15 and mode 1 as defaults.
 */
public class PlayState {
    public ProgramInfo program = null;
    public int state;
    public int level = 15;
    public int mode = 1;
    public boolean locked = false;
    
    public void reset() {
        level = 15;
        setState(0);
        mode = 1;
        locked = false;
    }
    
    /**
     * Once the state is 1 or 2, later calls, including the one from reset, leave it unchanged.
     */
    public void setState(int p_state) {
        // states 1 and 2 are kept until cleared elsewhere
        if (state == 2
                || state == 1) {
            ;
        } else {
            state = p_state;
        }
    }
}
