/*
 * Checks that log recording copies the app's own log lines into a dated file under DtvLogFile on
 * external storage, each line with a time prefix. The info and error lines are logged before
 * recording starts, so the assertions rely on the recorder picking up lines already in the log.
 * The helper is stopped first, then its folder is created and recording is started, and the file
 * is polled before recording is stopped and the file is read.
 */
package com.eltelin.logging;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.eltelin.logcat.AppLogFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogcatHelperTest {

    @Test
    public void recordingWritesTheAppLinesPrefixedToTheLogFile() throws Exception {
        AppLogFile.attach();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        LogUtil.info("LogTest", "channel table loaded");
        LogUtil.error("LogTest", "box not answering");

        LogcatHelper helper = LogcatHelper.getInstance(app);
        helper.stopRecording();
        helper.createLogDir(app);
        helper.startRecording();
        File log = new File(Environment.getExternalStorageDirectory(), "DtvLogFile/eltelin-" + LogFormat.fileSuffix() + ".log");
        // A matching line has the LogFormat.linePrefix time, two spaces, the level letter, the
        // tag, a process id in parentheses and the message; for example "2024-05-01 10:00:00
        // E/LogTest( 812): box not answering" matches the error case.
        String line = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}  %s/LogTest\\(\\s*\\d+\\): %s";
        // Polls at most 100 times with 50 ms sleeps, about 5 s, until the file exists and holds
        // the last line that was logged.
        for (int i = 0; i < 100 && !(log.isFile() && read(log).stream().anyMatch(l -> l.contains("box not answering"))); i++) {
            Thread.sleep(50);
        }
        helper.stopRecording();
        List<String> lines = read(log);
        assertTrue(lines.stream().anyMatch(l -> l.matches(String.format(line, "I", "channel table loaded"))));
        assertTrue(lines.stream().anyMatch(l -> l.matches(String.format(line, "E", "box not answering"))));
    }

    private static List<String> read(File file) throws Exception {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }
}
