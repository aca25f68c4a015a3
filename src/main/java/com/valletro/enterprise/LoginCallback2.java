/*
 * Handles the result of a login request. Success hands the Contact response to
 * LoginResponseHandler2 on uiActivity's UI thread, completion restores the main layout, and an
 * error dismisses progress and then either falls back or reports. The fallback counter lives on
 * the activity, so every retry scheduled from here reads and advances the same hostFallbackStep.
 */
package com.valletro.enterprise;

import android.app.Activity;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Contact;
import com.valletro.net.Request;
import com.valletro.d.a.request.RequestTable;

import java.net.MalformedURLException;

/**
 * Login request callback. On error, hostFallbackStep steps from 1 to 2 to 0, switching the base
 * URL and retrying at each step.
 */
final class LoginCallback2 extends CallbackAdapter {

    final EnterpriseLoginActivity activity;
    private final Activity uiActivity;
    private final String userName;
    private final String password;

    LoginCallback2(final EnterpriseLoginActivity activity, final Activity uiActivity, final String userName, final String password) {
        this.activity = activity;
        this.uiActivity = uiActivity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void onComplete() {
        EnterpriseLoginActivity.showMainLayout(activity);
    }

    @Override
    public final void onSuccess(final Request request, final Object data) {
        // The request layer must deliver a Contact here; any other type fails this cast with
        // ClassCastException.
        final Contact response = (Contact) data;

        uiActivity.runOnUiThread(new LoginResponseHandler2(this, response, userName, password));
    }

    @Override
    public final void handleError(final Exception ex) {
        activity.dismissProgress();
        // Step 0 goes to postLoginUiUpdate, 1 retries on the alternate host, 2 resets the base URL
        // and retries, and any other value reports ex.
        if (activity.hostFallbackStep == 0) {
            EnterpriseLoginActivity.postLoginUiUpdate(activity);
        } else if (activity.hostFallbackStep == 1) {
            // Retry against the alternate host on port 10511
            activity.hostFallbackStep = 2;
            // hostFallbackStep is already 2 here, so a failure of this retry takes the restore
            // branch next time; a MalformedURLException is only printed and the retry is still
            // scheduled.
            try {
                ((RequestTable) EnterpriseLoginActivity.sharedClient()).setBaseUrl("https://" + activity.backupHost + ":10511");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Credentials are reread from the edit texts, so the retry sends what the fields hold
            // now rather than the constructor's values.
            final String userName = activity.userIdEditText.getText().toString();
            final String password = activity.passwordEditText.getText().toString();
            activity.runOnUiThread(new SubmitLoginRunnable(this, userName, password));
        } else if (activity.hostFallbackStep == 2) {
            // Restore the original base URL and retry
            activity.hostFallbackStep = 0;
            // The step was reset to 0 first, so a failure of this last retry reaches
            // postLoginUiUpdate instead of cycling through the hosts again.
            try {
                ((RequestTable) EnterpriseLoginActivity.sharedClient()).setBaseUrl(((RequestTable) EnterpriseLoginActivity.sharedClient()).getUrl());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            final String userName = activity.userIdEditText.getText().toString();
            final String password = activity.passwordEditText.getText().toString();
            activity.runOnUiThread(new LoginRunnable(this, userName, password));
        } else {
            EnterpriseLoginActivity.reportException(activity, ex);
        }
    }

}
