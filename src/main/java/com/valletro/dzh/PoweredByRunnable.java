package com.valletro.dzh;

import android.view.View;
import android.view.WindowManager;

/**
 * Shows the "powered by" overlay of a screen with a menu bar: the view is added to the window
 * manager once (BaseActivity.onDestroy removes it) and made visible.
 */
final class PoweredByRunnable implements Runnable {
    final BaseActivity activity;

    PoweredByRunnable(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.poweredByView == null || activity.isFinishing()) {
            return;
        }
        if (activity.poweredByView.getParent() == null) {
            try {
                ((WindowManager) activity.getSystemService(BaseActivity.WINDOW_SERVICE)).addView(activity.poweredByView,
                        activity.poweredByParams);
            } catch (WindowManager.BadTokenException e) {
                // the screen's window has gone
                return;
            }
        }
        activity.poweredByView.setVisibility(View.VISIBLE);
    }
}
