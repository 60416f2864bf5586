/*
 * Serializable holder for one audio stream's pid, language byte and type byte.
 */
package com.eltelin.core;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    
    public short audioPid;
    public byte audioLang;
    public byte audioType;
    
}
