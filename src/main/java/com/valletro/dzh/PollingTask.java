package com.valletro.dzh;

import com.valletro.android.model.MemberInfo;

/**
 * Re-sends the screen's last request (refreshCodes) every refresh interval of the member
 * (StrmUpdInt, which the dzh login gets in milliseconds; 5 s when unknown) while the screen has a
 * refresh pending. onResume starts it, onPause removes it.
 */
final class PollingTask implements Runnable {
    final BaseActivity activity;

    PollingTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.refreshPending || activity.isFinishing()) {
            return;
        }
        if (activity.refreshCodes != null) {
            activity.currentRequest = new RequestTask(activity);
            activity.currentRequest.execute(activity.refreshCodes);
        }
        MemberInfo info = ((MWinner) activity.getApplication()).getAccountInfo();
        long delayMillis = info != null && info.getRefreshInterval() > 0 ? info.getRefreshInterval() : 5 * 1000L;
        activity.delayHandler.postDelayed(this, delayMillis);
    }
}
