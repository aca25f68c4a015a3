/*
 * Loads the inner banner only when populateStocks returns true.
 */
package com.valletro.dzh;

final class HomeRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.populateStocks()) {
            this.activity.loadInnerBanner();
        }
    }
}
