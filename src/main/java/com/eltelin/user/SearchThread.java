package com.eltelin.user;

import android.os.Message;

import com.data.netav;
import com.eltelin.core.ByteParser;
import com.eltelin.core.PlaybackConfig;
import com.eltelin.core.SdtData;
import com.eltelin.logging.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A background scan over the frequencies selected by searchMode, reporting each outcome to
 * SearchHandler.
 */
class SearchThread extends Thread {
    final GuideSearch search;
    /**
     * Starts false, so resumeSearch must be called or the loop stops after the first request.
     */
    private volatile boolean running = false;

    SearchThread(GuideSearch guidesearch) {
        search = guidesearch;
    }

    public void resumeSearch() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    @Override
    public void run() {
        // Waits for any previous search that still holds the static searchActive flag, polling
        // every 100 ms.
        SdtData.requestStop();
        while (GuideSearch.searchActive) {
            LogUtil.info("GuideSearch", "******searchThread locked!!!");
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every return path below has to clear this flag again, or the next search would spin
        // forever.
        GuideSearch.searchActive = true;
        search.exitAvForFirstChannel();
        search.searchState = SearchState.ACTIVITY_SEARCH_ING;
        List list = new ArrayList();
        // ai holds the bandwidth in kHz and ai1 holds the frequency table per slot; slots left
        // null are skipped.
        int ai[] = new int[3];
        int ai1[][] = new int[3][];
        for (int i = 0; i < 3; i++)
            ai1[i] = null;

        PlaybackConfig playbackconfig = search.dtvManager.getSettings();
        LogUtil.info("GuideSearch", (new StringBuilder("info.bandWidthIdx:"))
                .append(playbackconfig.bandWidth).toString());
        // bandWidth selects the bandwidth set: 0 means all three, 1 to 3 a single one, and 4 to
        // 6 pairs. Any other value queues nothing.
        switch (playbackconfig.bandWidth) {
            case 0:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_6);
                ai[0] = 6000;
                ai1[1] = search.getResources().getIntArray(R.array.DVBT_7);
                ai[1] = 7000;
                ai1[2] = search.getResources().getIntArray(R.array.DMTB_8);
                ai[2] = 8000;
                break;

            case 1:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_6);
                ai[0] = 6000;
                break;

            case 2:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_7);
                ai[0] = 7000;
                break;

            case 3:
                ai1[0] = search.getResources().getIntArray(R.array.DMTB_8);
                ai[0] = 8000;
                break;

