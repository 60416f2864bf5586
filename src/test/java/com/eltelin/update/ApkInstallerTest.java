/*
 * Checks the prompt that offers to install the player app. With nothing installed, a click on the
 * dialog's positive button copies an asset to external storage under an .apk name and starts a
 * view intent on that copy. With the player's package already registered, no dialog is shown at
 * all.
 */
package com.eltelin.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {

    @Test
    public void missingPlayerIsCopiedFromAssetsAndHandedToInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ApkInstaller(activity).promptInstall();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        File copied = new File(installer.getData().getPath());
        // The asset is stored as cellplayer.mp3 but the copy is named cellplayer.apk; the byte
        // comparison below shows the content is unchanged.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "cellplayer.apk"), copied);
        assertArrayEquals(activity.getAssets().open("cellplayer.mp3").readAllBytes(), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void installedPlayerIsNotPromptedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo player = new PackageInfo();
        player.packageName = "com.quariro.android.cellplayer";
        // Registering this package name is enough for promptInstall to show no dialog.
        shadowOf(activity.getPackageManager()).installPackage(player);
        new ApkInstaller(activity).promptInstall();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
