package com.eltelin.user;

import com.eltelin.logging.LogUtil;

/**
 * Drains the play queue, playing index 0 until the list is empty.
 */
class PlayRunnable implements Runnable {
    final MessengerService service;

    PlayRunnable(MessengerService messengerservice) {
        service = messengerservice;
    }

    @Override
    public void run() {
        // The static flag stops a second runnable from draining the same queue at once; it is
        // tested and set under one lock, so two runnables cannot both see it clear.
        boolean claimed;
        synchronized (MessengerService.class) {
            claimed = !MessengerService.sRunning;
            MessengerService.sRunning = true;
        }
        if (claimed) {
            do {
                if (service.rtpList.size() <= 0)
                    break;
                service.rtpInfo = service.rtpList.get(0);
                service.requestPlay();
                service.handleExitStatus();
                // The entry is removed only after requestPlay and handleExitStatus finish, so
                // receivers can modify index 1 meanwhile.
                service.rtpList.remove(0);
            } while (true);
            MessengerService.sRunning = false;
            LogUtil.info(service.TAG, "********thread quit normal*********");
        } else {
            LogUtil.info(service.TAG, "*******playThread is locked, find the error!********");
        }
    }
}
