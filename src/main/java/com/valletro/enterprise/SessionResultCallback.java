/*
 * Handles the response to a session request. A response without error is stored in the activity's
 * static exchanges field. An error response shows its message, and transport exceptions go to the
 * exception display.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Endpoint;
import com.valletro.net.Request;

final class SessionResultCallback extends CallbackAdapter {
  final EnterpriseLoginActivity activity;

  SessionResultCallback(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void onSuccess(Request request, Object object) {
    Endpoint response = (Endpoint) object;
    if (!response.isError()) {
      EnterpriseLoginActivity.exchanges = response;
    } else {
      activity.showError(response.getErrorMessage());
    }
  }
  
  public final void handleError(Exception exception) {
    activity.showException(exception);
  }
}
