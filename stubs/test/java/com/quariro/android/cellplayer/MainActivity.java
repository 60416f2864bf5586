/*
 * Stand-in for the external player app com.quariro.android.cellplayer (another program, which
 * can't be had here). Started with the intent PlayerClient sends, it binds to the service named in
 * "BindServiceName", reports status 1 (ready) with its own Messenger as replyTo, answers command 3
 * (resume) with status 3 (playing) and commands 2 (close) and 0 (shutdown) with status 4 (stopped),
 * then finishes. It never opens the stream address it is given.
 */
package com.quariro.android.cellplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MainActivity extends Activity {
    private Messenger service;

    private final Messenger self = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    report(3);
                    break;
                case 2:
                case 0:
                    report(4);
                    finish();
                    break;
                default:
                    break;
            }
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
            report(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private void report(int status) {
        Message msg = Message.obtain(null, status);
        msg.replyTo = self;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serviceName = getIntent().getStringExtra("BindServiceName");
        Intent bind = new Intent().setClassName(serviceName.substring(0, serviceName.lastIndexOf('.')), serviceName);
        bindService(bind, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}
