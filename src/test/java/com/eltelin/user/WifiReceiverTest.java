/*
 * Checks the Wi-Fi receiver for network state changes. A connection to the box starts the app when
 * system settings are on top. Connect and disconnect are passed on to the program list only when
 * the app's own task is on top. The running-task list is faked through the ActivityManager shadow
 * and changed between broadcasts.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    /**
     * Builds a running-task entry from flattened names. A leading dot in the class part is
     * resolved against the package, so com.android.settings/.Settings becomes
     * com.android.settings.Settings.
     */
    private static ActivityManager.RunningTaskInfo task(String top, String base) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = ComponentName.unflattenFromString(top);
        info.baseActivity = ComponentName.unflattenFromString(base);
        return info;
    }

    /**
     * Sends a state change and idles the main looper so the receiver runs before any check. The
     * detailed state is looked up by the same name, and type 1 is ConnectivityManager.TYPE_WIFI.
     */
    private static void wifiState(Application app, NetworkInfo.State state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), 1, 0, true, state));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tvBoxConnectStartsAppAndDisconnectTellsProgramList() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info the receiver reads carries this SSID.
        shadowOf(info).setSSID("iTvTOP_8A21");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> settingsOnTop = Arrays.asList(
                task("com.android.settings/.WifiSettings", "com.android.settings/.Settings"));
        shadowOf(am).setTasks(settingsOnTop);
        // A receiver must already be present for this action, with no activity running.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)).isEmpty());

        wifiState(app, NetworkInfo.State.CONNECTED);
        // Quotes are stripped so the check holds whether or not the stored SSID is quoted.
        assertEquals("iTvTOP_8A21", WifiReceiver.lastSsid.replace("\"", ""));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(am).setTasks(Arrays.asList(
                task("com.eltelin.user/.ProgramChoose", "com.eltelin.user/.StartActivity")));
        // getBroadcastIntents keeps every broadcast since the start, including the first connect.
        // The exact two-item list therefore shows that nothing went to the program list while
        // settings was on top.
        wifiState(app, NetworkInfo.State.CONNECTED);
        wifiState(app, NetworkInfo.State.DISCONNECTED);
        List<String> told = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().contains("InProgramChoose")) {
                told.add(sent.getAction());
            }
        }
        assertEquals(Arrays.asList("connectInProgramChoose", "disconnectInProgramChoose"), told);
    }
}
