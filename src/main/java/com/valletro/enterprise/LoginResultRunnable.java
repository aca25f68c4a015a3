/*
 * Runs with a login result: it hides the progress indicator, then either shows the server's error
 * message in result dialog 1000 or records the last login time and asks for the account status
 * with the returned user ID and password.
 */
package com.valletro.enterprise;

import com.valletro.net.RequestEncoder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

final class LoginResultRunnable implements Runnable {

    final LoginCallback callback;
    private final RequestEncoder result;

    LoginResultRunnable(LoginCallback loginCallback, RequestEncoder requestEncoder) {
        callback = loginCallback;
        result = requestEncoder;
    }

    @Override
    public final void run() {
        callback.loginActivity.dismissProgress();
        // When isError() is true, result dialog 1000 is shown; the user ID and password are read only
        // on the other branch.
        if (result.isError()) {
            EnterpriseLoginActivity.displayResultDialog(callback.loginActivity, 1000, result.getErrorMessage());
        } else {
            String userId = result.getUserId();
            char password[] = result.getPassword();
            // The pattern gives minute precision in the device's default time zone;
            // getLastLoginTime() must not be null because its getTime() is formatted directly.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            callback.loginActivity.lastLoginTime = dateFormat.format(result.getLastLoginTime().getTime());
            EnterpriseLoginActivity.requestAccountStatus(callback.loginActivity, userId, password);
        }
    }
}
