package com.valletro.enterprise;

final class ShowDialogRunnable implements Runnable {

    final EnterpriseLoginActivity loginActivity;

    ShowDialogRunnable(EnterpriseLoginActivity enterpriseloginactivity) {
        loginActivity = enterpriseloginactivity;
    }

    @Override
    public final void run() {
        // The description view is optional, but the dialog must exist. 0 is View.VISIBLE.
        if (loginActivity.changePasswordDescView != null) {
            loginActivity.changePasswordDescView.setVisibility(0);
        }
        loginActivity.changePasswordDialog.show();
    }
}
