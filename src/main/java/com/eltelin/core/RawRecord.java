package com.eltelin.core;

import java.io.Serializable;

/**
 * Serializable record whose payload starts as a fixed 3-byte array.
 */
public class RawRecord implements Serializable {
    public short tag;
    public byte flag;
    public byte[] payload = new byte[3];
}
