package com.valletro.dzh;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * The connection of a screen to MWinnerService. Once bound it registers the screen's reply
 * messenger (message 1), so that the service sends it index updates (3) and forced logouts (4);
 * onPause unregisters it with message 2.
 */
final class BoundServiceConnection implements ServiceConnection {
    final BaseActivity activity;

    BoundServiceConnection(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        try {
            Message msg = Message.obtain(null, 1);
            msg.replyTo = activity.replyMessenger;
            activity.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // the service has gone; onServiceDisconnected follows
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceMessenger = null;
    }
}
