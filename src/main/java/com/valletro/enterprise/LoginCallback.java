/*
 * Receives the outcome of the login request for EnterpriseLoginActivity. onSuccess casts the
 * result to RequestEncoder and runs LoginResultRunnable on the UI thread of the activity it was
 * given. handleError hides the progress indicator and shows the exception, and onComplete reports
 * loading finished and hides the progress indicator.
 */
package com.valletro.enterprise;

import android.app.Activity;
import android.util.Log;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;

final class LoginCallback
        extends CallbackAdapter {

    final EnterpriseLoginActivity loginActivity;
    private final Activity activity;

    LoginCallback(EnterpriseLoginActivity enterpriseloginactivity, Activity activity2) {
        loginActivity = enterpriseloginactivity;
        activity = activity2;
    }

    @Override
    public final void onComplete() {
        loginActivity.onLoaded();
        loginActivity.dismissProgress();
    }

    @Override
    public final void onSuccess(Request request, Object result) {
        super.onSuccess(request, result);
        // The result must be a RequestEncoder, or this cast throws ClassCastException.
        RequestEncoder resultEncoder = (RequestEncoder) result;
        activity.runOnUiThread(new LoginResultRunnable(this, resultEncoder));
    }

    @Override
    public final void handleError(Exception exception) {
        Log.d("Test", "onError onLogin");
        loginActivity.dismissProgress();
        loginActivity.showException(exception);
    }
}
