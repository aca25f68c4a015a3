package com.valletro.dzh;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Confirm" of the quit dialog: stops the push-quote service and closes every screen of the app.
 */
final class QuitClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    QuitClickListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.stopService(new Intent(activity, MWinnerService.class));
        activity.finishAffinity();
    }
}
