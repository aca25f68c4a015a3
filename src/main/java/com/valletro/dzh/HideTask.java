package com.valletro.dzh;

import android.view.View;
import android.view.ViewGroup;

/**
 * Collapses (auto scroll on) or expands (auto scroll off) the menu bar and title bar of
 * NewsContentActivity by 10 pixels per step, reposting itself until done.
 */
final class HideTask implements Runnable {
    final NewsContentActivity activity;

    HideTask(NewsContentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.autoScrollEnabled) {
            // Integer.MIN_VALUE means no height was recorded yet: the first collapse step keeps
            // the full heights so that expanding can restore them.
            if (activity.lastScrollY == Integer.MIN_VALUE) {
                activity.lastScrollY = activity.menuBar.getHeight();
            }
            if (activity.lastScrollX == Integer.MIN_VALUE) {
                activity.lastScrollX = activity.titleBar2.getHeight();
            }

            if (activity.menuBar.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams menuParams = activity.menuBar.getLayoutParams();
                menuParams.height = Math.max(activity.menuBar.getHeight() - 10, 0);
                activity.menuBar.setLayoutParams(menuParams);
            }

            int height = Math.max(activity.titleBar2.getHeight() - 10, 0);
            ViewGroup.LayoutParams titleParams = activity.titleBar2.getLayoutParams();
            titleParams.height = height;
            activity.titleBar2.setLayoutParams(titleParams);
            if (height != 0) {
                activity.hideHandler.post(activity.hideTask);
            }
        } else {
            if (activity.menuBar.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams menuParams = activity.menuBar.getLayoutParams();
                menuParams.height = Math.min(activity.menuBar.getHeight() + 10, activity.lastScrollY);
                activity.menuBar.setLayoutParams(menuParams);
            }

            int height = Math.min(activity.titleBar2.getHeight() + 10, activity.lastScrollX);
            ViewGroup.LayoutParams titleParams = activity.titleBar2.getLayoutParams();
            titleParams.height = height;
            activity.titleBar2.setLayoutParams(titleParams);
            if (height != activity.lastScrollX) {
                activity.hideHandler.post(activity.hideTask);
            }
        }
    }
}
