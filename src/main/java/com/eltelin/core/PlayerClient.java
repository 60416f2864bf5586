/*
 * Starts an external player activity and exchanges messages with it through a Messenger. All state
 * is static and shared by the single instance. play either launches at once or, while the last
 * reported status is 3 or 5, stores the context and sets startPending. onPlayerMessage records the
 * player's reply messenger and status: status 2 or 4 launches any pending start, and status 1
 * triggers resume unless closePlayer set closed. resume, closePlayer and shutdown send codes 3, 2
 * and 0, and they need a reply messenger from an earlier player message.
 */
package com.eltelin.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eltelin.logging.LogUtil;

public class PlayerClient {
    
    private static String sourceName;
    private static int playerStatus;
    /**
     * Taken from replyTo of the latest player message; null until one arrives.
     */
    private static Messenger playerMessenger = null;
    public final static PlayerClient instance = new PlayerClient();
    private boolean idle = true;
    
    private static Context context = null;
    /**
     * Set by play while the player reports 3 or 5; cleared by launchPlayerActivity.
     */
    private static boolean startPending = false;
    private static boolean closed = false;
    
    public static String dvbPids;
    
    private PlayerClient() {
    }
    
    /**
     * Builds the launch intent from the static sourceName and dvbPids; FLAG_ACTIVITY_NEW_TASK lets
     * it start from a non-activity context.
     */
    private static int launchPlayerActivity(Context m_context) {
        
        Intent m_intent = new Intent();
        m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        m_intent.addCategory(Intent.CATEGORY_DEFAULT);
        m_intent.putExtra("source", sourceName);
        m_intent.putExtra("autoplay", "false");
        m_intent.putExtra("playbar", "disable");// disable play bar
        if (dvbPids != null) {
            m_intent.putExtra("DVBPIDs", dvbPids);
            LogUtil.info("MPlayerClient", "curPid:"
                    + dvbPids);
        }
        m_intent.putExtra("BindServiceName",
                "com.eltelin.user.MessengerService");
        m_intent.setClassName("com.quariro.android.cellplayer",
                    "com.quariro.android.cellplayer.MainActivity");
        
        m_context.startActivity(m_intent);
        startPending = false;
        return 0;
    }
    
    public static void onPlayerMessage(Message p_msg) {
        playerMessenger = p_msg.replyTo;
        playerStatus = p_msg.what;
        LogUtil.debug("MPlayerClient", "PlayerStatus: " + playerStatus);
        
        switch (p_msg.what) {
            // Status 2 also clears closed, then shares the pending-launch handling of status 4;
            // the saved context is dropped either way.
            case 2:
                closed = false;
                // fall through
            case 4:
                if (startPending) {
                    launchPlayerActivity(context);
                }
                context = null;
                break;
            
            case 1:
                if (!closed) {
                    instance.resume(); // auto-play
                }
                break;
            
            default:
                break;
        }
    }
    
    public int getPlayerStatus() {
        return playerStatus;
    }
    
    /**
     * Returns 0 when launched now and 1 when deferred; the uri and pids are stored statically, so
     * a deferred launch uses the latest call's values.
     */
    public int play(Context m_context, String p_uri, String p_curPid) {
        int m_ret = 0;
        this.idle = false;
        closed = false;
        dvbPids = p_curPid;
        sourceName = p_uri;
        
        if (playerStatus != 3
                && playerStatus != 5) {
            launchPlayerActivity(m_context);
        } else {
            // player busy: launch once it reports back
            startPending = true;
            context = m_context;
            m_ret = 1;
        }
        return m_ret;
    }
    
    public boolean isIdle() {
        return this.idle;
    }
    
    /**
     * Returns -1 after closePlayer, otherwise 0, including when no messenger is known or the send
     * fails.
     */
    public int resume() {
        int m_ret = 0;
        if (closed) {
            m_ret = -1;
        } else if (playerMessenger != null) {
            Message m_msg = Message.obtain(null, 3);
            try {
                playerMessenger.send(m_msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.info("MPlayerClient", "play playerMessenger null");
        }
        return m_ret;
    }
    
    public void closePlayer() {
        closed = true;
        if (playerMessenger != null) {
            Message m_msg = Message.obtain(null, 2);
            try {
                playerMessenger.send(m_msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.info("MPlayerClient", "close playerMessenger null");
        }
    }
    
    /**
     * idle becomes true only when a messenger exists and the message is attempted.
     */
    public void shutdown() {
        if (playerMessenger != null) {
            idle = true;
            Message m_msg = Message.obtain(null, 0);
            try {
                playerMessenger.send(m_msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.info("MPlayerClient", "shutdown playerMessenger null");
        }
    }
    
}
