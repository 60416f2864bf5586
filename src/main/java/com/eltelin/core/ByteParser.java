/*
 * Turns a raw byte buffer into ProgramInfo records, with helpers for multi-byte integers and for
 * text bytes. parseProgramList reads a three-byte header, a byte-order marker and a status byte,
 * and then walks variable-length program records. It passes the byte order the header chose to
 * every bytesToInt and bytesToShort call and appends AudioInfo and RawRecord entries to each
 * program. decodeText works on its own and picks a character set from a text field's first byte.
 * All methods are static and keep no state between calls.
 */
package com.eltelin.core;

import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ByteParser {
    
    /**
     * Assembles four bytes into an int, masking each with 0xff so sign bits don't spread. Flag 0
     * treats p_byte1 as most significant, flag 1 treats p_byte4 as most significant, and any other
     * flag yields 0. Example: bytes 01 02 03 04 give 0x01020304 with flag 0 and 0x04030201 with
     * flag 1.
     */
    public static int bytesToInt(byte p_byte1, byte p_byte2, byte p_byte3,
            byte p_byte4, int p_intFlag) {
        int m_return = 0;
        if (p_intFlag == 0) {// big endian
            m_return = ((p_byte1 & 0xff) << 24) + ((p_byte2 & 0xff) << 16)
                    + ((p_byte3 & 0xff) << 8) + (p_byte4 & 0xff);
        } else if (p_intFlag == 1) {// little endian
            m_return = ((p_byte4 & 0xff) << 24) + ((p_byte3 & 0xff) << 16)
                    + ((p_byte2 & 0xff) << 8) + (p_byte1 & 0xff);
        }
        return m_return;
    }
    
    /**
     * Appends one ProgramInfo per record to p_programList and returns a status: 8 when the buffer
     * is null or its marker is unrecognised, otherwise the status byte at index 2, replaced by 7
     * if any record lacks service information. Records are read only when that byte is 1, and they
     * are read back to back until the index reaches the buffer end, so the buffer must end exactly
     * on a record boundary. The list is never cleared, so entries from earlier calls remain.
     */
    public static int parseProgramList(byte[] p_data,
            ArrayList p_programList) {
        
        if (p_data == null) {
            LogUtil.info("ByteTransform", "**data stream is null!**");
            return 8 ;
        }
        
        int m_length = p_data.length;// data[0]: big=0 small=-1
        int m_indx = 0;
        int m_flag = 0;// byte order, big=0 small=1
        ProgramInfo m_program = null;
        
        // Bytes 00 FF select big-endian (flag 0) and FF 00 select little-endian (flag 1); the flag
        // is then passed to every multi-byte read below.
        if (p_data[0] == 0x00 && p_data[1] == (byte) 0xff) {
            m_flag = 0;
            LogUtil.info("ByteTransform", "big endian");
        } else if (p_data[0] == (byte) 0xff && p_data[1] == 0x00) {
            m_flag = 1;// small endian
            LogUtil.info("ByteTransform", "little endian");
        } else {
            LogUtil.info("ByteTransform", "error******");
            return  8;
        }
        
        byte m_state = p_data[2];
        LogUtil.info("ByteTransform", "search status: " + m_state);
        if (m_state == 1) {
            // Records start right after the three header bytes.
            m_indx = 3;
            while (m_indx < m_length) {
                m_program = new ProgramInfo();

                // The fixed part of a record is 20 bytes: a 4-byte frequency, a 2-byte id, one
                // count byte each for audio and subtitle entries, then six 2-byte fields.
                m_program.programFreq = bytesToInt(p_data[m_indx + 0],
                        p_data[m_indx + 1], p_data[m_indx + 2],
                        p_data[m_indx + 3], m_flag);
                m_indx += 4;

                m_program.programId = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;
                // The counts are signed bytes, so a count byte of 0x80 or above reads as negative
                // and its loop below runs zero times.
                m_program.audioNum = p_data[m_indx++];
                m_program.subtitleNum = p_data[m_indx++];

                m_program.videoPid = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;
                m_program.videoType = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;
                m_program.pcrPid = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;
                m_program.pmtPid = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;

                m_program.isCaProgram = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;
                m_program.reserved = bytesToShort(p_data[m_indx + 0],
                        p_data[m_indx + 1], m_flag);
                m_indx += 2;

                // Each audio entry is 4 bytes: a 2-byte pid, a language byte and a type byte.
                for (int i = 0; i < m_program.audioNum; i++) {
                    AudioInfo m_recAudio = new AudioInfo();
                    m_recAudio.audioPid = bytesToShort(p_data[m_indx + 0],
                            p_data[m_indx + 1], m_flag);
                    m_indx += 2;
                    m_recAudio.audioLang = p_data[m_indx++];
                    m_recAudio.audioType = p_data[m_indx++];
                    m_program.audioList.add(m_recAudio);
                }

                // Each subtitle entry is 6 bytes: a 2-byte pid, three language code bytes and a
                // type byte.
                for (int i = 0; i < m_program.subtitleNum; i++) {
                    RawRecord m_recRawRecord = new RawRecord();
                    m_recRawRecord.subtitlePid = bytesToShort(p_data[m_indx + 0],
                            p_data[m_indx + 1], m_flag);
                    m_indx += 2;
                    for (int j = 0; j < 3; j++) {
                        m_recRawRecord.isoLanguageCode[j] = p_data[m_indx];
                        m_indx++;
                    }
                    m_recRawRecord.subtitlingType = p_data[m_indx++];
                    m_program.subtitleList.add(m_recRawRecord);
                }

                // A single flag byte follows the stream entries; non-zero means a service type
                // byte and two length-prefixed names come next, zero means the record ends here.
                boolean m_isServiceInfo = false;
                if (p_data[m_indx] != 0) {
                    m_isServiceInfo = true;
                }
                m_indx++;
                if (m_isServiceInfo) {
                    m_program.serviceType = p_data[m_indx++];
                    // Each name is a one-byte length followed by that many raw bytes, copied
                    // without decoding; a zero length stores a fixed placeholder instead.
                    int m_providerNameSize = p_data[m_indx++];
                    if (m_providerNameSize != 0) {
                        m_program.providerName = Arrays.copyOfRange(p_data, m_indx,
                                m_indx + m_providerNameSize);
                        m_indx += m_providerNameSize;
                    } else {
                        m_program.providerName = "unknown provider".getBytes();
                    }

                    int m_programNameSize = p_data[m_indx++];
                    if (m_programNameSize != 0) {
                        m_program.programName = Arrays.copyOfRange(p_data, m_indx,
                                m_indx + m_programNameSize);
                        m_indx += m_programNameSize;
                    } else {
                        // Placeholder name built from the frequency in thousands and the id:
                        // frequency 474000 and id 5 give "Program474 5".
                        m_program.programName = ("Program"
                                + (m_program.programFreq / 1000) + " " + m_program.programId)
                                .getBytes();
                    }
                } else {
                    // Status 7 marks that at least one record lacked service info; later records
                    // never reset it, so it stays 7 for the rest of the call.
                    m_state = 7;
                    m_program.providerName = "unknown provider".getBytes();
                    m_program.programName = ("Program" + (m_program.programFreq / 1000)
                            + " " + m_program.programId).getBytes();
                }
                p_programList.add(m_program);
            }
        }
        // When the header status was not 1, no records are read and that status is returned as is.
        return m_state;
    }
    
    /**
     * Picks a charset from the first byte and returns the decoded string, or p_return unchanged
     * when the array is empty, the first byte matches no rule, or decoding throws. For lead bytes
     * 1, 0x13, 0xBA, 0x14 and 0x15 the whole array, lead byte included, is decoded; for 0x11 the
     * lead byte is dropped and the rest is decoded with x-UnicodeBig.
     */
    public static String decodeText(byte[] p_text, int p_flag, String p_return) {
        
        if (p_text.length == 0)
            return p_return;
        
        try {
            switch (p_text[0]) {
                case 1:
                    p_return = new String(p_text, "ISO-8859-5");
                    break;
                case 0x13:
                case (byte) 0xBA:
                    p_return = new String(p_text, "GB2312");
                    break;
                case 0x14:
                    p_return = new String(p_text, "Big5");
                    break;
                case 0x15:
                    p_return = new String(p_text, "UTF-8");
                    break;
                case 0x11:
                    p_return = new String(Arrays.copyOfRange(p_text, 1, p_text.length),
                                       "x-UnicodeBig");
                    break;
                default:
                    // Without a listed lead byte, a first byte of 0xA1 to 0xFE means GB2312 and
                    // anything else above 0x20 means UTF-8; for example 0xC4 goes to GB2312 and
                    // 0x41 to UTF-8, while 0x00 to 0x20 leaves p_return as passed in.
                    int m_charOne = (p_text[0]) & 0x00FF;
                    if (m_charOne >= 0xa1 && m_charOne <= 0xfe) {
                        p_return = new String(p_text, "GB2312");
                        break;
                    } else if (m_charOne > 0x20) {
                        p_return = new String(p_text, "UTF-8");
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Flag 1 prefixes "*" to the result even when nothing was decoded; the empty-array return
        // above skips this.
        if (p_flag == 1) {
            p_return = "*" + p_return;
        }
        return p_return;
    }
    
    /**
     * Two-byte counterpart of bytesToInt: flag 0 puts p_byte1 high, flag 1 puts p_byte2 high, and
     * other flags give 0. The sum is cast to short, so values above 0x7FFF wrap negative: FF FE
     * with flag 0 gives 0xFFFE, read as -2.
     */
    public static short bytesToShort(byte p_byte1, byte p_byte2,
            int p_intFlag) {
        
        short m_return = 0;

        if (p_intFlag == 0) {
            m_return = (short) (((p_byte1 & 0xff) << 8) + (p_byte2 & 0xff));
        } else if (p_intFlag == 1) {
            m_return = (short) (((p_byte2 & 0xff) << 8) + (p_byte1 & 0xff));
        }
        
        return m_return;
    }
    
}
