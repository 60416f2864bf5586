/*
 * Drives the search screen against the channels and answers set on ShadowNetav. Auto search on the
 * default signal type scans every channel, stores bandwidth 3, ends first access, tells both guide
 * screens to quit and opens the program list. Programs that first get names of the form
 * Program<freq> <id> are renamed later when SdtData reads the service table, and
 * GuideSearch.searchActive stays set while that lookup runs. Other signal types first ask for a
 * bandwidth in a popup. The advanced popup checks the single and range input before it scans.
 * Error statuses from the box end a scan with their own message.
 */
package com.eltelin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.data.ShadowNetav;
import com.eltelin.core.ByteParser;
import com.eltelin.core.DtvDatabase;
import com.eltelin.core.ProgramInfo;
import com.eltelin.core.SdtData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideSearchTest extends AppTestBase {

    private static GuideSearch open() {
        return Robolectric.buildActivity(GuideSearch.class).setup().get();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Stored programs as "frequency/id name", free ones only unless showCa is set. */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        ArrayList programs = DtvDatabase.getInstance().getPrograms();
        // A null result from getPrograms counts as no programs.
        for (Object o : programs == null ? new ArrayList() : programs) {
            ProgramInfo p = (ProgramInfo) o;
            // Names are decoded from their stored bytes so that the expected lists can be compared
            // as text.
            names.add(p.programFreq + "/" + p.programId + " " + ByteParser.decodeText(p.programName, 0, "?"));
        }
        return names;
    }

    private static void enter(View popup, int id, String text) {
        ((EditText) popup.findViewById(id)).setText(text);
    }

    @Test
    public void autoSearchOnDtmbBoxStoresProgramsAndEndsFirstRun() throws Exception {
        GuideSearch search = open();
        search.autoButton.performClick();
        waitFor(search::isFinishing);

        // The progress bar must end full.
        assertEquals(search.progressBar.getMax(), search.progressBar.getProgress());
        assertEquals(search.getString(R.string.search_al) + 5 + search.getString(R.string.search_num),
                search.statusText.getText().toString());
        // Five programs are found and listed, but stored() shows four, because 490000/5 is left
        // out until showCa is set, as the advanced search test shows.
        assertEquals(5, search.resultAdapter.getCount());
        DtvDatabase db = DtvDatabase.getInstance();
        assertEquals(3, db.getSettings().bandWidth);
        assertEquals(0, db.getSettings().firstAccess);
        assertEquals(Arrays.asList("474000/1 中央一套", "474000/2 中央二套", "482000/3 Program482 3",
                "482000/4 Program482 4"), stored());
        // Program 2 on 474000 must keep both of its audio tracks.
        assertEquals(2, db.getProgram((short) 2, 474000).audioList.size());
        // Only 482000 is left in foundList, which is the one frequency whose names are looked up
        // afterwards.
        assertEquals(Arrays.asList(482000), search.foundList);
        assertTrue(ShadowToast.showedToast(search.getString(R.string.search_complete)));
        List<String> told = new ArrayList<>();
        for (Intent sent : shadowOf(search.getApplication()).getBroadcastIntents()) {
            told.add(sent.getAction());
        }
        assertTrue(told.containsAll(Arrays.asList("QuitGuideNetwork", "QuitGuideTvOn")));
        assertEquals(ProgramChoose.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // the names of 482000 come later from the SDT, and the list is told to reload them
        waitFor(() -> stored().containsAll(Arrays.asList("482000/3 北京卫视", "482000/4 Sports HD")));
        waitFor(() -> !GuideSearch.searchActive);
        // The reload broadcast carries the frequency as the int extra "frequency".
        Intent fresh = shadowOf(search.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "freshProgramNameByFreq".equals(i.getAction())).findFirst().get();
        assertEquals(482000, fresh.getIntExtra("frequency", 0));

        // one program still named "Program…" is looked up again; a named one is not
        db.updateProgramService((short) 4, 482000, (byte) 1, "p".getBytes(), "Program482 4".getBytes());
        SdtData.startSdtByFreq(search, 474000, (short) 1);
        assertFalse(GuideSearch.searchActive);
        SdtData.startSdtByFreq(search, 482000, (short) 4);
        waitFor(() -> stored().contains("482000/4 Sports HD"));
        waitFor(() -> !GuideSearch.searchActive);

        // a name lookup handed no frequency list leaves the next search free
        SdtData.startUnknownFreqParse(search, null);
        // The test waits for the SdtData log line that names the null list and then for the flag
        // to clear.
        waitFor(() -> ShadowLog.getLogsForTag("SdtData").stream().anyMatch(log -> log.msg.contains("unknownFreq null")));
        waitFor(() -> !GuideSearch.searchActive);
    }

    @Test
    public void otherSignalTypesChooseBandwidthInDialog() throws Exception {
        // Signal type 1 with 482000 removed leaves only the two free programs of 474000 to be
        // found.
        ShadowNetav.signalType = 1;
        ShadowNetav.CHANNELS.removeIf(channel -> channel.freq == 482000);
        GuideSearch search = open();
        search.autoButton.performClick();
        // While the bandwidth popup is open the auto button is not clickable, and closing the
        // popup makes it clickable again.
        assertFalse(search.autoButton.isClickable());
        latestPopup().getContentView().findViewById(R.id.auto_close_button).performClick();
        assertTrue(search.autoButton.isClickable());

        search.autoButton.performClick();
        View dialog = latestPopup().getContentView();
        Spinner spinner = dialog.findViewById(R.id.auto_bandwidth_spinner);
        // The selection listener is called directly with position 3, and that position is saved as
        // bandWidth 3.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 3, 3);
        assertEquals(3, DtvDatabase.getInstance().getSettings().bandWidth);
        dialog.findViewById(R.id.auto_button_search).performClick();
        assertFalse(latestPopup().isShowing());
        waitFor(search::isFinishing);
        assertEquals(2, stored().size());
    }

    @Test
    public void advancedSearchChecksInputThenScansFrequencyOrRange() throws Exception {
        DtvDatabase.getInstance().setFirstAccess(0);
        GuideSearch search = open();
        search.seniorButton.performClick();
        View window = latestPopup().getContentView();
        // The band runs from 47500 to 858000 kHz. Both 900000 and 99999999999, which is beyond the
        // int range, get this same message and are not rejected as unreadable.
        String outOfBand = search.getString(R.string.senior_freq) + 47500 + search.getString(R.string.senior_between)
                + 858000 + search.getString(R.string.senior_and);
        String[][] singles = {{"", search.getString(R.string.senior_input)}, {"900000", outOfBand}, {"99999999999", outOfBand}};
        for (String[] single : singles) {
            enter(window, R.id.search_single_edit, single[0]);
            window.findViewById(R.id.btn_single).performClick();
            assertEquals(single[1], ShadowToast.getTextOfLatestToast());
        }
        // The checks are tried in this order: empty start, empty stop, start above stop (480000
        // over 470000), a range below 47500, a range above 858000, and an overlong value that gets
        // the above-band message.
        String[][] ranges = {{"", "", search.getString(R.string.senior_input_startfreq)},
                {"480000", "", search.getString(R.string.senior_input_stopfreq)},
                {"480000", "470000", search.getString(R.string.senior_inverse)},
                {"40000", "47000", search.getString(R.string.senior_bigger_than) + 47500 + "KHz!"},
                {"860000", "870000", search.getString(R.string.senior_smaller_than) + 858000 + "KHz!"},
                {"99999999999", "99999999999", search.getString(R.string.senior_smaller_than) + 858000 + "KHz!"}};
        for (String[] range : ranges) {
            enter(window, R.id.search_start_edit, range[0]);
            enter(window, R.id.search_end_edit, range[1]);
            window.findViewById(R.id.btn_section).performClick();
            assertEquals(range[2], ShadowToast.getTextOfLatestToast());
        }
        // After each rejected input the popup stays open and nothing is stored.
        assertTrue(latestPopup().isShowing());
        assertTrue(stored().isEmpty());

        // a range holding no channel of the plan finds nothing, and the next search still runs
        enter(window, R.id.search_start_edit, "855000");
        enter(window, R.id.search_end_edit, "857000");
        window.findViewById(R.id.btn_section).performClick();
        assertFalse(latestPopup().isShowing());
        // The status must end as search_no_pro, and the popup must already be closed.
        waitFor(() -> search.getString(R.string.search_no_pro).equals(search.statusText.getText().toString()));

        search.seniorButton.performClick();
        // A single search on 476000 must end with the two programs stored under 474000.
        enter(latestPopup().getContentView(), R.id.search_single_edit, "476000");
        latestPopup().getContentView().findViewById(R.id.btn_single).performClick();
        waitFor(search::isFinishing);
        assertEquals(Arrays.asList("474000/1 中央一套", "474000/2 中央二套"), stored());

        // A second screen scans 486000 to 492000 and adds 490000/5. That program shows in stored()
        // only after setShowCa(1), and the 474000 programs stay stored.
        GuideSearch rangeSearch = open();
        rangeSearch.seniorButton.performClick();
        enter(latestPopup().getContentView(), R.id.search_start_edit, "486000");
        enter(latestPopup().getContentView(), R.id.search_end_edit, "492000");
        latestPopup().getContentView().findViewById(R.id.btn_section).performClick();
        waitFor(rangeSearch::isFinishing);
        DtvDatabase.getInstance().setShowCa(1);
        assertEquals(Arrays.asList("474000/1 中央一套", "474000/2 中央二套", "490000/5 Movie HD"), stored());
    }

    @Test
    public void boxErrorsEndTheScanWithTheirMessage() throws Exception {
        DtvDatabase.getInstance().setFirstAccess(0);
        GuideSearch search = open();
        // Each status leads to its message; after each one the auto button must be clickable again
        // and the state must be ACTIVITY_SEARCH_READY.
        Object[][] cases = {{2, search.getString(R.string.search_failed)}, {3, search.getString(R.string.search_timeout)},
                {5, "其他用户正在播放，请先结束播放再搜索！"}, {6, "没有检测到服务器！"}};
        for (Object[] c : cases) {
            ShadowNetav.searchStatus = (Integer) c[0];
            search.autoButton.performClick();
            waitFor(() -> c[1].equals(search.statusText.getText().toString()) && search.autoButton.isClickable());
            assertEquals(SearchState.ACTIVITY_SEARCH_READY, search.searchState);
        }
        // a single frequency stops at its first timeout
        ShadowNetav.searchStatus = 3;
        search.seniorButton.performClick();
        enter(latestPopup().getContentView(), R.id.search_single_edit, "474000");
        latestPopup().getContentView().findViewById(R.id.btn_single).performClick();
        // A single search ends showing search_failed, while auto search with status 3 ends showing
        // search_timeout.
        waitFor(() -> search.getString(R.string.search_failed).equals(search.statusText.getText().toString()));

        // Back during a scan asks first: wait stays, leave pauses the scan and leaves
        search.searchState = SearchState.ACTIVITY_SEARCH_ING;
        // The state and the thread are set directly so that onBackPressed finds a scan under way.
        search.searchThread = new SearchThread(search);
        search.searchThread.resumeSearch();
        search.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The wait button only closes the question, and a second Back opens it again.
        quit.findViewById(R.id.quit_search_wait).performClick();
        assertFalse(quit.isShowing());
        search.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.quit_search_yes).performClick();
        assertTrue(search.isFinishing());
        // Leaving opens the program list.
        assertEquals(ProgramChoose.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
