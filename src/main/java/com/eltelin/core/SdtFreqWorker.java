/*
 * Background task that retries parseSdtData for SdtData.pendingFreq. It uses
 * GuideSearch.searchActive as a busy flag, so a second worker started during a search does
 * nothing. The frequency is read again on each attempt.
 */
package com.eltelin.core;

import com.eltelin.logging.LogUtil;
import com.eltelin.user.GuideSearch;

/**
 * Polls the SDT of the pending frequency until it is parsed, the retries run out or a stop is requested.
 */
class SdtFreqWorker implements Runnable {

    @Override
    public void run() {
        if( ! GuideSearch.searchActive){
            GuideSearch.searchActive = true;
            SdtData.stopRequested = false;

            int sdtStat = 5;
            int parseCount = 0;
            // At most six attempts, each after a 10-second sleep, so a frequency that keeps
            // returning 5 is dropped after about a minute; an exception still counts as an
            // attempt.
            while(sdtStat == 5 && parseCount < 6){
                LogUtil.info("SdtData", "getSdtByFreq parse unknown freq:*******" + SdtData.pendingFreq + "  stat:" + sdtStat);
                try {
                    Thread.sleep(10000);
                    // The flag is checked only after the sleep, so requestStop can take up to 10
                    // seconds to act.
                    if(SdtData.stopRequested){
                        LogUtil.info("SdtData", "sdt thread exit!!!!!");
                        GuideSearch.searchActive = false;
                        break;
                    }
                    sdtStat = SdtData.parseSdtData(SdtData.pendingFreq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                parseCount++;
            }
            GuideSearch.searchActive = false;
        }
    }
}
