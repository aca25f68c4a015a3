/*
 * Acts as a request callback that ignores the response content. It closes the activity's loading
 * dialog on success, if one exists, and passes transport exceptions to the activity's exception
 * display.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;

final class DismissProgressCallback extends CallbackAdapter {
  final EnterpriseLoginActivity activity;

  DismissProgressCallback(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void onSuccess(Request request, Object object) {
    if (activity.loadingDialog != null) {
      activity.loadingDialog.dismiss();
    }
  }
  
  public final void handleError(Exception exception) {
    activity.showException(exception);
  }
}
