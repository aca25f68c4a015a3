package com.valletro.dzh;

import android.widget.LinearLayout;

/**
 * Slides the trend pointer to the trend now selected: each run moves the bearish spacers' weights
 * one step (towards top weight 100 for the bullish trend 5, 0 for the bearish trend 1) and sizes
 * the bullish spacers to match, as onCreate does for the final state; it posts itself again until
 * the spacers are there.
 */
final class LivePickRefreshTask implements Runnable {
    private static final float STEP = 20;

    private static final long DELAY = 30;

    final InvestmentAdviseActivity activity;

    LivePickRefreshTask(InvestmentAdviseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        float target = (this.activity.settings.getIaTrend() == 5) ? 100 : 0;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.bearishSpaceTop.getLayoutParams();
        if (layoutParams.weight < target) {
            layoutParams.weight = Math.min(target, layoutParams.weight + STEP);
        } else {
            layoutParams.weight = Math.max(target, layoutParams.weight - STEP);
        }
        float topWeight = layoutParams.weight;
        this.activity.bearishSpaceTop.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) this.activity.bullishSpaceTop.getLayoutParams();
        layoutParams.height = (int) (this.activity.rowHeight * ((100 - topWeight) / 100));
        this.activity.bullishSpaceTop.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) this.activity.bearishSpaceBottom.getLayoutParams();
        layoutParams.weight = 100 - topWeight;
        this.activity.bearishSpaceBottom.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) this.activity.bullishSpaceBottom.getLayoutParams();
        layoutParams.height = (int) (this.activity.rowHeight * (topWeight / 100));
        this.activity.bullishSpaceBottom.setLayoutParams(layoutParams);

        if (topWeight != target) {
            this.activity.handler.postDelayed(this, DELAY);
        }
    }
}
