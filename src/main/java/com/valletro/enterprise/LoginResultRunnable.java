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
        // When isError() is true, result dialog 1000 is shown; the session and key are read only
        // on the other branch.
        if (result.isError()) {
            EnterpriseLoginActivity.displayResultDialog(callback.loginActivity, 1000, result.getErrorMessage());
        } else {
            String session = result.getContentType();
            char encryptKey[] = result.getPayload();
            // The last login time is kept to the minute, with no seconds.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            callback.loginActivity.lastLoginTime = dateFormat.format(result.getTimestamp().getTime());
            EnterpriseLoginActivity.requestAccountStatus(callback.loginActivity, session, encryptKey);
        }
    }
}
