/*
 * The thread waits for the static searchActive flag to clear, then takes it. It builds FreqTask
 * entries from the bandwidth setting and searchMode, queries each one through netav and parses
 * each reply with channelList. Progress is sent after every handled frequency; fatal statuses send
 * an error code and return early. The volatile running flag must be set by resumeSearch, or the
 * loop ends after the first reply; pause ends it the same way. Each return path shown clears
 * searchActive so a later scan can start.
 */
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
    private volatile boolean running = false;

    SearchThread(GuideSearch guidesearch) {
        search = guidesearch;
    }

    public void resumeSearch() {
        running = true;
    }

    /**
     * Takes effect only after the current netav call returns, because the flag is tested after
     * each query.
     */
    public void pause() {
        running = false;
    }

    @Override
    public void run() {
        SdtData.requestStop();
        // searchActive acts as a lock between scans. This loop polls every 100 ms, logging each
        // time, until the previous holder clears it.
        while (GuideSearch.searchActive) {
            LogUtil.info("GuideSearch", "******searchThread locked!!!");
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GuideSearch.searchActive = true;
        search.exitAvForFirstChannel();
        // The state is set to searching on this thread and back to ready once the loop ends.
        search.searchState = SearchState.ACTIVITY_SEARCH_ING;
        List list = new ArrayList();
        // bandwidths holds the bandwidth in kHz and freqTables the frequency table per slot; slots
        // left null are skipped.
        int bandwidths[] = new int[3];
        int freqTables[][] = new int[3][];
        for (int i = 0; i < 3; i++)
            freqTables[i] = null;

        PlaybackConfig playbackconfig = search.dtvManager.getSettings();
        LogUtil.info("GuideSearch", "info.bandWidthIdx:"
                + playbackconfig.bandWidth);
        // bandWidth selects the bandwidth set: 0 means all three, 1 to 3 a single one, and 4 to
        // 6 pairs. Any other value queues nothing.
        switch (playbackconfig.bandWidth) {
            case 0:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_6);
                bandwidths[0] = 6000;
                freqTables[1] = search.getResources().getIntArray(R.array.DVBT_7);
                bandwidths[1] = 7000;
                freqTables[2] = search.getResources().getIntArray(R.array.DMTB_8);
                bandwidths[2] = 8000;
                break;

            case 1:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_6);
                bandwidths[0] = 6000;
                break;

            case 2:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_7);
                bandwidths[0] = 7000;
                break;

            case 3:
                freqTables[0] = search.getResources().getIntArray(R.array.DMTB_8);
                bandwidths[0] = 8000;
                break;

            case 4:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_6);
                bandwidths[0] = 6000;
                freqTables[1] = search.getResources().getIntArray(R.array.DVBT_7);
                bandwidths[1] = 7000;
                break;

            case 5:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_6);
                bandwidths[0] = 6000;
                freqTables[1] = search.getResources().getIntArray(R.array.DMTB_8);
                bandwidths[1] = 8000;
                break;

            case 6:
                freqTables[0] = search.getResources().getIntArray(R.array.DVBT_7);
                bandwidths[0] = 7000;
                freqTables[1] = search.getResources().getIntArray(R.array.DMTB_8);
                bandwidths[1] = 8000;
                break;

            default:
                break;
        }
        switch (search.searchMode) {
            case 0: // every frequency of the selected bandwidths
                // Tables are queued in slot order. With bandWidth 0, all 6000 kHz frequencies come
                // first, then 7000, then 8000.
                for (int table = 0; table < 3; table++)
                    if (freqTables[table] != null) {
                        for (int i = 0; i < freqTables[table].length; i++)
                            list.add(new FreqTask(search, freqTables[table][i], bandwidths[table]));

                    }

                break;

            case 1: { // frequencies inside the given range
                for (int table = 0; table < 3; table++)
                    if (freqTables[table] != null) {
                        // Both bounds are inclusive. A frequency present in two tables is queued
                        // once per bandwidth.
                        for (int i = 0; i < freqTables[table].length; i++)
                            if (freqTables[table][i] >= search.startFreq
                                    && freqTables[table][i] <= search.endFreq)
                                list.add(new FreqTask(search, freqTables[table][i], bandwidths[table]));
                    }

                // An empty range reports 265 without any netav call.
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
                // The first pass takes at most one exact match per table, stopping at it.
                for (int table = 0; table < 3; table++)
                    if (freqTables[table] != null) {
                        for (int i = 0; i < freqTables[table].length; i++) {
                            if (freqTables[table][i] != search.singleFreq)
                                continue;
                            list.add(new FreqTask(search, freqTables[table][i], bandwidths[table]));
                            break;
                        }

                    }

                // Only when no table has an exact match does this pass add every entry within half
                // of its table's bandwidth. For example, with 8000 the limit is 4000: an entry
                // 4000 away from singleFreq is queued, one 4001 away is not.
                if (list.size() == 0)
                    for (int table = 0; table < 3; table++)
                        if (freqTables[table] != null) {
                            for (int i = 0; i < freqTables[table].length; i++) {
                                int distance = Math.abs(freqTables[table][i] - search.singleFreq);
                                if (distance <= bandwidths[table] / 2)
                                    list.add(new FreqTask(search, freqTables[table][i], bandwidths[table]));
                            }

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

            // Any other mode queues nothing. The loop is then skipped, and the end reports on
            // channelList as it stands.
            default:
                break;
        }
        // The bar's maximum is the number of queued tasks; processed counts toward it.
        search.progressBar.setMax(list.size());
        int j;
        int status;
        int processed = 0;
        int errorCounter = 0;
        // Connect errors and timeouts share this counter for the whole scan and later successes do
        // not reset it, so the second failure of either kind ends the scan.
        final int MAX_ERRORS = 2;
        j = 0;
        FreqTask freqtask;
        do {
            if (j >= list.size()) {
                break;
            }
            freqtask = (FreqTask) list.get(j);
            LogUtil.info("GuideSearch", "**********Search freq: " + freqtask.freq
                    + " *******bandwidth:" + freqtask.bandwidth / 1000);
            byte data[];
            try {
                // Single-frequency mode uses searchfreq, and the other modes use searchallfreq.
                if (search.searchMode == 2) {
                    data = netav.searchfreq(freqtask.freq, freqtask.bandwidth / 1000);
                } else {
                    data = netav.searchallfreq(freqtask.freq, freqtask.bandwidth / 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                j++;
                continue;
            }
            // running is checked after the query, so a pause discards the reply in flight. The
            // break then falls through to the normal completion message.
            if (!running) {
                GuideSearch.searchActive = false;
                break;
            }
            // channelList is passed in here, and SearchHandler reads found channels from it as
            // progress arrives.
            status = ByteParser.parseProgramList(data, search.channelList);
            switch (status) {
                case 4:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_UNLOCK*******");
                    break;

                // No server (6) and other users playing (5) end the scan at once in every mode,
                // each with its own message.
                case 6:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_CONNECT_SERVER_NOSERVER_DETECTED*******");
                    Message noServerMessage = new Message();
                    noServerMessage.what = 267;
                    search.handler.sendMessage(noServerMessage);
                    GuideSearch.searchActive = false;
                    return;

                case 5:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_OTHER_USERS_PLAYING*******");
                    Message busyMessage = new Message();
                    busyMessage.what = 266;
                    search.handler.sendMessage(busyMessage);
                    GuideSearch.searchActive = false;
                    return;

                case 1:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_OK*******");
                    freqtask.searched = true;
                    break;

                case 2:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_CONNECT_SERVER_ERROR*******");
                    // In mode 2 the first connect error ends the scan.
                    if (search.searchMode == 2) {
                        Message message = new Message();
                        message.what = 263;
                        search.handler.sendMessage(message);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    errorCounter++;
                    if (errorCounter >= MAX_ERRORS) {
                        Message message = new Message();
                        message.what = 263;
                        search.handler.sendMessage(message);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    break;

                case 3:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_CONNECT_SERVER_TIMEOUT*******");
                    // In mode 2 a timeout reports 263, the failure text, rather than the 264 used
                    // by the other modes.
                    if (search.searchMode == 2) {
                        Message message = new Message();
                        message.what = 263;
                        search.handler.sendMessage(message);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    errorCounter++;
                    // For example, an error, then a success, then a timeout: the counter reaches 2
                    // on the timeout, so 264 is sent.
                    if (errorCounter >= MAX_ERRORS) {
                        Message message = new Message();
                        message.what = 264;
                        search.handler.sendMessage(message);
                        GuideSearch.searchActive = false;
                        return;
                    }
                    break;

                case 7:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_NAME_UNKNOWN*******");
                    freqtask.searched = true;
                    // Frequencies whose names are unknown are collected for the parse that starts
                    // on completion.
                    search.foundList.add(Integer.valueOf(freqtask.freq));
                    break;

                case 8:
                    LogUtil.info("GuideSearch", "**********" + freqtask.freq + " FREQ_REQUEST_PARSEERROR*******");
                    // A parse error, like unlock (4) and unknown codes, still counts as processed,
                    // and the scan moves on.
                    break;

                default:
                    break;
            }

            // Every status that does not return is saved and reported, whether or not searched was
            // set.
            search.saveSearchResult(freqtask);
            processed++;
            search.sendSearchProgress(processed);
            j++;
        } while (true);
        search.searchState = SearchState.ACTIVITY_SEARCH_READY;
        Message message = new Message();
        // Reached after the last task or after a pause. The code sent depends only on whether
        // channelList is empty, so a paused scan that already found channels sends 262.
        if (search.channelList.size() == 0) {
            message.what = 265;
        } else {
            message.what = 262;
        }
        search.handler.sendMessage(message);
        GuideSearch.searchActive = false;
    }
}
