package com.valletro.dzh;

import android.content.Context;
import android.content.Intent;

/**
 * Posted by a screen with an indices bar while the user is not logged in: it looks again every
 * second and binds the screen to MWinnerService (index updates) once the login has succeeded,
 * as onResume does for a logged-in user.
 */
final class LoginCheckTask implements Runnable {
    final BaseActivity activity;

    LoginCheckTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (((MWinner) activity.getApplication()).isLoggedIn()) {
            activity.bindService(new Intent(activity, MWinnerService.class), activity.serviceConnection,
                    Context.BIND_AUTO_CREATE);
            activity.serviceBound = true;
        } else {
            activity.mainHandler.postDelayed(this, 1000L);
        }
    }
}
