package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the session checks of TradingService (CHECK_SESSION, every 10 s while a trading session
 * is open). When the user has been idle for the idle time of the settings, the session timer
 * stops and the idle dialog (18) opens; closing it logs out to the entry screen.
 */
final class SessionReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    SessionReceiver(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MWinner application = (MWinner) activity.getApplication();
        int idleTime = activity.settings.getIdleTime();
        if (idleTime > 0 && application.getSessionIdleTime() >= idleTime) {
            activity.sessionHandler.removeCallbacks(activity.sessionRunnable);
            application.setSessionIdleTime(0);
            activity.showStatusDialog(18);
        }
    }
}
