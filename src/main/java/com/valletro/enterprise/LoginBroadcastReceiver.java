/*
 * Drives the broker login handshake through broadcasts. A "connected" event either forwards a
 * pending password change, when the application is marked loading, or asks the service to log in
 * or fetch a session. Login success events store credentials and start request type "13" with the
 * login URL. For one broker they first show the second-password dialog. A change-password response
 * closes the loading dialog and reports success.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.bs.R;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.MemberInfo;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.RequestTask;

final class LoginBroadcastReceiver extends BroadcastReceiver {
  final EnterpriseLoginActivity activity;

  LoginBroadcastReceiver(final EnterpriseLoginActivity enterpriseLoginActivity) {
    super();
    activity = enterpriseLoginActivity;
  }

  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();    
    if (action != null) {
      if (action.equals("com.valletro.android.bs.action.EBROKER_CONNTECTED") || action.equals("com.valletro.android.bs.action.TOPTRADER_CONNTECTED")) {
        MWinner winner = (MWinner) activity.getApplication();
        // The loading flag marks a pending password change. It is cleared before the request is
        // broadcast, so a later connect event goes down the normal login branch. The pending
        // fields must have been set on the activity beforehand.
        if (winner.isLoading()) {
          winner.clearLoading();
          intent = new Intent();
          intent.setAction("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_REQUEST");
          intent.setPackage(context.getPackageName());
          intent.putExtra("message", activity.pendingPassword);
          intent.putExtra("user_id", activity.pendingUserId);
          intent.putExtra("old_password", activity.pendingOldPassword);
          context.sendBroadcast(intent);
        } else {
          intent = new Intent();
          if (action.equals("com.valletro.android.bs.action.EBROKER_CONNTECTED")) {
            intent.setAction("com.valletro.android.bs.action.EBROKER_LOGIN");
          } else {
            intent.setAction("com.valletro.android.bs.action.TOPTRADER_GETSESSION");
          }
          context.sendBroadcast(intent);
        }
      } else if (action.equals("com.valletro.android.bs.action.TOPTRADER_LOGIN_SUCCESS")) {
        MWinner winner = (MWinner) activity.getApplication();
        LoginInfo loginInfo = winner.getQuoteConfig();
        MemberInfo memberInfo = winner.getAccountInfo();
        // A non-empty position string means the server asks for selected characters of a second
        // password. In that case the login request is postponed until the dialog is confirmed.
        if ((loginInfo.getSecondPasswordPositions() != null) && !"".equals(loginInfo.getSecondPasswordPositions())) {
          activity.dismissProgress();
          try {
            for (final TextView v : activity.secondPasswordOrderViews) {
              v.setVisibility(View.INVISIBLE);
            }
            // Each character is a 1-based digit naming an input box. For example "13" enables
            // boxes 0 and 2 and shows their order labels. A non-digit or out-of-range position
            // throws, and the catch falls back to sending the login request directly.
            for (int i = 0; i < loginInfo.getSecondPasswordPositions().length(); i++) {
              int orderIndex = Integer.parseInt(new StringBuilder().append(loginInfo.getSecondPasswordPositions().charAt(i)).toString()) - 1;
              activity.secondPasswordInputs.get(orderIndex).setEnabled(true);
              activity.secondPasswordOrderViews.get(orderIndex).setVisibility(View.VISIBLE);
            }
            // All boxes are emptied, including disabled ones, so the dialog never shows text left
            // from an earlier attempt.
            for (final EditText e : activity.secondPasswordInputs) {
              e.setText("");
            }
            activity.secondPasswordDialog.show();
          } catch (final Exception e) {
            activity.currentRequest = new RequestTask(activity);
            activity.currentRequest.execute(new String[]{"13", ServiceUrls.getLoginUrl(memberInfo.getUserId(), memberInfo.getPassword())});
          }
        } else {
          activity.currentRequest = new RequestTask(activity);
          activity.currentRequest.execute(new String[]{"13", ServiceUrls.getLoginUrl(memberInfo.getUserId(), memberInfo.getPassword())});
        }
      } else if (action.equals("com.valletro.android.bs.action.EBROKER_LOGIN_SUCCESS")) {
        MWinner winner = (MWinner) activity.getApplication();
        LoginInfo loginInfo = winner.getQuoteConfig();
        MemberInfo memberInfo = winner.getAccountInfo();
        // The stored password is the md5 hex of the login password. The login URL below is built
        // from this hashed value.
        memberInfo.setUserId(loginInfo.getUserId());
        memberInfo.setPassword(AppUtils.md5Hex(loginInfo.getPassword()));
        winner.setAccountInfo(memberInfo);
        activity.currentRequest = new RequestTask(activity);
        activity.currentRequest.execute(new String[]{"13", ServiceUrls.getLoginUrl(memberInfo.getUserId(), memberInfo.getPassword())});
      } else if (action.equals("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_RESPONSE")) {
        if (activity.loadingDialog != null) {
          activity.loadingDialog.dismiss();
        }
        activity.showMessageDialog(activity.getString(R.string.enterprise_change_password), activity.getString(R.string.enterprise_change_password_success));
      }
    }
  }
}
