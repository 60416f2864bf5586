/*
 * Gives each screen test the state of a fresh install. Before each test it attaches the log file,
 * mounts external storage, resets ShadowNetav, deletes and reopens the database and clears
 * GuideSearch.searchActive. After each test it closes and deletes the database again. setWifi and
 * waitFor are helpers that the subclasses and other tests call.
 */
package com.eltelin.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.data.ShadowNetav;
import com.eltelin.core.DtvDatabase;
import com.eltelin.logcat.AppLogFile;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Fresh database and a mounted external storage for each test, as on a phone after install. */
public abstract class AppTestBase {

    @Before
    public void freshDatabase() throws Exception {
        AppLogFile.attach();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowNetav.reset();
        // Dropping first means a database left open by an earlier test is closed and its file
        // deleted before openDatabase creates a new one.
        dropDatabase();
        DtvDatabase.getInstance().openDatabase();
        // The flag is static, so it would otherwise carry over from the previous test.
        GuideSearch.searchActive = false;
    }

    @After
    public void dropDatabase() {
        DtvDatabase db = DtvDatabase.getInstance();
        // Closing only an open database lets this method run both as the @After step and inside
        // freshDatabase, when the database may be closed or never opened.
        if (db.database != null && db.database.isOpen()) {
            db.close();
        }
        // The path is relative to the working directory of the test run.
        new File("data/data/com.eltelin.user/databases/DtvDb.db").delete();
    }

    /** Wi-Fi on and connected to the network of the TV box, or off. */
    static void setWifi(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(connected);
        // Connected sets a connected Wi-Fi NetworkInfo as the active network; off sets null, which
        // means no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 25 s. Each round advances the main looper clock by 100 ms and sleeps 10
        // ms so that background threads can run. The check after the loop still passes a condition
        // that became true on the last round.
        long deadline = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < deadline && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
