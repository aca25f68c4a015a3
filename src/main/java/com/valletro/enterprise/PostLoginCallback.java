/*
 * Handles the account check response. On success it stores the trimmed user id and the md5 hex of
 * the trimmed password. It records the account id as login mode along with the trading server, and
 * starts TradingService when a trading server is given. It builds the trading account from the
 * response, then sends request type "13" with the updated credentials.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.ServiceUrls;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.MemberInfo;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.RequestTask;
import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;

final class PostLoginCallback extends CallbackAdapter {
  final EnterpriseLoginActivity activity;

  PostLoginCallback(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void onSuccess(Request request, Object object) {
    RequestEncoder response = (RequestEncoder) object;
    if (!response.isError()) {
      MWinner winner = (MWinner) activity.getApplication();
      MemberInfo memberInfo = winner.getAccountInfo();
      memberInfo.setUserId(response.getUserId().trim());
      memberInfo.setPassword(AppUtils.md5Hex(new String(response.getPassword()).trim()));
      LoginInfo loginInfo = winner.getQuoteConfig();
      loginInfo.setLoginMode(response.getAccountId());
      loginInfo.setTradingServer(response.getTradingServer());
      // The service starts only for a non-null, non-empty trading server. The server value is
      // still stored on LoginInfo either way.
      if ((response.getTradingServer() != null) && !"".equals(response.getTradingServer())) {
        Intent intent = new Intent(activity, TradingService.class);
        activity.startService(intent);
      }
      winner.setQuoteConfig(loginInfo);
      winner.setAccountInfo(memberInfo);
      // The account id fills both of the first two arguments. Only the first comma-separated trade
      // type is kept, so "A,B" gives "A". The login request below must follow this, since it reads
      // the credentials just stored.
      winner.setTradingAccount(new com.valletro.android.model.TradingAccount(response.getAccountId(), response.getAccountId(), response.getSupportedTradeTypes().split(",")[0], response.getSessionId(), response.getUserId()));
      activity.currentRequest = new RequestTask(activity);
      activity.currentRequest.execute(new String[]{"13", ServiceUrls.getLoginUrl(memberInfo.getUserId(), memberInfo.getPassword())});
    } else {
      response.getErrorCode();
      activity.showError(response.getErrorMessage());
    }
  }
  
  public final void handleError(Exception exception) {
    activity.showException(exception);
  }
}
