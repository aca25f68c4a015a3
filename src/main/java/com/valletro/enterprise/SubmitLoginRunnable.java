package com.valletro.enterprise;

/**
 * Resubmits the login through requestAccountCheck with the credentials read when this retry was scheduled.
 */
final class SubmitLoginRunnable implements Runnable {

    final LoginCallback2 parent;
    private final String userName;
    private final String password;

    SubmitLoginRunnable(final LoginCallback2 parent, final String userName, final String password) {
        this.parent = parent;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run() {
        EnterpriseLoginActivity.requestAccountCheck(parent.activity, userName, password);
    }
}
