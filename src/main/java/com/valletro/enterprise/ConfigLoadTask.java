/*
 * Runs in the background to prepare configuration before login. It first copies legacy database
 * selections into user settings, once per migration version. It then picks a proxy for the current
 * network and fetches the service URL table, spread info and spread stock list. It saves these
 * into settings and the application object. The result decides in onPostExecute whether login
 * starts or a network-error alert is shown.
 */
package com.valletro.enterprise;

import android.content.SharedPreferences;
import android.net.Proxy;

import com.valletro.android.AppUtils;
import com.valletro.android.BackgroundTask;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.database.DatabaseHelper;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class ConfigLoadTask extends BackgroundTask {
  final EnterpriseLoginActivity activity;

  ConfigLoadTask(EnterpriseLoginActivity activity) {
    super();
    this.activity = activity;
  }
  
  /**
   * Returns 0 on success and null on failure. Migration, proxy setup and downloads all go through
   * the MWinner application object, so later requests see the updated URLs and proxy.
   */
  private Integer loadConfiguration() {
    int nRetryCount;
    Integer nResult;
    MWinner winner = (MWinner) activity.getApplication();
    // Migration runs only while the stored migration version differs from 2. The version is saved
    // first, so later launches skip this block.
    if (activity.userSettings.getMigrationVersion() != 2) {
      activity.userSettings.setMigrationVersion(2);
      SettingsHelper.saveMigrationVersion(winner, activity.userSettings);
      // Constructing and closing the helper comes before its static selectedIndex and code arrays
      // are read.
      new DatabaseHelper(winner).close();
      if (DatabaseHelper.selectedIndex != -1) {
        activity.userSettings.setSelectedIndex(DatabaseHelper.selectedIndex);
        SettingsHelper.saveSelectedIndex(winner, activity.userSettings);
      }
      // The arrays are walked from last to first. An entry that fails Integer.parseInt is skipped
      // silently. Settings are saved after every successful add, so earlier codes persist even if
      // a later one fails.
      for (int i = DatabaseHelper.primaryCodes.length - 1; i >= 0 ; i--) {
        try {
          activity.userSettings.addPrimaryCode(Integer.parseInt(DatabaseHelper.primaryCodes[i]));
          SettingsHelper.savePrimaryCodes(winner, activity.userSettings);
        } catch (final Exception e) {
        }
      }
      for (int i = DatabaseHelper.secondaryCodes.length - 1; i >= 0 ; i--) {
        try {
          activity.userSettings.addSecondaryCode(Integer.parseInt(DatabaseHelper.secondaryCodes[i]));
          SettingsHelper.saveSecondaryCodes(winner, activity.userSettings);
        } catch (final Exception e) {
        }
      }
    }
    winner = (MWinner) activity.getApplication();
    String routeName = AppUtils.getNetworkExtraInfo(winner);
    winner.setNetworkExtraInfo(routeName);
    // On wifi no proxy is used. Otherwise the system default proxy is applied. A negative default
    // port, which Proxy returns when none is set, is replaced with 80.
    if (routeName.equals("wifi")) {
      winner.setProxyHost(null);
      winner.setProxyPort(0);
    } else {
      winner.setProxyHost(Proxy.getDefaultHost());
      winner.setProxyPort(Proxy.getDefaultPort());
      if (winner.getProxyPort() < 0) {
        winner.setProxyPort(80);
      }
    }
    // Counting from -1 to 2 gives up to four attempts. Only socket timeouts and unknown hosts
    // retry. Any other exception, and any success, returns on the first pass. If all four attempts
    // time out, the result is null.
    for (nRetryCount = -1; nRetryCount < 3; nRetryCount++) {
      try {
        winner.setRefreshMode(0);
        routeName = new String(AppUtils.httpGet(winner, ServiceUrls.appUrlVersionUrl()));
        int nVersion = Integer.parseInt(new ResponseParser(routeName).getValue("Version"));
        Hashtable<String, String> serverInfo;
        List<String> enabledStocks;
        // The URL table is downloaded only when the server's Version exceeds the stored data link
        // version. The new version is committed to the "MWinner" preferences before the download.
        // Otherwise the last saved table is reused.
        if (nVersion > activity.userSettings.getDataLinkVersion()) {
          activity.userSettings.setDataLinkVersion(nVersion);
          SharedPreferences.Editor editor = winner.getSharedPreferences("MWinner", 0).edit();
          editor.putInt("data_link_version", activity.userSettings.getDataLinkVersion());
          editor.commit();
          routeName = new String(AppUtils.httpGet(winner, ServiceUrls.appUrlUrl()));
          ResponseParser akXml = new ResponseParser(routeName);
          serverInfo = new Hashtable<String, String>();
          serverInfo.put("Login", akXml.getValue("Login"));
          serverInfo.put("SessionIDAndTS", akXml.getValue("SessionIDAndTS"));
          serverInfo.put("DelayQuote", akXml.getValue("DelayQuote"));
          serverInfo.put("DelayTop20", akXml.getValue("DelayTop20"));
          serverInfo.put("DelayWatchList", akXml.getValue("DelayWatchList"));
          serverInfo.put("DelayNewsHeadline", akXml.getValue("DelayNewsHeadline"));
          serverInfo.put("DelayNewsContent", akXml.getValue("DelayNewsContent"));
          serverInfo.put("RTQuote", akXml.getValue("RTQuote"));
          serverInfo.put("RTTop20", akXml.getValue("RTTop20"));
          serverInfo.put("RTWatchList", akXml.getValue("RTWatchList"));
          serverInfo.put("RTNewsHeadline", akXml.getValue("RTNewsHeadline"));
          serverInfo.put("RTNewsContent", akXml.getValue("RTNewsContent"));
          serverInfo.put("Index", akXml.getValue("Index"));
          serverInfo.put("StockSearch", akXml.getValue("StockSearch"));
          serverInfo.put("ChartUrl", akXml.getValue("ChartUrl"));
          serverInfo.put("EN", akXml.getValue("EN"));
          serverInfo.put("TC", akXml.getValue("TC"));
          serverInfo.put("SC", akXml.getValue("SC"));
          SettingsHelper.saveServerUrls(winner, serverInfo);
        } else {
          serverInfo = SettingsHelper.loadServerUrls(winner);
        }
        // Each URL is copied into the application object whether it came from the server or from
        // saved settings.
        winner.setLoginUrl((String) serverInfo.get("Login"));
        winner.setSessionUrl((String) serverInfo.get("SessionIDAndTS"));
        winner.setDelayQuoteUrl((String) serverInfo.get("DelayQuote"));
        winner.setDelayTop20Url((String) serverInfo.get("DelayTop20"));
        winner.setDelayWatchListUrl((String) serverInfo.get("DelayWatchList"));
        winner.setDelayNewsHeadlineUrl((String) serverInfo.get("DelayNewsHeadline"));
        winner.setDelayNewsContentUrl((String) serverInfo.get("DelayNewsContent"));
        winner.setRtQuoteUrl((String) serverInfo.get("RTQuote"));
        winner.setRtTop20Url((String) serverInfo.get("RTTop20"));
        winner.setRtWatchListUrl((String) serverInfo.get("RTWatchList"));
        winner.setRtNewsHeadlineUrl((String) serverInfo.get("RTNewsHeadline"));
        winner.setRtNewsContentUrl((String) serverInfo.get("RTNewsContent"));
        winner.setIndexUrl((String) serverInfo.get("Index"));
        winner.setStockSearchUrl((String) serverInfo.get("StockSearch"));
        winner.setChartUrl((String) serverInfo.get("ChartUrl"));
        winner.setEnUrl((String) serverInfo.get("EN"));
        winner.setTcUrl((String) serverInfo.get("TC"));
        winner.setScUrl((String) serverInfo.get("SC"));
        routeName = new String(AppUtils.httpGet(winner, ServiceUrls.getSpreadInfoUrl()));
        Map<String, String> mapCurrency = new HashMap<String, String>();
        // The spread info body is a "|"-separated list of "key;value" pairs. For example "A;1|B;2"
        // yields {A=1, B=2}. Each record must contain at least two ";" tokens.
        if ((routeName != null) && !routeName.equals("")) {
          Tokenizer tokenizer = Splitter.split(routeName, "|");
          while (tokenizer.hasMoreTokens()) {
            Tokenizer tokenizer2 = Splitter.split(tokenizer.nextToken(), ";");
            mapCurrency.put(tokenizer2.nextToken(), tokenizer2.nextToken());
          }
        }
        routeName = new String(AppUtils.httpGet(winner, ServiceUrls.getSpreadTable3StocksUrl()));
        enabledStocks = new ArrayList<String>();
        // The stock list is a plain ";"-separated list. For example "X;Y" gives ["X","Y"]. An
        // empty body leaves the list empty, which still replaces the saved list.
        if ((routeName != null) && !routeName.equals("")) {
          Tokenizer stockTokenizer = Splitter.split(routeName, ";");
          while (stockTokenizer.hasMoreTokens()) {
            String stockCode = stockTokenizer.nextToken();
            enabledStocks.add(stockCode);
          }
        }
        activity.userSettings.setSpreadInfo(mapCurrency);
        activity.userSettings.setSpreadTable3Stocks(enabledStocks);
        SettingsHelper.saveSpreadInfo(winner, activity.userSettings);
        SettingsHelper.saveSpreadTable3Stocks(winner, activity.userSettings);
        nResult = 0;
      } catch (final SocketTimeoutException socketTimeoutException) {
        continue;
      } catch (final UnknownHostException unknownHostException) {
        continue;
      } catch (final Exception e) {
        nResult = null;
      }
      return nResult;
    }
    nResult = null;
    return nResult;
  }

  protected final Object doInBackground(Object[] objects) {
    return loadConfiguration();
  }

  protected final void onPreExecute() {
  }
  
  /**
   * A non-null result means loadConfiguration finished, so the login requests go out. On null, the
   * activity itself is registered as the alert's dismiss listener, so it decides what happens
   * after the error is acknowledged.
   */
  protected final void onPostExecute(Object result) {
    if ((Integer) result != null) {
      activity.sendLoginRequests();
    } else {
      activity.alertDialog = AppUtils.createAlertDialog(activity, activity.getString(R.string.network_error_title), activity.getString(R.string.network_error), activity.getString(R.string.ok));
      activity.alertDialog.setOnDismissListener(activity);
      activity.alertDialog.show();
    }
  }
}
