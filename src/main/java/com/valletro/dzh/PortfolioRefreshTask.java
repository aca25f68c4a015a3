package com.valletro.dzh;

import com.valletro.android.ServiceUrls;

import java.util.List;

/**
 * The streaming refresh of MyPortfolioActivity. The first run after a reset (no names cached yet)
 * asks for the full list ("23"), whose result schedules the next run; later runs ask for the
 * changes ("24") and schedule themselves every refreshInterval ms.
 */
final class PortfolioRefreshTask implements Runnable {
    final MyPortfolioActivity activity;

    PortfolioRefreshTask(MyPortfolioActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        List portfolio = activity.settings.getPortfolio();
        if (portfolio == null || portfolio.size() == 0) {
            return;
        }
        String url = ServiceUrls.quoteListUrl((MWinner) activity.getApplication(), portfolio,
                activity.settings.getLanguage(), true);
        if (activity.currentRequest != null) {
            activity.currentRequest.cancelRequest();
        }
        activity.currentRequest = new RequestTask(activity);
        if (activity.symbolCache.isEmpty()) {
            activity.currentRequest.execute(new String[] {"23", url});
        } else {
            activity.currentRequest.execute(new String[] {"24", url});
            activity.handler.postDelayed(this, activity.refreshInterval);
        }
    }
}
