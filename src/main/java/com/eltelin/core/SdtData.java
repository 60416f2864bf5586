/*
 * Reads the SDT bytes a native call returns for one frequency, walks the service records in them
 * and stores each provider and program name in DtvDatabase. The two start methods put a target
 * frequency or frequency list and a Context into static fields and launch a worker thread. That
 * thread calls parseSdtData again while it returns 5, and requestStop sets the flag the workers
 * poll. parseSdtData broadcasts through appContext once parsing is finished, so a start method
 * must have set that context first.
 */
package com.eltelin.core;

import android.content.Context;
import android.content.Intent;

import com.data.netav;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SdtData {

    private static Context appContext;

    static int pendingFreq;

    /**
     * The workers reset this to false when they start, so a stop requested before a worker begins
     * has no effect.
     */
    static boolean stopRequested = false;
    /**
     * Set by startUnknownFreqParse and set back to null by the worker once every frequency has
     * been tried.
     */
    static ArrayList unknownFreqs = null;

    public static int parseSdtData(int freq){

        LogUtil.info("SdtData", " freq " + freq);
        byte data[] = netav.getSdt(freq);
        // Returning 5 makes the polling workers treat missing or short data as not ready yet and
        // try again.
        if(data == null || data.length < 9){
            LogUtil.info("SdtData", "sdt data too short");
            return 5;
        }
        // Bytes 0-1 mark the byte order; an unrecognised marker falls back to big endian.
        int bigOrLittle = 0; // 0: big endian; 1: little endian:
        if(data[0] == 0 && data[1] == -1){
            bigOrLittle = 0;
            LogUtil.info("SdtData", "big endian");
        }else if(data[0] == -1 && data[1] == 0){
            bigOrLittle = 1;
            LogUtil.info("SdtData", "little endian");
        }else{
            bigOrLittle = 0;
            LogUtil.info("SdtData", "error******");
        }
        // Header layout: bytes 2-3 total length, byte 4 status, bytes 5-8 a four-byte integer;
        // records start at offset 9.
        short mLen = ByteParser.bytesToShort(data[2], data[3], bigOrLittle);
        // 1: parse finished; 5: still parsing, retry later
        int stat = data[4];

        LogUtil.info("SdtData", "stat:******" + stat);
        int mPmtPid = ByteParser.bytesToInt(data[5], data[6], data[7], data[8], bigOrLittle);
        // Reads are bounded by the shorter of the declared length and the array, so an overstated
        // length cannot index past the data.
        int end = Math.min(mLen, data.length);
        // Each record holds a 2-byte program id, a CA status byte, a service type byte, a
        // provider-name length byte, the provider name, a program-name length byte and the program
        // name. Example: name lengths 3 and 4 make a 13-byte record, so i advances by 5 + 3 + 1 +
        // 4.
        for(int i=0; i<mLen-9;){
            if(9 + i + 5 > end){
                break;
            }

            short programId = ByteParser.bytesToShort(data[9+i+0], data[9+i+1], bigOrLittle);

            byte mCaStat = data[9+i+2];
            byte serviceType = data[9+i+3];

            byte providerNameLen = data[9+i+4];
            // Lengths are signed bytes, so a length above 127 reads as negative and stops the
            // parse; >= is used because the program-name length byte must still fit after the
            // provider name.
            if(providerNameLen < 0 || 9 + i + 5 + providerNameLen >= end){
                LogUtil.info("SdtData", "invalid providerName length");
                break;
            }
            byte[] providerName = Arrays.copyOfRange(data, 9 + i + 5,
                    9 + i + 5 + providerNameLen);

            byte programNameLen = data[9+i+5 + providerNameLen];
            if(programNameLen < 0 || 9 + i + 5 + providerNameLen + 1 + programNameLen > end){
                LogUtil.info("SdtData", "invalid programName length");
                break;
            }
            byte[] programName = Arrays.copyOfRange(data, 9 + i + 5 + providerNameLen + 1,
                    9 + i + 5 + providerNameLen + 1 + programNameLen );
            i = i + 5 + providerNameLen + 1 + programNameLen;

            LogUtil.info("SdtData", "id " + programId + "; freq " + freq + "; serviceType "
                    + serviceType + "; providerName\uff1a" + ByteParser.decodeText(providerName, 0, "error providerName")
                    + "; programName\uff1a" + ByteParser.decodeText(programName, 0, "error programName"));


            // Each record is stored as soon as it is parsed, so records before a malformed one are
            // kept even though the loop stops there.
            DtvDatabase.getInstance().updateProgramService(programId, freq, serviceType, providerName, programName);
        }

        // Only a finished parse broadcasts the frequency; appContext must be non-null here.
        if(stat == 1){
            Intent intent = new Intent("freshProgramNameByFreq");
            intent.putExtra("frequency", freq);
            appContext.getApplicationContext().sendBroadcast(intent);
        }

        return stat;
    }


    public static void requestStop(){
        stopRequested = true;
    }


    /**
     * Starts a worker only when the stored program for id and freq decodes to a name containing
     * Program; the lookup must return a non-null program.
     */
    public static void startSdtByFreq(Context context, int freq, short id){
        ProgramInfo currentProgram = DtvDatabase.getInstance().getProgram(id, freq);
        String currentProgramName = ByteParser.decodeText(currentProgram.programName, currentProgram.isCaProgram, currentProgram.programFreq + ":" + currentProgram.programId);

        if(currentProgramName.indexOf("Program") != -1){
            pendingFreq = freq;
            appContext = context;

            // Each qualifying call starts a new thread; the worker returns at once if a search is
            // already active.
            Thread thread = new Thread(new SdtFreqWorker());
            thread.start();
        }
    }

    /**
     * Replaces any pending list; elements must be Integer because the worker casts them.
     */
    public static void startUnknownFreqParse(Context context, ArrayList unknownFreq){
        appContext = context;
        unknownFreqs = unknownFreq;
        Thread thread = new Thread(new SdtUnknownFreqWorker());
        thread.start();
    }

}
