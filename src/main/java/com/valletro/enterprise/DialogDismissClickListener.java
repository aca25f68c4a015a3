/*
 * Closes the alert dialog it was constructed with when the clicked view fires, and does nothing
 * else.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissClickListener implements android.view.View.OnClickListener {

    final EnterpriseLoginActivity loginActivity;
    private final AlertDialog dialog;

    DialogDismissClickListener(EnterpriseLoginActivity enterpriseloginactivity, AlertDialog alertdialog) {
        loginActivity = enterpriseloginactivity;
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog may be null when none was passed in; the click then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
