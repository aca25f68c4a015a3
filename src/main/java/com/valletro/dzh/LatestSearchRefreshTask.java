package com.valletro.dzh;

import com.valletro.android.ServiceUrls;

import java.util.List;

/**
 * The streaming refresh of LatestSearchActivity. The first run after a reset (no values cached
 * yet) asks for the full list ("23"), whose result schedules the next run; later runs ask for the
 * changes ("24") and schedule themselves every refreshInterval ms.
 */
final class LatestSearchRefreshTask implements Runnable {
    final LatestSearchActivity activity;

    LatestSearchRefreshTask(LatestSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        List stocks = activity.settings.getRecentStocks();
        if (stocks == null || stocks.size() == 0) {
            return;
        }
        String url = ServiceUrls.quoteListUrl((MWinner) activity.getApplication(), stocks,
                activity.settings.getLanguage(), false);
        if (activity.currentRequest != null) {
            activity.currentRequest.cancelRequest();
        }
        activity.currentRequest = new RequestTask(activity);
        if (activity.valueCache.isEmpty()) {
            activity.currentRequest.execute(new String[] {"23", url});
        } else {
            activity.currentRequest.execute(new String[] {"24", url});
            activity.handler.postDelayed(this, activity.refreshInterval);
        }
    }
}
