package com.valletro.dzh;

import android.view.View;
import android.view.ViewGroup;

final class ArticleLayoutRunnable implements Runnable {
    final FinancialArticleContentActivity activity;

    ArticleLayoutRunnable(FinancialArticleContentActivity activity) {
        super();
        this.activity = activity;
    }

    // Collapses or expands the menu bar and title bar by 10 pixels per step, reposting itself until done.
    @Override
    public final void run() {
        int titleHeight = 0;
        if(activity.autoScrollEnabled) {
            // Integer.MIN_VALUE means no height has been recorded yet. The first
            // collapse step saves the full menu bar and title bar heights so that expanding can
            // restore them.
            if(activity.savedMenuBarHeight == Integer.MIN_VALUE) {
                activity.savedMenuBarHeight = activity.menuBarContainer.getHeight();
            }

            if(activity.savedTitleBarHeight == Integer.MIN_VALUE) {
                activity.savedTitleBarHeight = activity.titleBarContainer.getHeight();
            }

            int height = 0;
            // A gone menu bar is not resized.
            if(activity.menuBarContainer.getVisibility() != View.GONE) {
                height = activity.menuBarContainer.getHeight();
                if(height > 0) {
                    height -= 10;
                }

                if(height < 0) {
                    height = 0;
                }

                ViewGroup.LayoutParams menuParams = activity.menuBarContainer.getLayoutParams();
                menuParams.height = height;
                activity.menuBarContainer.setLayoutParams(menuParams);
            }

            // The title bar shrinks by 10 and stops at 0. For example 45 goes 35, 25, 15, 5, 0,
            // which takes five steps.
            height = activity.titleBarContainer.getHeight();
            if(height > 0) {
                height -= 10;
            }

            if(height < 0) {
                height = 0;
            }

            ViewGroup.LayoutParams titleParams = activity.titleBarContainer.getLayoutParams();
            titleParams.height = height;
            activity.titleBarContainer.setLayoutParams(titleParams);
            // Only the title bar height decides whether to repost, so the menu bar must not need
            // more steps than the title bar.
            if(height != 0) {
                activity.scrollHandler.post(activity.resumeScrollRunnable);
            }
        }
        else {
            ViewGroup.LayoutParams titleParams;
            if(activity.menuBarContainer.getVisibility() != View.GONE) {
                int menuHeight = activity.menuBarContainer.getHeight();
                // The menu bar grows by 10 and is capped at savedMenuBarHeight.
                if(menuHeight < activity.savedMenuBarHeight) {
                    menuHeight += 10;
                }

                menuHeight = menuHeight > activity.savedMenuBarHeight ? activity.savedMenuBarHeight : menuHeight;
                ViewGroup.LayoutParams menuParams = activity.menuBarContainer.getLayoutParams();
                menuParams.height = menuHeight;
                activity.menuBarContainer.setLayoutParams(menuParams);
            }

            int height = activity.titleBarContainer.getHeight();
            // The title bar grows by 10 and is capped at savedTitleBarHeight. For example, from 0 back to 45
            // goes 10, 20, 30, 40, 45.
            if(height < activity.savedTitleBarHeight) {
                height += 10;
            }

            if(height > activity.savedTitleBarHeight) {
                titleHeight = activity.savedTitleBarHeight;
            }

            else {
                titleHeight = height;
            }

            titleParams = activity.titleBarContainer.getLayoutParams();
            titleParams.height = titleHeight;
            activity.titleBarContainer.setLayoutParams(titleParams);
            // The step is reposted until the title bar is back at its saved height.
            if(titleHeight != activity.savedTitleBarHeight) {
                activity.scrollHandler.post(activity.resumeScrollRunnable);
            }
        }
    }
}
