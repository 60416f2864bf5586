package com.eltelin.core;

import java.io.Serializable;

/**
 * One subtitle stream entry of a program, as parsed from the scan data or read from SubtitleTable.
 */
public class RawRecord implements Serializable {
    public short subtitlePid;
    public byte subtitlingType;
    public byte[] isoLanguageCode = new byte[3];
}
