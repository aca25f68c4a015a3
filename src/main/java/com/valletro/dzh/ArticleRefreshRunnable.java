/*
 * Switches the article screen into auto-scroll mode when it is off. It removes any queued
 * resumeScrollRunnable before posting it again, so only one copy is pending; it does nothing if
 * auto-scroll is already on.
 */
package com.valletro.dzh;

final class ArticleRefreshRunnable implements Runnable {
    final FinancialArticleContentActivity activity;

    ArticleRefreshRunnable(FinancialArticleContentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.autoScrollEnabled) {
            activity.autoScrollEnabled = true;
            activity.scrollHandler.removeCallbacks(activity.resumeScrollRunnable);
            activity.scrollHandler.post(activity.resumeScrollRunnable);
        }
    }
}
