/*
 * Each run starts request 25 on the real-time quote URL, built from the activity's market code,
 * category code and language. It then clears any pending refreshTask and schedules it again after
 * refreshInterval, so at most one refresh is queued.
 */
package com.valletro.dzh;

import com.valletro.android.ServiceUrls;

final class HKTopRefreshRunnable implements Runnable {
    final HKTopActivity activity;

    HKTopRefreshRunnable(HKTopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.currentRequest = new RequestTask(this.activity);
        this.activity.currentRequest.execute(new String[]{"25", ServiceUrls.getRTQuoteCdfUrl(((MWinner)this.activity.getApplication()), this.activity.marketCode, this.activity.catCode, this.activity.settings.getLanguage())});
        HKTopActivity host = this.activity;
        host.handler.removeCallbacks(host.refreshTask);
        host.handler.postDelayed(host.refreshTask, this.activity.refreshInterval);
    }
}
