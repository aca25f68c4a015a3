/*
 * Confirm-button listener that starts a new ConfigLoadTask for the login activity with the
 * arguments 0 and 0, closes its dialog if there is one, and then shows the login progress
 * indicator.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.view.View;

import com.valletro.android.bs.R;

final class LoginConfirmClickListener implements android.view.View.OnClickListener {

    final EnterpriseLoginActivity loginActivity;
    private final AlertDialog dialog;

    LoginConfirmClickListener(EnterpriseLoginActivity enterpriseloginactivity, AlertDialog alertdialog) {
        loginActivity = enterpriseloginactivity;
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View view) {
        // Each click stores a new task in loginTask, replacing the earlier reference.
        loginActivity.loginTask = new ConfigLoadTask(loginActivity);
        loginActivity.loginTask.execute(new Integer[]{
            Integer.valueOf(0), Integer.valueOf(0)
        });
        if (dialog != null) {
            dialog.dismiss();
        }
        loginActivity.showProgress(R.string.login_in_progress);
    }
}