            case 4:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_6);
                ai[0] = 6000;
                ai1[1] = search.getResources().getIntArray(R.array.DVBT_7);
                ai[1] = 7000;
                break;

            case 5:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_6);
                ai[0] = 6000;
                ai1[1] = search.getResources().getIntArray(R.array.DMTB_8);
                ai[1] = 8000;
                break;

            case 6:
                ai1[0] = search.getResources().getIntArray(R.array.DVBT_7);
                ai[0] = 7000;
                ai1[1] = search.getResources().getIntArray(R.array.DMTB_8);
                ai[1] = 8000;
                break;

            default:
                break;
        }
        switch (search.searchMode) {
            case 0: // every frequency of the selected bandwidths
                for (int k = 0; k < 3; k++)
                    if (ai1[k] != null) {
                        for (int i1 = 0; i1 < ai1[k].length; i1++)
                            list.add(new FreqTask(search, ai1[k][i1], ai[k]));

                    }

                break;

            case 1: { // frequencies inside the given range
                for (int l = 0; l < 3; l++)
                    if (ai1[l] != null) {
                        for (int j1 = 0; j1 < ai1[l].length; j1++)
                            if (ai1[l][j1] >= search.startFreq
                                    && ai1[l][j1] <= search.endFreq)
                                list.add(new FreqTask(search, ai1[l][j1], ai[l]));
                    }

                if (list.size() == 0) {
                    Message message = new Message();
                    message.what = 265;
                    search.handler.sendMessage(message);
                    GuideSearch.searchActive = false;
                    return;
                }
                break;
            }

            case 2: { // a single frequency, or the nearest ones within half a bandwidth
                for (int i2 = 0; i2 < 3; i2++)
                    if (ai1[i2] != null) {
                        for (int l1 = 0; l1 < ai1[i2].length; l1++) {
                            // Only the first exact match in each bandwidth table is taken.
                            if (ai1[i2][l1] != search.singleFreq)
                                continue;
                            list.add(new FreqTask(search, ai1[i2][l1], ai[i2]));
                            break;
                        }

                    }

                // With no exact match, nearby frequencies are taken; for 8000 kHz anything within
                // 4000 of the target qualifies.
                if (list.size() == 0)
                    for (int j2 = 0; j2 < 3; j2++)
                        if (ai1[j2] != null) {
                            for (int i3 = 0; i3 < ai1[j2].length; i3++) {
                                int j3 = Math.abs(ai1[j2][i3] - search.singleFreq);
                                if (j3 <= ai[j2] / 2)
                                    list.add(new FreqTask(search, ai1[j2][i3], ai[j2]));
                            }

                        }

                if (list.size() == 0) {
                    Message message1 = new Message();
                    message1.what = 265;
                    search.handler.sendMessage(message1);
                    GuideSearch.searchActive = false;
                    return;
                }
                break;
            }

            default:
                break;
        }
        // The progress maximum is the task count, which matches the processed count sent per
        // frequency.
        search.progressBar.setMax(list.size());
        int j;
        int k1;
        int processed = 0;
        int errorCounter = 0;
        // Connection errors and timeouts abort the scan on the second occurrence; in
        // single-frequency mode they abort on the first.
        final int MAX_ERRORS = 2;
        j = 0;
        FreqTask freqtask;
        do {
            if (j >= list.size()) {
                break;
            }
            freqtask = (FreqTask) list.get(j);
            LogUtil.info("GuideSearch", (new StringBuilder()).append("**********Search freq: ").append(freqtask.freq)
                    .append(" *******bandwidth:").append(freqtask.bandwidth / 1000).toString());
            byte abyte0[];
            try {
                if (search.searchMode == 2) {
                    abyte0 = netav.searchfreq(freqtask.freq, freqtask.bandwidth / 1000);
                } else {
                    abyte0 = netav.searchallfreq(freqtask.freq, freqtask.bandwidth / 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                j++;
                continue;
            }
            // Checked after the request, so a pause stops the scan only after one more request has
            // been made.
            if (!running) {
                GuideSearch.searchActive = false;
                break;
            }
            // The parser appends found programs to channelList and returns the request status
            // code.
            k1 = ByteParser.parseProgramList(abyte0, search.channelList);
            switch (k1) {
                case 4:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_UNLOCK*******").toString());
                    break;

                case 6:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_CONNECT_SERVER_NOSERVER_DETECTED*******").toString());
                    Message message3 = new Message();
                    message3.what = 267;
                    search.handler.sendMessage(message3);
                    GuideSearch.searchActive = false;
                    return;

                case 5:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_OTHER_USERS_PLAYING*******").toString());
                    Message message2 = new Message();
                    message2.what = 266;
                    search.handler.sendMessage(message2);
                    GuideSearch.searchActive = false;
                    return;

                case 1:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_OK*******").toString());
                    freqtask.searched = true;
                    break;

                case 2:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_CONNECT_SERVER_ERROR*******").toString());
                    if (search.searchMode == 2) {
                        Message message4 = new Message();
                        message4.what = 263;
                        // Timeouts in single-frequency mode also report 263, not 264.
                        search.handler.sendMessage(message4);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    errorCounter++;
                    if (errorCounter >= MAX_ERRORS) {
                        Message message5 = new Message();
                        message5.what = 263;
                        search.handler.sendMessage(message5);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    break;

                case 3:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_CONNECT_SERVER_TIMEOUT*******").toString());
                    if (search.searchMode == 2) {
                        Message message6 = new Message();
                        message6.what = 263;
                        search.handler.sendMessage(message6);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    errorCounter++;
                    if (errorCounter >= MAX_ERRORS) {
                        Message message7 = new Message();
                        message7.what = 264;
                        search.handler.sendMessage(message7);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    break;

                case 7:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_NAME_UNKNOWN*******").toString());
                    freqtask.searched = true;
                    // The frequency is remembered so SdtData can resolve its program names once
                    // the search completes.
                    search.foundList.add(Integer.valueOf(freqtask.freq));
                    break;

                case 8:
                    LogUtil.info("GuideSearch", (new StringBuilder()).append("**********").append(freqtask.freq).append(" FREQ_REQUEST_PARSEERROR*******").toString());
                    break;

                default:
                    break;
            }

            search.saveSearchResult(freqtask);
            processed++;
            search.sendSearchProgress(processed);
            j++;
        } while (true);
        search.searchState = SearchState.ACTIVITY_SEARCH_READY;
        Message message = new Message();
        // An empty channel list reports "no program" even if every request succeeded.
        if (search.channelList.size() == 0) {
            message.what = 265;
        } else {
            message.what = 262;
        }
        search.handler.sendMessage(message);
        GuideSearch.searchActive = false;
    }
}
