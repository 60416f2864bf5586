/*
 * Drives the program list screen under Robolectric against the box model in ShadowNetav, whose
 * table holds five channels: ids 1 and 2 on 474000, 3 and 4 on 482000, and the scrambled id 5 on
 * 490000. Each test fills the database through scan. It does so either before opening the screen,
 * so the rows load at creation, or after, followed by the refresh broadcast. Broadcasts are
 * delivered only when the main looper is idled, so each group of sends is followed by an idle
 * before the screen's state is checked.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.data.netav;
import com.eltelin.core.ByteParser;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.ProgramInfo;
import com.eltelin.itvshare.WXEntryActivity;
import com.eltelin.server.UpdateServer;

import java.util.ArrayList;
import java.util.HashMap;

import cn.sharesdk.b.a.a_2;
import cn.sharesdk.b.a.b;
import cn.sharesdk.b.a.e;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgramChooseTest extends AppTestBase {

    /**
     * Runs before every test. With firstAccess 0 the splash goes straight to this list rather than
     * to the first guide, as StartActivityTest shows.
     */
    @Before
    public void afterFirstRun() {
        DtvDatabase.getInstance().setFirstAccess(0);
    }

    /** Stores what the box has on these frequencies, as a scan does. */
    static void scan(int... freqs) {
        // Bandwidth 8 is passed through, but ShadowNetav ignores it and answers from its table, so
        // each frequency yields only the channels listed for it; a frequency with none gives no
        // records.
        for (int freq : freqs) {
            ArrayList found = new ArrayList();
            // The parser fills the raw list with ProgramInfo objects, hence the cast below;
            // scanning 474000 adds ids 1 and 2.
            ByteParser.parseProgramList(netav.searchfreq(freq, 8), found);
            for (Object program : found) {
                DtvDatabase.getInstance().insertProgram((ProgramInfo) program);
            }
        }
    }

    private static ProgramChoose open() {
        return Robolectric.buildActivity(ProgramChoose.class).setup().get();
    }

    /**
     * programItems holds one map per shown row, and the row's display name sits under the key
     * name.
     */
    private static String name(ProgramChoose list, int index) {
        return (String) ((HashMap) list.programItems.get(index)).get("name");
    }

    /**
     * Reads which drawable resource was last set on the page indicator, so left_dot and right_dot
     * can be told apart.
     */
    private static int dot(ProgramChoose list) {
        return shadowOf(list.pageDot.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsFreeProgramsFollowsCaFilterAndBroadcasts() throws Exception {
        // With Wi-Fi on and the update server serving, opening the screen leads to the two update
        // dialogs awaited below. Until a scan, the status line asks for a search.
        setWifi(true);
        UpdateServer.serve(UpdateServer.DEFAULT_FOLDER);
        ProgramChoose list = open();
        assertEquals(list.getString(R.string.choose_go_search), list.searchStatus.getText().toString());
        waitFor(() -> ShadowAlertDialog.getShownDialogs().size() == 2); // app and player updates

        // The three frequencies hold five channels, but only the four unscrambled ones count, so
        // the adapter shows 4 and the status reads a total of 4.
        scan(474000, 482000, 490000);
        list.sendBroadcast(new Intent("freshProgramNameByFreq"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.programAdapter.getCount());
        assertEquals(list.getString(R.string.choose_pro_total) + 4 + list.getString(R.string.choose_pro_num),
                list.searchStatus.getText().toString());
        // While connected, advanced search is enabled and share is disabled; the disconnect below
        // swaps both.
        assertTrue(list.seniorSearchButton.isClickable());
        assertFalse(list.shareButton.isClickable());

        ((CheckBox) list.findViewById(R.id.checkbox_ca)).setChecked(true);
        // Ticking the CA box is stored in settings at once. It reloads the list with the scrambled
        // channel appended last, its name prefixed with an asterisk.
        assertEquals(1, DtvDatabase.getInstance().getSettings().showCa);
        assertEquals(5, list.programItems.size());
        assertEquals("*Movie HD", name(list, 4));
        // Selecting the last of five items shows the right dot, and selecting the first shows the
        // left dot.
        list.searchGallery.getOnItemSelectedListener().onItemSelected(list.searchGallery, null, 4, 4);
        assertEquals(R.drawable.right_dot, dot(list));
        list.searchGallery.getOnItemSelectedListener().onItemSelected(list.searchGallery, null, 0, 0);
        assertEquals(R.drawable.left_dot, dot(list));

        // exitBackKey carries the index to reselect, which is held in selectedIndex after idling.
        // The disconnect broadcast is the one WifiReceiverTest expects on a dropped connection.
        Intent back = new Intent("exitBackKey").putExtra("checkedId", 2);
        list.sendBroadcast(back);
        list.sendBroadcast(new Intent("disconnectInProgramChoose"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.selectedIndex);
        assertEquals(list.getString(R.string.choose_no_connect), list.searchStatus.getText().toString());
        assertFalse(list.seniorSearchButton.isClickable());
        assertTrue(list.shareButton.isClickable());
        // Reconnecting restores the button states, and exitByTipError moves the gallery selection
        // to its checkedId.
        list.sendBroadcast(new Intent("connectInProgramChoose"));
        list.sendBroadcast(new Intent("exitByTipError").putExtra("checkedId", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.seniorSearchButton.isClickable());
        assertFalse(list.shareButton.isClickable());
        assertEquals(3, list.searchGallery.getSelectedItemPosition());

        // search_auto opens the first guide, advanced search opens GuideSearch, and by then the
        // list is finishing.
        list.findViewById(R.id.search_auto).performClick();
        assertEquals(GuideTvOn.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.seniorSearchButton.performClick();
        assertEquals(GuideSearch.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void marksSetTheCheckedProgramsAndBackLeavesMarkingThenTheApp() {
        // Only 474000 and 490000 are scanned before opening. With the CA box off the list shows
        // ids 1 and 2; with it on, id 5 is added as the third row.
        scan(474000, 490000);
        ProgramChoose list = open();
        // A long press enters selection mode and shows the mark menu.
        list.searchGallery.getOnItemLongClickListener().onItemLongClick(list.searchGallery, null, 0, 0);
        assertTrue(list.programAdapter.isSelectionMode());
        assertEquals(View.VISIBLE, list.menuGroup.getVisibility());

        // Marking with no row checked leaves selection mode on. Checking row 0 first makes the
        // same click mark program 1 as scrambled, end selection mode, hide the menu and drop that
        // row, leaving one free row.
        list.findViewById(R.id.program_radio_secret).performClick();
        assertTrue(list.programAdapter.isSelectionMode()); // nothing checked, nothing done
        list.programAdapter.getCheckedStates().set(0, true);
        list.findViewById(R.id.program_radio_secret).performClick();
        assertFalse(list.programAdapter.isSelectionMode());
        assertEquals(View.GONE, list.menuGroup.getVisibility());
        assertEquals("标记为加密成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.programItems.size());
        assertEquals(1, DtvDatabase.getInstance().getProgram((short) 1, 474000).isCaProgram);

        ((CheckBox) list.findViewById(R.id.checkbox_ca)).setChecked(true);
        // With the CA box on, row 2 is program 5; marking it free writes isCaProgram 0 back to the
        // database.
        list.searchGallery.getOnItemLongClickListener().onItemLongClick(list.searchGallery, null, 2, 2);
        list.programAdapter.getCheckedStates().set(2, true);
        list.findViewById(R.id.program_radio_free).performClick();
        assertEquals(0, DtvDatabase.getInstance().getProgram((short) 5, 490000).isCaProgram);
        assertEquals("标记为清流成功！", ShadowToast.getTextOfLatestToast());

        // Back is handled in three steps: the first only leaves selection mode, the second shows
        // the press-again toast, and the third finishes the screen and closes the database.
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        list.searchGallery.getOnItemLongClickListener().onItemLongClick(list.searchGallery, null, 0, 0);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertFalse(list.programAdapter.isSelectionMode());
        assertFalse(list.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertEquals(list.getString(R.string.choose_twice_outapp), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        list.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
        assertTrue(list.isFinishing());
        assertFalse(DtvDatabase.getInstance().database.isOpen());
    }

    @Test
    public void tapPlaysWithPlayerInstalledOrPromptsInstall() {
        // One frequency gives two rows, so tapping row 1 picks program 2.
        scan(474000);
        ProgramChoose list = open();
        // Without the player package installed, the tap only offers to install it and starts no
        // service.
        list.searchGallery.performItemClick(null, 1, 1);
        assertEquals(list.getString(R.string.dialog_install_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(list).getNextStartedService());

        // Once the package manager reports the player, the same tap starts MessengerService with
        // 1, the tapped position, as checkedid and the program as a serializable extra.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.quariro.android.cellplayer";
        shadowOf(list.getPackageManager()).installPackage(player);
        list.searchGallery.performItemClick(null, 1, 1);
        Intent play = shadowOf(list).getNextStartedService();
        assertEquals(MessengerService.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("checkedid", -1));
        assertEquals(2, ((ProgramInfo) play.getSerializableExtra("programinfo")).programId);
    }

    @Test
    public void shareOpensAndroidShareChooserAndChatAppMessagesArrive() {
        // With Wi-Fi off the share button is enabled, matching the disconnected state in the first
        // test.
        setWifi(false);
        ProgramChoose list = open();
        assertTrue(list.shareButton.isClickable());
        // Sharing sets up the library with the application context and starts Android's chooser
        // from the application, wrapping a send intent whose text contains the site URL.
        list.shareButton.performClick();
        assertEquals(list.getApplicationContext(), cn.sharesdk.framework.h.context);
        Intent chooser = shadowOf(list.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.media.example"));

        // A message whose payload is an a_2 makes e.onCreate hand it to b, and the test expects
        // the payload text as a toast. e finishes the activity either way.
        a_2 text = new a_2();
        text.a = "来自微信的消息";
        b message = new b();
        message.e = text;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(e.EXTRA_MESSAGE, message)).setup();
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        // With no message extra the payload check fails, so a gets null, and the entry activity is
        // expected to start the splash.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
