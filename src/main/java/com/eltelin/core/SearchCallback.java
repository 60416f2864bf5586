package com.eltelin.core;

/* Callback interface for the search dialogs to hand back the search that the user chose. */
public interface SearchCallback {
    
    /**
     * Reports the search mode (0 all, 1 range, 2 single) and its frequencies in kHz.
     */
    public void onSearch(int p_mode, int p_startFreq, int p_endFreq,
            int p_singleFreq);
    
    public void onReset();
    
}
