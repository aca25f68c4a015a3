package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.AppUtils;

/**
 * Closing the idle dialog (18) ends the session: the user is logged out and the entry screen
 * opens (SwitchActivity, main menu 0 with dialog 18).
 */
final class IdleDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    IdleDismissListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((MWinner) activity.getApplication()).setLoggedIn(false);
        AppUtils.openDialogById(activity, 18);
    }
}
