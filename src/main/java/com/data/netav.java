/*
 * Declares static native calls, backed by a library loaded when the class initializes; each takes
 * tuning values such as a frequency, bandwidth or stream ids and returns a raw byte array.
 */
package com.data;

public class netav 
{
	public static native byte[] getSdt(int freq);
	public static native byte[] getdemodtype();
	public static native byte[] searchfreq(int freq, int bandwidth);
    public static native byte[] searchallfreq(int freq, int bandwidth);
    
    public static native byte[] requestAVPlay(int freq, int multiplier,
                                             short videopid, short audiopid, short selectaudiochannel, short programnumber);
    
    public static native byte[] exitAvRequest(int freq, int multiplier,
                                             short videopid, short audiopid, short selectaudiochannel, short programnumber);
    static {
    	// Runs once, on first use of the class; if the library cannot be loaded, class
    	// initialization fails and none of the native methods can be called.
    	System.loadLibrary("netav");
    }
	
}
