package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.ActivityRoutes;
import com.valletro.android.AppUtils;

/**
 * The OK button of the duplicate login dialog (11): the user has been logged out, so any screen
 * other than the entry screen hands over to it (main menu 101).
 */
final class DuplicateLoginListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DuplicateLoginListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.getClass() != ActivityRoutes.entryActivity) {
            AppUtils.openMainMenuFlag(activity, 101, false);
        }
    }
}
