/*
 * Chooses and shows one error dialog for an EnterpriseBaseActivity from the state that activity
 * holds. It checks, in order, for a message, an error detail, a missing network connection, and a
 * lastException whose message contains "timed out", and it falls back to status 8.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtils;

final class ErrorHandlingRunnable implements Runnable {

    final EnterpriseBaseActivity activity;

    ErrorHandlingRunnable(EnterpriseBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.message != null) {
            // With finishing set, the message goes through showDialog and the flag is cleared, so
            // the next message uses showMessageDialog.
            if (activity.finishing) {
                activity.showDialog(activity.title, activity.message);
                activity.finishing = false;
            } else {
                activity.showMessageDialog(activity.title, activity.message);
            }
        } else if (activity.detail != null) {
            activity.showErrorDialog(activity.detail);
        } else if (!AppUtils.isNetworkConnected(activity)) {
            activity.showStatusDialog(12);
        } else if (activity.lastException != null && activity.lastException.getMessage() != null && activity.lastException.getMessage().contains("timed out")) {
            activity.showStatusDialog(13);
        } else {
            activity.showStatusDialog(8);
        }
    }
}
