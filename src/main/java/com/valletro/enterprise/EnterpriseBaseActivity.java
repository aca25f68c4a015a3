/*
 * Shared base for the enterprise screens that loads trading preferences into a TradingSettings
 * object on creation and reads account values from the application's LoginInfo. The data version
 * is moved from 1 to 2 once and the stored user is re-saved. The error, exception and message
 * calls only store text in fields and post one runnable to a handler, so the display happens later
 * from the handler's queue. onDestroy drops any post still waiting, and the static endpoint and
 * spread table references are shared by every instance.
 */
package com.valletro.enterprise;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.valletro.android.AppUtils;
import com.valletro.android.EnterpriseStore;
import com.valletro.android.bs.R;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.TradingSettings;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.net.Endpoint;
import com.valletro.net.SpreadTableView;

import java.util.HashMap;
import java.util.List;

public class EnterpriseBaseActivity extends BaseActivity {

    /**
     * Static, so one value is seen by every subclass instance and outlives any single activity.
     */
    public static Endpoint exchanges;
    protected static SpreadTableView spreadTable;
    String title;
    String message;
    String detail;
    Exception lastException;
    protected TradingSettings tradingSettings;
    Handler handler = new Handler();
    /**
     * Posted by the show methods after they fill title, message or lastException.
     */
    Runnable messageRunnable = new ErrorHandlingRunnable(this);
    boolean finishing = false;

    protected static Endpoint getExchanges() {
        return EnterpriseBaseActivity.exchanges;
    }

    protected static SpreadTableView getSpreadTable() {
        return EnterpriseBaseActivity.spreadTable;
    }

    /**
     * Returns the LoginInfo user id, or an empty string when the application has no LoginInfo.
     */
    protected final String getAccountName() {
        LoginInfo quoteConfig = ((MWinner) super.getApplication()).getQuoteConfig();
        if (quoteConfig == null) {
            return "";
        }
        return quoteConfig.getUserId();
    }

    /**
     * Returns the LoginInfo session id, or an empty string when there is no LoginInfo.
     */
    protected final String getAccountType() {
        LoginInfo quoteConfig = ((MWinner) super.getApplication()).getQuoteConfig();
        if (quoteConfig == null) {
            return "";
        }
        return quoteConfig.getSessionId();
    }

    protected final String getPassword() {
        LoginInfo quoteConfig = ((MWinner) super.getApplication()).getQuoteConfig();
        if (quoteConfig == null) {
            return "";
        }
        return quoteConfig.getPassword();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key falls back to its default when absent; a fresh install gets market HKEX,
        // trading type E, filter 3 and data version 1.
        TradingSettings settings = new TradingSettings();
        SharedPreferences pref = getSharedPreferences("MWinnerE", MODE_PRIVATE);
        settings.setMarketCode(pref.getString("trading_market", "HKEX"));
        settings.setTradingType(pref.getString("trading_type", "E"));
        settings.setSortType(pref.getInt("order_status_order_by", 0));
        settings.setFilterType(pref.getInt("order_status_show", 3));
        settings.setPortfolioTab(pref.getInt("portfolio_tab", 0));
        settings.setDataVersion(pref.getInt("data_version", 1));
        settings.setProductId(pref.getString("product_id", ""));
        settings.setProductCode(pref.getString("product_code", ""));

        SharedPreferences expiredDatePref = getSharedPreferences("check_password_expire_date_record", MODE_PRIVATE);
        // Every entry of the separate password-expiry preferences file goes into the settings as
        // one map.
        HashMap<String, ?> map = (HashMap<String, ?>) expiredDatePref.getAll();
        settings.setPasswordExpireDateRecord(map);

        // Migrate data stored in version 1 to version 2
        if (settings.getDataVersion() == 1) {
            // The new version is committed synchronously before the user is re-saved, so a later
            // onCreate reads 2 and skips this block.
            settings.setDataVersion(2);
            SharedPreferences.Editor editor = getSharedPreferences("MWinnerE", MODE_PRIVATE).edit();
            editor.putInt("data_version", settings.getDataVersion());
            editor.commit();
            
            // Loading the user and saving it straight back rewrites the stored record through
            // EnterpriseStore.
            EnterpriseStore.saveUser(this, EnterpriseStore.loadUser(this, false));
        }
        this.tradingSettings = settings;
    }

    @Override
    public void handleResult(String requestId, List data) {
    }
    
    protected final String onConnected() {
        String quoteVersion = "";
        LoginInfo quoteConfig = ((MWinner) super.getApplication()).getQuoteConfig();

        if (quoteConfig != null) {
            quoteVersion = quoteConfig.getUserId();
        } 
        return quoteVersion;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a queued message from running after the activity is
        // destroyed.
        handler.removeCallbacks(messageRunnable);
    }

    public void onLoaded() {
    }

    /**
     * Returns at once while finishing; otherwise it dismisses any dialog held in alertDialog first
     * so only one is open, then shows an alert whose cancel button has no listener.
     */
    public final void showDialog(String title, String message) {
        if (super.isFinishing()) {
            return;
        }

        if (super.alertDialog != null) {
            super.alertDialog.dismiss();
            super.alertDialog = null;
        }
        DialogDismissListener listener = new DialogDismissListener(this);
        super.alertDialog = AppUtils.createIconDialog(this, title, message, android.R.drawable.ic_dialog_alert, 
                super.getString(R.string.cancel), null, 
                super.getString(R.string.confirm), listener);
        super.alertDialog.show();
    }

    public final void showError(String message) {
        dismissProgress();
        this.title = super.getString(R.string.error);
        this.message = message;
        // Removing before posting means a burst of calls leaves one queued run, which sees the
        // fields from the last call.
        handler.removeCallbacks(messageRunnable);
        handler.post(messageRunnable);
    }

    public final void showErrorIfNotNull(String message) {
        if (message != null) {
            showError(message);
        }
    }

    public final void showException(Exception e) {
        dismissProgress();
        // Clearing message and storing the exception leaves title as an earlier call set it.
        this.message = null;
        this.lastException = e;
        handler.removeCallbacks(messageRunnable);
        handler.post(messageRunnable);
    }

    public final void showMessage(String title, String message) {
        dismissProgress();
        this.title = title;
        this.message = message;
        handler.removeCallbacks(messageRunnable);
        handler.post(messageRunnable);
    }
}
