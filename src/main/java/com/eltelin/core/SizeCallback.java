package com.eltelin.core;

/* Callback interface for callers to listen for the playback surface size changing. */
public interface SizeCallback {
    
    /**
     * Reports the new surface size and its margins.
     */
    public void onSizeChanged(int p_width, int p_height, int p_leftMargin,
            int p_topMargin);
    
    public void onReset();
    
}
