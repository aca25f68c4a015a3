/*
 * Carries a username and password and, when run, passes them to
 * EnterpriseLoginActivity.requestAccountCheck together with the activity held by its
 * LoginCallback2 owner.
 */
package com.valletro.enterprise;

final class LoginRunnable implements Runnable {

    final LoginCallback2 owner;
    private final String username;
    private final String password;

    LoginRunnable(LoginCallback2 loginCallback2, String username, String password) {
        this.owner = loginCallback2;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        EnterpriseLoginActivity.requestAccountCheck(owner.activity, username, password);
    }
}
