package com.valletro.dzh;

/**
 * Counts the session time of a logged-in user: every second it adds a second to the elapsed time
 * (MWinner.sessionIdleTime, which user interaction resets and onResume extends by the time spent in
 * the background). SessionReceiver compares it with the idle time of the settings.
 */
final class SessionTimerTask implements Runnable {
    final BaseActivity activity;

    SessionTimerTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        MWinner application = (MWinner) activity.getApplication();
        application.setSessionIdleTime(application.getSessionIdleTime() + 1000L);
        activity.sessionHandler.removeCallbacks(this);
        activity.sessionHandler.postDelayed(this, 1000L);
    }
}
