/*
 * Animates NewsContentActivity's bars by one 10-pixel step per run on hideHandler. Each run reads
 * autoScrollEnabled to choose the direction, so flipping the flag part-way reverses the motion
 * from the current heights. The collapse branch records the full heights in savedMenuBarHeight and
 * savedTitleBarHeight, and the expand branch grows back only up to those values, so a collapse
 * must have run before an expand. Each run reposts the shared hideTask until the title bar reaches
 * its end height.
 */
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
            if (activity.savedMenuBarHeight == Integer.MIN_VALUE) {
                activity.savedMenuBarHeight = activity.menuBar.getHeight();
            }
            if (activity.savedTitleBarHeight == Integer.MIN_VALUE) {
                activity.savedTitleBarHeight = activity.titleBarContainer.getHeight();
            }

            // A menu bar that is GONE is left alone in both directions; only a visible one is
            // resized.
            if (activity.menuBar.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams menuParams = activity.menuBar.getLayoutParams();
                menuParams.height = Math.max(activity.menuBar.getHeight() - 10, 0);
                activity.menuBar.setLayoutParams(menuParams);
            }

            // Only the title bar decides the repost: from 45 px it goes 35, 25, 15, 5, 0 and stops
            // after the fifth step.
            int height = Math.max(activity.titleBarContainer.getHeight() - 10, 0);
            ViewGroup.LayoutParams titleParams = activity.titleBarContainer.getLayoutParams();
            titleParams.height = height;
            activity.titleBarContainer.setLayoutParams(titleParams);
            if (height != 0) {
                activity.hideHandler.post(activity.hideTask);
            }
        } else {
            if (activity.menuBar.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams menuParams = activity.menuBar.getLayoutParams();
                menuParams.height = Math.min(activity.menuBar.getHeight() + 10, activity.savedMenuBarHeight);
                activity.menuBar.setLayoutParams(menuParams);
            }

            int height = Math.min(activity.titleBarContainer.getHeight() + 10, activity.savedTitleBarHeight);
            ViewGroup.LayoutParams titleParams = activity.titleBarContainer.getLayoutParams();
            titleParams.height = height;
            activity.titleBarContainer.setLayoutParams(titleParams);
            // Growing stops once the title bar equals its saved height; with a saved 45 from 0 it
            // goes 10, 20, 30, 40, then 45 through Math.min.
            if (height != activity.savedTitleBarHeight) {
                activity.hideHandler.post(activity.hideTask);
            }
        }
    }
}
