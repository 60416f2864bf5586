/*
 * Applies the SdtFreqWorker retry scheme to each frequency in SdtData.unknownFreqs in order, using
 * GuideSearch.searchActive as the busy flag.
 */
package com.eltelin.core;

import com.eltelin.logging.LogUtil;
import com.eltelin.user.GuideSearch;

/**
 * Polls the SDT of each unknown frequency until it is parsed, the retries run out or a stop is requested.
 */
class SdtUnknownFreqWorker implements Runnable {

    @Override
    public void run() {
        if( ! GuideSearch.searchActive){
            GuideSearch.searchActive = true;

            SdtData.stopRequested = false;
            if(SdtData.unknownFreqs != null){
                // Each frequency gets up to six attempts 10 seconds apart, so n frequencies that
                // never finish take about n minutes.
                for(int j=0; j<SdtData.unknownFreqs.size(); j++){
                    int currentFreq = (Integer)SdtData.unknownFreqs.get(j);

                    int sdtStat = 5;
                    int parseCount = 0;
                    while(sdtStat == 5 && parseCount < 6){
                        LogUtil.info("SdtData", "getSdtData parse unknown freq:*******" + currentFreq + "  stat:" + sdtStat);
                        try {
                            Thread.sleep(10000);
                            if(SdtData.stopRequested){
                                LogUtil.info("SdtData", "sdt thread exit!!!!!");
                                GuideSearch.searchActive = false;
                                // Returning here skips the remaining frequencies and does not
                                // clear unknownFreqs.
                                return;
                            }
                            sdtStat = SdtData.parseSdtData(currentFreq);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        parseCount++;
                    }
                }

                // Cleared only after every frequency has been tried.
                SdtData.unknownFreqs = null;
                GuideSearch.searchActive = false;
            }else{
                LogUtil.info("SdtData", " unknownFreq null******");
                // The busy flag is released on this path too, so a null list does not block later
                // searches.
                GuideSearch.searchActive = false;
            }
        }
    }
}
