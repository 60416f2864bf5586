/*
 * Drives playback from tapping a program until the app exits. tapProgram scans 474000 and taps an
 * entry of the program list. It builds MessengerService from the service intent that the list
 * started and registers the service's binder. phone() then launches the player activity for each
 * intent aimed at it, unless playerAnswers is false. The tests check the PlayView progress, labels
 * and controls, channel changes from the list and the pager, the secret button, exit by Back
 * pressed twice, error dialogs titled Code<n>, and handlers that drop messages once their target
 * is gone. Each test first waits for MessengerService.sRunning left over from the test before to
 * clear.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.data.ShadowNetav;
import com.eltelin.core.DtvDatabase;
import com.eltelin.extendclass.LoopPagerAdapter;
import com.quariro.android.cellplayer.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * When false, phone() takes the player intent but does not start the player.
     */
    private boolean playerAnswers = true;

    @Before
    public void earlierPlayThreadEnded() throws InterruptedException {
        // sRunning is static, so a play thread from the previous test may still be running when
        // the next test starts.
        waitFor(() -> !MessengerService.sRunning);
    }

    /** Taps a program of the list with the player installed; the phone starts the service it asks for. */
    private MessengerService tapProgram(int index) {
        PackageInfo player = new PackageInfo();
        player.packageName = "com.quariro.android.cellplayer";
        // With the player's package registered, the tap starts the service and no install prompt
        // is shown.
        shadowOf(app.getPackageManager()).installPackage(player);
        ProgramChooseTest.scan(474000);
        ProgramChoose list = Robolectric.buildActivity(ProgramChoose.class).setup().get();
        list.searchGallery.performItemClick(null, index, index);
        Intent start = shadowOf(list).getNextStartedService();
        // The service is built from the very intent the list started. Its binder is registered for
        // the MessengerService component so that the app's bindService reaches this instance, and
        // startCommand then runs onStartCommand with start id 1.
        ServiceController<MessengerService> controller = Robolectric.buildService(MessengerService.class, start).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessengerService.class),
                controller.get().onBind(start));
        return controller.startCommand(0, 1).get();
    }

    /** The phone's part: starts the player app from each intent the app sends for it. */
    private boolean phone() {
        // The intent is only peeked, and it is consumed only when it targets the player activity,
        // so other started activities stay for the test. The method always returns true so it can
        // be chained with && inside waitFor and run on every poll.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
            shadowOf(app).getNextStartedActivity();
            if (playerAnswers) {
                Robolectric.buildActivity(MainActivity.class, next).setup();
            }
        }
        return true;
    }

    private void waitForPlaying(PlayView view) throws InterruptedException {
        // The progress indicator going invisible marks that playback has begun.
        waitFor(() -> phone() && view.getProgressVisibility() == View.INVISIBLE);
    }

    private static String shown(PlayView view, int id) {
        return ((TextView) view.rootView.findViewById(id)).getText().toString();
    }

    private static String errorTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void programPlaysAndBackTwiceExits() throws Exception {
        MessengerService service = tapProgram(0);
        PlayView view = service.playHelper.currentPlayer();
        assertEquals(View.VISIBLE, view.getProgressVisibility());
        waitForPlaying(view);

        assertEquals(View.VISIBLE, view.upLayout.getVisibility());
        assertEquals("中央一套", shown(view, R.id.program_name_text));
        // For program 1 on 474000 the info line shows the frequency, the id, H264 and AAC with
        // fixed spacing.
        assertEquals("频点:474000KHz,        ID:1,        视频:H264,        音频:AAC", shown(view, R.id.play_epg_info));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Key events go straight to the play dialog's key listener. The first Back only shows the
        // twice_out_play toast, and the second stops the service.
        service.playHelper.keyListener.onKey(service.playHelper.dialog, KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.twice_out_play), ShadowToast.getTextOfLatestToast());
        service.playHelper.keyListener.onKey(service.playHelper.dialog, KeyEvent.KEYCODE_BACK, back);
        waitFor(() -> phone() && shadowOf(service).isStoppedBySelf());
        assertFalse(service.playHelper.dialog.isShowing());
        // The brightness saved in the settings must equal the brightness of the play window.
        assertEquals(view.windowParams.screenBrightness, DtvDatabase.getInstance().getSettings().brightness, 0.001);
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "exitBackKey".equals(i.getAction())).findFirst().get();
        // checkedId carries the index of the tapped program: 0 here and 1 in the refusal test.
        assertEquals(0, told.getIntExtra("checkedId", -1));
    }

    @Test
    public void listSwitchesChannelAndControlsWorkWhilePlaying() throws Exception {
        MessengerService service = tapProgram(0);
        PlayView view = service.playHelper.currentPlayer();
        waitForPlaying(view);
        // idleFor advances the looper's clock, so the 5 s pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, view.upLayout.getVisibility()); // controls hide after 5 s

        view.programList.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, view.getProgressVisibility());
        // Index 1 of the list is program 2, and the wait holds until the service plays it and the
        // progress indicator hides.
        waitFor(() -> phone() && service.rtpInfo.program.programId == 2 && view.getProgressVisibility() == View.INVISIBLE);
        assertEquals("中央二套", shown(view, R.id.program_name_text));
        view.rootView.findViewById(R.id.audio_btn).performClick();
        assertEquals(2, view.audioData.size());

        view.rootView.findViewById(R.id.palyview_secret_btn).performClick();
        // The secret button marks the program as a CA program in the database, and its shown name
        // gets a "*" prefix.
        assertEquals(1, DtvDatabase.getInstance().getProgram((short) 2, 474000).isCaProgram);
        assertEquals("*中央二套", shown(view, R.id.program_name_text));

        View middle = view.rootView.findViewById(R.id.play_mid_layout);
        view.hideControls();
        // With the controls hidden and the volume bar shown, the first tap on the middle hides
        // only the volume bar, the second shows the controls and the third hides them again.
        view.showVolumeBar();
        middle.performClick();
        assertEquals(View.INVISIBLE, view.volumeLayout.getVisibility());
        middle.performClick();
        assertEquals(View.VISIBLE, view.upLayout.getVisibility());
        middle.performClick();
        assertEquals(View.INVISIBLE, view.upLayout.getVisibility());

        // swiping on wraps round to the first program
        service.playHelper.viewPager.setCurrentItem(service.playHelper.currentPage + 1);
        PlayView next = service.playHelper.currentPlayer();
        // 474000 holds two programs, so moving on from index 1 wraps to index 0 and plays program
        // 1 again.
        assertEquals(0, PlayView.selectedIndex);
        waitFor(() -> phone() && service.rtpInfo.program.programId == 1 && next.getProgressVisibility() == View.INVISIBLE);

        // The disconnect broadcast must open the service's no-network dialog, and its button stops
        // the service.
        app.sendBroadcast(new Intent("disconnectInPlaying"));
        waitFor(() -> service.dialog != null && service.dialog.isShowing());
        service.dialog.findViewById(R.id.nonetwork_button).performClick();
        waitFor(() -> phone() && shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void boxRefusalShowsItsErrorAndLeaves() throws Exception {
        // Play status 3 must give a dialog titled Code3 with the play_request_fail message, and
        // its OK button sends exitByTipError.
        ShadowNetav.playStatus = 3;
        MessengerService service = tapProgram(1);
        waitFor(() -> errorTitle().equals("Code3"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.play_request_fail), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "exitByTipError".equals(i.getAction())).findFirst().get();
        assertEquals(1, told.getIntExtra("checkedId", -1));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playerThatNeverPlaysEndsInOpenTimeout() throws Exception {
        playerAnswers = false;
        MessengerService service = tapProgram(0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The player intent is consumed but the player is not started, so the open wait runs out
        // and shows Code17 with open_cell_timeout.
        phone();
        Thread.sleep(100);
        service.waitTicks = 280; // the last two seconds of the 30 s wait
        waitFor(() -> errorTitle().equals("Code17"));
        assertEquals(app.getString(R.string.open_cell_timeout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void startWithoutProgramStopsTheService() {
        // Both a null intent and an intent with no program must make the service stop itself.
        for (Intent start : new Intent[] {null, new Intent(app, MessengerService.class)}) {
            ServiceController<MessengerService> controller = Robolectric.buildService(MessengerService.class, start).create();
            controller.get().onStartCommand(start, 0, 1);
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
        }
    }

    @Test
    public void messagesLeftAfterTheServiceOrViewIsCollectedAreDropped() {
        MessengerHandler serviceHandler = new MessengerHandler(new MessengerService());
        // With the service reference cleared and the view handler built with null, the test passes
        // as long as handling these messages throws nothing.
        serviceHandler.serviceRef.clear();
        for (int what : new int[] {264, 268, 3}) {
            serviceHandler.handleMessage(Message.obtain(null, what, "error"));
        }
        PlayHandler viewHandler = new PlayHandler(null);
        for (int what : new int[] {257, 265, 266}) {
            viewHandler.handleMessage(Message.obtain(null, what));
        }
    }

    @Test
    public void loopingPagerWithFewerThanThreeViewsShowsEachOnce() {
        // For 0, 1 and 2 views the looping adapter must give the pager exactly that many children.
        for (int count = 0; count < 3; count++) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new View(app));
            }
            ViewPager pager = new ViewPager(app);
            pager.setAdapter(new LoopPagerAdapter(views, true));
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(count, pager.getChildCount());
        }
    }
}
