/*
 * Stand-in for the TV box (the native library netav talks to a Wi-Fi TV box, a device that can't
 * be had here). A Robolectric shadow of com.data.netav that models one box with a small channel
 * table and answers from it in the byte layouts the app parses: marker 00 FF (big endian), a
 * status byte, then records. Tests may set another demodulator state, signal type or status.
 */
package com.data;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(netav.class)
public class ShadowNetav {

    /** One channel of the box: frequency in kHz, service id, name, scrambled flag, audio tracks. */
    public static class Channel {
        public final int freq;
        public final int id;
        public final String name;
        public final boolean scrambled;
        public final int audioTracks;
        public final boolean serviceInfo;

        Channel(int freq, int id, String name, boolean scrambled, int audioTracks, boolean serviceInfo) {
            this.freq = freq;
            this.id = id;
            this.name = name;
            this.scrambled = scrambled;
            this.audioTracks = audioTracks;
            this.serviceInfo = serviceInfo;
        }
    }

    public static final List<Channel> CHANNELS = new ArrayList<>();

    /** Demodulator state (1 connected, 2 error, 3 timeout, 4 no signal) and signal type (2 DTMB). */
    public static int demodState;
    public static int signalType;
    /** When set, every search answers this status instead of the one the table gives. */
    public static Integer searchStatus;
    /** When set, every play request answers this status instead of the one the table gives. */
    public static Integer playStatus;

    static {
        reset();
    }

    @Resetter
    public static void reset() {
        demodState = 1;
        signalType = 2;
        searchStatus = null;
        playStatus = null;
        CHANNELS.clear();
        CHANNELS.add(new Channel(474000, 1, "中央一套", false, 1, true));
        CHANNELS.add(new Channel(474000, 2, "中央二套", false, 2, true));
        CHANNELS.add(new Channel(482000, 3, "北京卫视", false, 1, false));
        CHANNELS.add(new Channel(482000, 4, "Sports HD", false, 1, false));
        CHANNELS.add(new Channel(490000, 5, "Movie HD", true, 1, true));
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the real class loads the native library here
    }

    static List<Channel> channelsOn(int freq) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : CHANNELS) {
            if (c.freq == freq) {
                list.add(c);
            }
        }
        return list;
    }

    static byte[] nameBytes(String name) {
        return name.getBytes(Charset.forName(name.chars().allMatch(ch -> ch < 128) ? "US-ASCII" : "GB2312"));
    }

    static ByteArrayOutputStream header(int status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0xff);
        out.write(status);
        return out;
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v >> 16);
        writeShort(out, v);
    }

    static void writeText(ByteArrayOutputStream out, byte[] text) {
        out.write(text.length);
        out.write(text, 0, text.length);
    }

    @Implementation
    protected static byte[] getdemodtype() {
        ByteArrayOutputStream out = header(demodState);
        out.write(signalType);
        return out.toByteArray();
    }

    @Implementation
    protected static byte[] searchfreq(int freq, int bandwidth) {
        List<Channel> found = channelsOn(freq);
        ByteArrayOutputStream out = header(searchStatus != null ? searchStatus : found.isEmpty() ? 4 : 1);
        if (searchStatus != null && searchStatus != 1) {
            return out.toByteArray();
        }
        for (Channel c : found) {
            writeInt(out, c.freq);
            writeShort(out, c.id);
            out.write(c.audioTracks);
            out.write(0); // subtitles
            writeShort(out, 0x100 + c.id); // video pid
            writeShort(out, 1); // video type H264
            writeShort(out, 0x100 + c.id); // pcr pid
            writeShort(out, 0x1000 + c.id); // pmt pid
            writeShort(out, c.scrambled ? 1 : 0);
            writeShort(out, 0);
            for (int i = 0; i < c.audioTracks; i++) {
                writeShort(out, 0x200 + c.id * 16 + i);
                out.write(0); // language
                out.write(4); // AAC
            }
            out.write(c.serviceInfo ? 1 : 0);
            if (c.serviceInfo) {
                out.write(1); // digital television service
                writeText(out, nameBytes("iTvTOP"));
                writeText(out, nameBytes(c.name));
            }
        }
        return out.toByteArray();
    }

    @Implementation
    protected static byte[] searchallfreq(int freq, int bandwidth) {
        return searchfreq(freq, bandwidth);
    }

    @Implementation
    protected static byte[] getSdt(int freq) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (Channel c : channelsOn(freq)) {
            writeShort(records, c.id);
            records.write(c.scrambled ? 1 : 0);
            records.write(1);
            writeText(records, nameBytes("iTvTOP"));
            writeText(records, nameBytes(c.name));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0xff);
        writeShort(out, 9 + records.size());
        out.write(1); // parse finished
        writeInt(out, 0x11); // SDT pid
        out.write(records.toByteArray(), 0, records.size());
        return out.toByteArray();
    }

    @Implementation
    protected static byte[] requestAVPlay(int freq, int multiplier, short videopid, short audiopid,
            short selectaudiochannel, short programnumber) {
        return header(playStatus != null ? playStatus : channelsOn(freq).isEmpty() ? 3 : 1).toByteArray();
    }

    @Implementation
    protected static byte[] exitAvRequest(int freq, int multiplier, short videopid, short audiopid,
            short selectaudiochannel, short programnumber) {
        return header(1).toByteArray();
    }
}
