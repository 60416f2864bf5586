/*
 * Runs the splash screen until it finishes itself, then checks which boot image it ends with and
 * which screen it opens next. With the update server serving, a newer image is saved and shown;
 * with the server stopped, the local version stays 0. The first-access flag chooses the next
 * screen: left as set, the first guide opens, and set to 0, the program list opens.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.eltelin.core.DtvDatabase;
import com.eltelin.server.UpdateServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestBase {

    /**
     * Builds the activity through its full setup and waits until it is finishing; the next started
     * screen is read only after that.
     */
    private static StartActivity runSplash(ActivityController<StartActivity> controller) throws Exception {
        StartActivity splash = controller.setup().get();
        waitFor(splash::isFinishing);
        return splash;
    }

    @Test
    public void newerBootImageIsShownThenFirstGuideOpens() throws Exception {
        UpdateServer.serve(UpdateServer.DEFAULT_FOLDER);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        StartActivity splash = runSplash(controller);

        // The downloaded image is saved as start_bg_2.png and becomes the root background, 20
        // pixels wide.
        assertTrue(new File(splash.pngDir, "start_bg_2.png").isFile());
        assertEquals(20, ((BitmapDrawable) splash.rootLayout.getBackground()).getBitmap().getWidth());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideTvOn.class.getName(), next.getComponent().getClassName());
        // Taking the controller through pause, stop and destroy ends the activity's lifecycle
        // before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutServerDefaultImageStaysAndProgramListOpensAfterFirstRun() throws Exception {
        UpdateServer.stop();
        DtvDatabase.getInstance().setFirstAccess(0);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        StartActivity splash = runSplash(controller);

        assertEquals(0, splash.getLocalPngVersion());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ProgramChoose.class.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
