/*
 * Part of the logcat stand-in (Android's log buffer can't be had here): points Robolectric's
 * ShadowLog at the file named by APP_LOG, which stubs/bin/logcat prints. The first call of a run
 * starts the file afresh; later calls append.
 */
package com.eltelin.logcat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowLog;

public class AppLogFile {
    private static PrintStream stream;

    public static synchronized void attach() throws FileNotFoundException {
        if (stream == null) {
            stream = new PrintStream(new FileOutputStream(System.getenv("APP_LOG")), true, StandardCharsets.UTF_8);
        }
        ShadowLog.stream = stream;
    }
}
