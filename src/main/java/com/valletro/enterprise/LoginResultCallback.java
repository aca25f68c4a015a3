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
    if (!response.hasError()) {
      EnterpriseLoginActivity.spreadTableView = response;
    } else {
      response.getErrorCode();
      EnterpriseLoginActivity.showError(activity, response.getErrorMessage());
    }
  }
  
  public final void handleError(Exception exception) {
    EnterpriseLoginActivity.showException(activity, exception);
  }
}
