package com.valletro.dzh;

final class HomeRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(HomeActivity.access$300(this.activity)) {
            HomeActivity.access$400(this.activity);
        }
    }
}
