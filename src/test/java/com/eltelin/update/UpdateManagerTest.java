/*
 * Checks the update check against a local server that serves the files of a per-test temporary
 * folder. The version file is a JSON array whose entries hold verCode and verName as strings. A
 * verCode of 2 or 3 leads to a dialog that names verName, and its positive button downloads the
 * package and hands it to the installer. A verCode of 1 shows nothing. The check and the download
 * run off the main thread, so each step waits with AppTestBase.waitFor and does not read the
 * result at once.
 */
package com.eltelin.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.eltelin.user.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.eltelin.server.UpdateServer;
import com.eltelin.user.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder starts empty in each test, so a file that serve has not written is simply
        // missing; the retry test depends on this for its first download failing.
        UpdateServer.serve(served.getRoot());
    }

    private void serve(String name, String content) throws Exception {
        Files.write(new File(served.getRoot(), name).toPath(), content.getBytes("UTF-8"));
    }

    /**
     * True only when the newest dialog's message, compared as text, equals the given string
     * resource.
     */
    private static boolean latestDialogSays(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.getContext().getString(message).equals(
                String.valueOf(shadowOf(dialog).getMessage()));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        serve("ElteLin_version.txt", "[{\"verCode\":\"2\",\"verName\":\"1.1\"}]");
        serve("ElteLin.apk", "new package");
        new UpdateManager(activity, 0).checkUpdate();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("1.1"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer intent must carry the Android package archive type, and the file it points
        // at must hold exactly the served bytes.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals("new package".getBytes("UTF-8"),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        serve("ElteLin_version.txt", "[{\"verCode\":\"1\",\"verName\":\"1.0\"}]");
        UpdateManager manager = new UpdateManager(activity, 0);
        manager.checkUpdate();
        // newVerCode reaching 1 shows that the version file was read; idling the looper afterwards
        // lets any dialog posted from it appear before the null check.
        waitFor(() -> manager.newVerCode == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadOffersRetryWhichDownloadsAgain() throws Exception {
        serve("ElteLin_version.txt", "[{\"verCode\":\"3\",\"verName\":\"1.2\"}]");
        new UpdateManager(activity, 0).checkUpdate();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // No package file is served yet, so this download fails and the failure dialog appears,
        // with its positive button acting as the retry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestDialogSays(R.string.dialog_downfailed_msg));

        // The package is written before the retry is clicked, so the second download finds it and
        // the installer intent points at a file ending in ElteLin.apk.
        serve("ElteLin.apk", "retried package");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("ElteLin.apk"));
    }
}
