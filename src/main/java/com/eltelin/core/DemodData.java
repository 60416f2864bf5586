/*
 * Reads a demodulator descriptor from the array returned by netav.getdemodtype() into a DemodData.
 * The array uses the same header as the program list, two byte-order marker bytes and a status
 * byte, and the type byte at index 3 is read only when the status is 1.
 */
package com.eltelin.core;

import com.eltelin.logging.LogUtil;
import com.data.netav;

public class DemodData {
    
    public byte type;
    public byte states;
    public short endian;
    
    public static DemodData readDemodData() {
        byte[] m_data = null;
        DemodData m_dmData = new DemodData();
        m_data = netav.getdemodtype();// data[0]: big=0 small=-1
        // An unrecognised marker is only logged; endian then keeps its default 0, the same value
        // as big-endian.
        if (m_data[0] == 0x00 && m_data[1] == (byte) 0xff) {
            m_dmData.endian = 0;
            LogUtil.info("DemodData", "big endian");
        } else if (m_data[0] == (byte) 0xff && m_data[1] == 0x00) {
            m_dmData.endian = 1;// small endian
            LogUtil.info("DemodData", "little endian");
        } else {
            LogUtil.info("DemodData", "error******");
        }
        
        m_dmData.states = m_data[2];
        LogUtil.info("DemodData", "dmData.states******"
                + m_dmData.states);
        if (m_dmData.states == 1) {
            m_dmData.type = m_data[3];
        }
        LogUtil.info("DemodData", "dmData.type******" + m_dmData.type);
        
        return m_dmData;
    }
}
