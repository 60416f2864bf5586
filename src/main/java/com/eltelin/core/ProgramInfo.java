package com.eltelin.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One program as parsed from the scan data and stored in ProgramTable; programFreq plus programId
 * is its key. audioList holds AudioInfo and subtitleList RawRecord entries.
 */
public class ProgramInfo implements Serializable {
    public short programNumber;
    public int programFreq;
    public short programId;
    public byte audioNum;
    public byte subtitleNum;
    public short videoPid;
    public short videoType;
    public short pcrPid;
    public short pmtPid;
    public short isCaProgram;
    /**
     * Raw lists, so readers cast each element. Serializing a ProgramInfo also serializes these
     * lists, so their elements must be Serializable too.
     */
    public short reserved;
    public byte serviceType;
    public byte[] providerName;
    public byte[] programName;
    public ArrayList audioList = new ArrayList();
    public ArrayList subtitleList = new ArrayList();
}
