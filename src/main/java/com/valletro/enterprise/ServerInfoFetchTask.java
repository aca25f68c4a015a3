/*
 * Posts the given "info" value to a server URL and reads a reply naming primary and backup hosts.
 * It points the shared client at the primary host. It then starts the account check with the user
 * id and password currently typed in the activity.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtils;
import com.valletro.android.BackgroundTask;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;
import com.valletro.d.a.request.RequestTable;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class ServerInfoFetchTask extends BackgroundTask {
  final EnterpriseLoginActivity activity;
  
  ServerInfoFetchTask(EnterpriseLoginActivity activity) {
    super();
    this.activity = activity;
  }
  
  /**
   * params[0] is the request URL and params[1] the posted "info" value. On any exception the
   * progress is dismissed, the post-login UI update runs, and "" is returned to tell onPostExecute
   * to do nothing.
   */
  private String fetchServerInfo(String... params) {
    String serverInfoXml = "";
    try {
      MWinner winner = (MWinner) activity.getApplication();
      List<NameValuePair> postParams = new ArrayList<NameValuePair>();
      postParams.add(new BasicNameValuePair("info", params[1]));
      serverInfoXml = new String(AppUtils.httpRequestWithCookies(winner, params[0], postParams));
    } catch (final Exception e) {
      activity.dismissProgress();
      EnterpriseLoginActivity.postLoginUiUpdate(activity);
      e.printStackTrace();
    }
    return serverInfoXml;
  }

  protected final Object doInBackground(Object[] objects) {
    return fetchServerInfo((String[]) objects);
  }

  protected final void onPostExecute(Object o) {
    final String serverInfoXml = (String) o;
    if (!serverInfoXml.equals("")) {
      final String userID, password;
      ResponseParser serverXmlParser = new ResponseParser(serverInfoXml);
      activity.primaryHost = serverXmlParser.getValue("primary");
      activity.backupHost = serverXmlParser.getValue("backup");

      userID = activity.userIdEditText.getText().toString();
      password = activity.passwordEditText.getText().toString();

      // Step 1 marks that the primary host is now in use. If the base URL is malformed, the
      // exception is only printed and the account check still proceeds.
      activity.hostFallbackStep = 1;
      try {
        ((RequestTable) EnterpriseLoginActivity.sharedClient()).setBaseUrl("https://" + activity.primaryHost + ":10511");
      } catch (final MalformedURLException e) {
        e.printStackTrace();
      }
      activity.dismissProgress();
      EnterpriseLoginActivity.requestAccountCheck(activity, userID, password);
    }
  }
}
