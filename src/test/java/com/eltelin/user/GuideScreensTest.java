/*
 * Walks the two first-run guide screens. The tv-on screen shows its tip and the install prompt,
 * and then the update dialog for version 1.1 once the local update server answers. Its link button
 * shows the message for the state set in ShadowNetav.demodState, and its next button opens the
 * network screen. The network screen enables its next button only while Wi-Fi is connected;
 * without Wi-Fi it offers the Wi-Fi settings. Both screens finish when they receive their own quit
 * broadcast.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.data.ShadowNetav;
import com.eltelin.core.DtvDatabase;
import com.eltelin.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks through every dialog shown so far and not just the latest, so an earlier dialog is
     * still found after a later one opens.
     */
    private static boolean dialogShown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tvOnGuideChecksTheBoxAndLeadsToNetworkGuide() throws Exception {
        UpdateServer.serve(UpdateServer.DEFAULT_FOLDER);
        GuideTvOn tvOn = Robolectric.buildActivity(GuideTvOn.class).setup().get();
        assertEquals(tvOn.getString(R.string.first_step), text(tvOn, R.id.tvon_tip));
        assertTrue(dialogShown(tvOn.getString(R.string.dialog_install_msg)));
        waitFor(() -> dialogShown(tvOn.getString(R.string.dialog_update_msg_eltelin) + "1.1"
                + tvOn.getString(R.string.dialog_update_msg2)));

        // State 4 must give the text of LinkClickListener's case 4, and state 1 must clear the
        // text again.
        ShadowNetav.demodState = 4;
        tvOn.findViewById(R.id.tvon_link).performClick();
        assertEquals("没有检测到电视宝信号！", text(tvOn, R.id.no_equipment));
        ShadowNetav.demodState = 1;
        tvOn.findViewById(R.id.tvon_link).performClick();
        assertEquals("", text(tvOn, R.id.no_equipment));

        tvOn.findViewById(R.id.tvon_next).performClick();
        assertEquals(GuideNetwork.class.getName(), shadowOf(tvOn).getNextStartedActivity().getComponent().getClassName());

        // Back on this screen is expected to close the database, so it is reopened for the rest of
        // the test and for the @After step.
        tvOn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(DtvDatabase.getInstance().database.isOpen());
        DtvDatabase.getInstance().openDatabase();
        tvOn.sendBroadcast(new Intent("QuitGuideTvOn"));
        // The quit broadcast is only handled once the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tvOn.isFinishing());
    }

    @Test
    public void networkGuideFollowsWifiAndLeadsOn() {
        setWifi(true);
        // The SSID keeps the quotes that Wi-Fi reports, and the label shows it with those quotes
        // after wlan_connected.
        WifiReceiver.lastSsid = "\"iTvTOP_8A21\"";
        GuideNetwork network = Robolectric.buildActivity(GuideNetwork.class).setup().get();
        Button next = network.findViewById(R.id.network_next);
        assertTrue(next.isClickable());
        assertEquals(network.getString(R.string.wlan_connected) + "\"iTvTOP_8A21\"", text(network, R.id.no_network));
        next.performClick();
        assertEquals(GuideSearch.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());

        // With first access marked done and Wi-Fi off, the next button is not clickable.
        // performClick still runs its listener, which must open the program list with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        DtvDatabase.getInstance().setFirstAccess(0);
        setWifi(false);
        network = Robolectric.buildActivity(GuideNetwork.class).setup().get();
        next = network.findViewById(R.id.network_next);
        assertFalse(next.isClickable());
        assertEquals(network.getString(R.string.wlan_go_connect), text(network, R.id.network_wlan));
        network.findViewById(R.id.network_wlan).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(network).getNextStartedActivity().getAction());
        next.performClick();
        Intent list = shadowOf(network).getNextStartedActivity();
        assertEquals(ProgramChoose.class.getName(), list.getComponent().getClassName());
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        network.sendBroadcast(new Intent("QuitGuideNetwork"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(network.isFinishing());
    }
}
