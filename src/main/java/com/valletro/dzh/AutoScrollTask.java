package com.valletro.dzh;

/**
 * Posted 3 seconds after an article opens: turns auto scroll on and starts hiding the title and
 * menu bars, unless a tap has already turned it on.
 */
final class AutoScrollTask implements Runnable {
    final NewsContentActivity activity;

    AutoScrollTask(NewsContentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.autoScrollEnabled) {
            activity.autoScrollEnabled = true;
            activity.hideHandler.removeCallbacks(activity.hideTask);
            activity.hideHandler.post(activity.hideTask);
        }
    }
}
