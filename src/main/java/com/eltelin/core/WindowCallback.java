package com.eltelin.core;

import android.view.WindowManager;

/* Callback interface for callers to listen for the playback window events. */
public interface WindowCallback {
    
    /**
     * Called when the playback window goes away.
     */
    public void onWindowDismissed();
    
    public void onLayoutParamsChanged(WindowManager.LayoutParams p_params);
    
    public void onFullscreenChanged(boolean p_full);
    
}
