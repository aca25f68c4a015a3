/*
 * Makes the activity's change-password description visible when that view exists, then shows its
 * change-password dialog.
 */
package com.valletro.enterprise;

import android.view.View;

final class ShowDialogRunnable implements Runnable {

    final EnterpriseLoginActivity loginActivity;

    ShowDialogRunnable(EnterpriseLoginActivity enterpriseloginactivity) {
        loginActivity = enterpriseloginactivity;
    }

    @Override
    public final void run() {
        // The description view is optional, but the dialog must exist.
        if (loginActivity.changePasswordDescView != null) {
            loginActivity.changePasswordDescView.setVisibility(View.VISIBLE);
        }
        loginActivity.changePasswordDialog.show();
    }
}
