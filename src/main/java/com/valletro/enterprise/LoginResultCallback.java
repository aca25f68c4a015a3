/*
 * Handles the response to a spread-table request. A response without error is stored in the
 * activity's static spreadTable field, where other code can reach it. An error response shows its
 * message, and a transport exception goes to the exception display.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.SpreadTableView;

final class LoginResultCallback extends CallbackAdapter {
  final EnterpriseLoginActivity activity;

  LoginResultCallback(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void onSuccess(Request request, Object object) {
    SpreadTableView response = (SpreadTableView) object;
    if (!response.isError()) {
      EnterpriseLoginActivity.spreadTable = response;
    } else {
      response.getErrorCode();
      activity.showError(response.getErrorMessage());
    }
  }
  
  public final void handleError(Exception exception) {
    activity.showException(exception);
  }
}
