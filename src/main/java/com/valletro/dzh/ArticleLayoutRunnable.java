package com.valletro.dzh;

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
            // 0x80000000 (Integer.MIN_VALUE) means no height has been recorded yet. The first
            // collapse step saves the full menu bar height in lastY and the title bar height in
            // lastX so that expanding can restore them.
            if(activity.lastY == 0x80000000) {
                activity.lastY = activity.mainMenuBar2.getHeight();
            }

            if(activity.lastX == 0x80000000) {
                activity.lastX = activity.titleBarContainer.getHeight();
            }

            int height = 0;
            // Visibility 8 is View.GONE, and a gone menu bar is not resized.
            if(activity.mainMenuBar2.getVisibility() != 8) {
                height = activity.mainMenuBar2.getHeight();
                if(height > 0) {
                    height -= 10;
                }

                if(height < 0) {
                    height = 0;
                }

                ViewGroup.LayoutParams menuParams = activity.mainMenuBar2.getLayoutParams();
                menuParams.height = height;
                activity.mainMenuBar2.setLayoutParams(menuParams);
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
            if(activity.mainMenuBar2.getVisibility() != 8) {
                int menuHeight = activity.mainMenuBar2.getHeight();
                // The menu bar grows by 10 and is capped at the saved lastY.
                if(menuHeight < activity.lastY) {
                    menuHeight += 10;
                }

                menuHeight = menuHeight > activity.lastY ? activity.lastY : menuHeight;
                ViewGroup.LayoutParams menuParams = activity.mainMenuBar2.getLayoutParams();
                menuParams.height = menuHeight;
                activity.mainMenuBar2.setLayoutParams(menuParams);
            }

            int height = activity.titleBarContainer.getHeight();
            // The title bar grows by 10 and is capped at lastX. For example, from 0 back to 45
            // goes 10, 20, 30, 40, 45.
            if(height < activity.lastX) {
                height += 10;
            }

            if(height > activity.lastX) {
                titleHeight = activity.lastX;
            }

            else {
                titleHeight = height;
            }

            titleParams = activity.titleBarContainer.getLayoutParams();
            titleParams.height = titleHeight;
            activity.titleBarContainer.setLayoutParams(titleParams);
            // The step is reposted until the title bar is back at its saved height.
            if(titleHeight != activity.lastX) {
                activity.scrollHandler.post(activity.resumeScrollRunnable);
            }
        }
    }
}
