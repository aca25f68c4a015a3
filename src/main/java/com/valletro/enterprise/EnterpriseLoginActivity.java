/*
 * Runs the enterprise trading login screen. It shows a user id and password form with an optional
 * remembered id, plus a change-password dialog and an eight-field second-password panel. Server
 * calls are built as numbered-field Request objects and sent through the base activity. Their
 * replies arrive through the callback objects created in the constructor and through handleResult.
 * Static helpers with an instance parameter let those callbacks and inner tasks reach this
 * activity's private state and superclass methods. Password changes go to the trading service by
 * broadcast, and LoginBroadcastReceiver, registered only between onResume and onPause, handles the
 * service's replies.
 */
package com.valletro.enterprise;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.EnterpriseStore;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.model.AccountItem;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.TradingSettings;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.RequestTask;
import com.valletro.net.Client;
import com.valletro.net.Request;
import com.valletro.quote.AppConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EnterpriseLoginActivity extends EnterpriseBaseActivity
    implements android.content.DialogInterface.OnClickListener, android.content.DialogInterface.OnDismissListener, android.view.View.OnClickListener, android.view.View.OnFocusChangeListener, android.widget.AdapterView.OnItemSelectedListener
{

    /**
     * Each callback and listener is bound to this instance here, so every request created later
     * reports back to this same screen.
     */
    public EnterpriseLoginActivity()
    {
        loginInProgress = false;
        launchTimeMillis = 0L;
        lastLoginTime = "";
        // Because startupDismissListener is non-null from construction, onResume can call it
        // directly while the application reports a loading state.
        startupDismissListener = new LoginDismissListener(this);
        primaryHost = "";
        backupHost = "";
        loginListener = new LoginResultCallback(this);
        infoListener = new SessionResultCallback(this);
        profileListener = new PostLoginCallback(this);
        dismissProgressListener = new DismissProgressCallback(this);
        // The field declaration already sets hostFallbackStep to 0; setting it here keeps the
        // constructor's start state in one place.
        hostFallbackStep = 0;
        // secondPasswordLength starts at 7 and autoLogin starts enabled. disableAutoLogin is the only place
        // here that clears autoLogin.
        secondPasswordLength = 7;
        autoLogin = true;
        pendingPassword = "";
        secondPasswordQuestionCode = "";
        // These two lists start empty; onCreate fills each with eight views in matching order, so
        // index k in one list pairs with index k in the other.
        secondPasswordInputs = new ArrayList();
        secondPasswordOrderViews = new ArrayList();
        focusedInput = null;
        nextInput = null;
        accountList = new Vector();
        savedUserId = null;
        savedAccount = null;
        savedServerAddress = null;
        // The receiver exists from construction, so the registerReceiver and unregisterReceiver
        // calls in onResume and onPause always get the same object.
        changePasswordReceiver = new LoginBroadcastReceiver(this);
    }

    // Shows the main login layout again and clears the second password input.
    static void showMainLayout(EnterpriseLoginActivity enterpriseloginactivity)
    {
        // The removed input views must be added again before the
        // second password layout is shown.
        enterpriseloginactivity.mainLayout.setVisibility(View.VISIBLE);
        enterpriseloginactivity.secondPasswordLayout.setVisibility(View.GONE);
        enterpriseloginactivity.secondPasswordHeaderLayout.setVisibility(View.GONE);
        enterpriseloginactivity.secondPasswordInputLayout.removeAllViews();
    }

    /**
     * Picks the title, message and button action from code i. Codes 1000 to 1002 are errors whose
     * button only dismisses. Codes 1003 and 1004 are login successes whose message ends with
     * lastLoginTime and whose button confirms the login. Any other code shows the dialog with only
     * the button text set.
     */
    private void showResultDialog(int i, String s)
    {
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.valletro.android.bs.R.layout.simple_dialog_onebutton_layout, null);
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).setView(view).create();
        android.widget.Button button = (android.widget.Button)view.findViewById(com.valletro.android.bs.R.id.simple_dialog_onebutton_button_yes);
        button.setText(getResources().getString(com.valletro.android.bs.R.string.dialog_confirm));
        LoginConfirmClickListener loginconfirmclicklistener = new LoginConfirmClickListener(this, alertdialog);
        DialogDismissClickListener dialogdismissclicklistener = new DialogDismissClickListener(this, alertdialog);
        switch(i)
        {
        default:
            break;

        case 1000: 
            alertdialog.setTitle(getResources().getString(com.valletro.android.bs.R.string.dialog_error));
            alertdialog.setMessage(s);
            button.setOnClickListener(dialogdismissclicklistener);
            break;

        case 1001: 
        case 1002: 
            alertdialog.setTitle(getResources().getString(com.valletro.android.bs.R.string.dialog_error));
            alertdialog.setMessage(s);
            button.setOnClickListener(dialogdismissclicklistener);
            break;

        case 1003: 
            alertdialog.setTitle(getResources().getString(com.valletro.android.bs.R.string.login_success));
            // The message is the notice text, a line break, the last-login label, another line
            // break, and then lastLoginTime, which the constructor leaves empty until another step
            // sets it.
            alertdialog.setMessage((new StringBuilder(String.valueOf(getString(com.valletro.android.bs.R.string.bs_loginview_login_delay_msg)))).append("\n").append(getString(com.valletro.android.bs.R.string.bs_last_login_time)).append("\n").append(lastLoginTime).toString());
            button.setOnClickListener(loginconfirmclicklistener);
            break;

        case 1004: 
            alertdialog.setTitle(getResources().getString(com.valletro.android.bs.R.string.login_success));
            alertdialog.setMessage((new StringBuilder(String.valueOf(getString(com.valletro.android.bs.R.string.bs_loginview_login_real_msg)))).append("\n").append(getString(com.valletro.android.bs.R.string.bs_last_login_time)).append("\n").append(lastLoginTime).toString());
            button.setOnClickListener(loginconfirmclicklistener);
            break;
        }
        // The dialog is built from a custom one-button layout, so only the button wired above
        // reacts to a tap; the builder has no buttons of its own.
        alertdialog.show();
    }

    static void displayResultDialog(EnterpriseLoginActivity enterpriseloginactivity, int i, String s)
    {
        enterpriseloginactivity.showResultDialog(i, s);
    }

    static void reportException(EnterpriseLoginActivity enterpriseloginactivity, Exception exception)
    {
        enterpriseloginactivity.superHandleException(exception);
    }

    static void reportStatusMessage(EnterpriseLoginActivity enterpriseloginactivity, String s)
    {
        enterpriseloginactivity.superShowStatusMessage(s);
    }

    /**
     * Sends request code 524 with the account text s and the language code. The LoginCallback2
     * instance receives both s and s1, so s1 reaches the reply handler without being sent to the
     * server.
     */
    static void requestAccountCheck(EnterpriseLoginActivity enterpriseloginactivity, String s, String s1)
    {
        // Progress is shown before the request goes out. Code 524 carries s in slot 0 and the
        // upper-cased language code in slot 2, so getLanguage must return an index within
        // AppConstants.LANGUAGE_CODES.
        Request request = EnterpriseBaseActivity.getServer().createRequest(new LoginCallback2(enterpriseloginactivity, enterpriseloginactivity, s, s1));
        enterpriseloginactivity.showProgress(com.valletro.android.bs.R.string.login_in_progress);
        request.put(2, AppConstants.LANGUAGE_CODES[enterpriseloginactivity.userSettings.getLanguage()].toUpperCase());
        request.put(0, s);
        enterpriseloginactivity.superRequest((short)524, request);
    }

    /**
     * Sends a single login request, code 500, whose fields match the third request in
     * sendLoginRequests. Here the caller supplies the id (0), the password (1), and the two extra
     * values for fields 58 and 59.
     */
    static void requestLogin(EnterpriseLoginActivity enterpriseloginactivity, String s, String s1, String s2, String s3)
    {
        Request request = EnterpriseBaseActivity.getServer().createRequest(new LoginCallback(enterpriseloginactivity, enterpriseloginactivity));
        request.put(0, s);
        request.put(1, s1);
        request.put(2, AppConstants.LANGUAGE_CODES[enterpriseloginactivity.userSettings.getLanguage()].toUpperCase());
        request.put(50, "Y");
        String s4 = "";
        try
        {
            // If the package lookup fails, the empty catch leaves s4 empty, and the client tag
            // then carries empty braces.
            s4 = enterpriseloginactivity.getPackageManager().getPackageInfo(enterpriseloginactivity.getPackageName(), 0).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) { }
        // Field 51 reads "TRADEAPP(ANDROID)", then "[X]" when isRooted finds an su file, then ":
        // IP " with the stored address, then the version name in braces.
        request.put(51, (new StringBuilder("TRADEAPP(ANDROID)")).append(isRooted() ? "[X]" : "").append(": IP ").append(enterpriseloginactivity.userSettings.ipAddress).append(" {").append(s4).append("}").toString());
        request.put(58, s2);
        request.put(59, s3);
        enterpriseloginactivity.superRequestAll(new short[] {
            500
        }, new Request[] {
            request
        });
    }

    /**
     * Runs a RequestTask tagged "65" against the login URL built from s and the char array. "65"
     * is the same key handleResult checks to choose the 1003 or 1004 dialog.
     */
    static void requestAccountStatus(EnterpriseLoginActivity enterpriseloginactivity, String s, char ac[])
    {
        enterpriseloginactivity.currentRequest = new RequestTask(enterpriseloginactivity);
        enterpriseloginactivity.currentRequest.execute(new String[] {
            "65", ServiceUrls.loginUrl(s, ac)
        });
    }

    static void reportInfoMessage(EnterpriseLoginActivity enterpriseloginactivity, String s)
    {
        enterpriseloginactivity.superShowInfoMessage(s);
    }

    /**
     * Turns the text into UTF-8, then Base64, then customEncode, and passes the result both in the
     * query string and as a second task argument. The serverListTask field holds the task so
     * onDestroy can cancel it.
     */
    static void fetchServerList(EnterpriseLoginActivity enterpriseloginactivity, String s)
    {
        byte abyte0[] = null;
        try
        {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run and abyte0 is set before encoding.
            abyte0 = s.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception) { }
        // Flag 0 is Base64.DEFAULT, which wraps long output with line breaks and ends it with one.
        // customEncode leaves these breaks alone, and trim removes the trailing one.
        String s1 = Base64.encodeToString(abyte0, 0);
        String s2 = ("https://mobile.broker.example/mobile.web/GetMobileServerListByPost_S.aspx?info=" + customEncode(s1)).trim();
        enterpriseloginactivity.serverListTask = new ServerInfoFetchTask(enterpriseloginactivity);
        enterpriseloginactivity.serverListTask.execute(new String[] {
            s2, customEncode(s1).trim()
        });
    }

    // Maps each character through a fixed substitution alphabet; other characters pass unchanged.
    static String customEncode(String s)
    {
        // Both alphabets have 63 characters, so any index indexOf returns is valid in the second
        // one. Base64's '+' and '/' and any line breaks are not in the first alphabet and are
        // copied as they are.
        StringBuilder stringbuilder = new StringBuilder();
        int i = 0;
        do
        {
            if(i >= s.length())
                break;
            int j = "=0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(s.charAt(i));
            if(j < 0)
                stringbuilder.append(s.charAt(i));
            else
                stringbuilder.append(")ijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRST0123456789UVWXYZabcdefgh".charAt(j));
            i++;
        } while(true);
        return stringbuilder.toString();
    }

    /**
     * Callbacks may run off the main thread, so the panel change is posted to the UI thread, where
     * view changes must run.
     */
    static void postLoginUiUpdate(EnterpriseLoginActivity enterpriseloginactivity)
    {
        enterpriseloginactivity.runOnUiThread(new HideLoginPanelRunnable(enterpriseloginactivity));
    }

    /**
     * Lets inner classes get the base activity's shared Client without their own reference to
     * EnterpriseBaseActivity.
     */
    static Client sharedClient()
    {
        return EnterpriseBaseActivity.getServer();
    }

    // Returns true when an "su" binary exists in one of the usual locations.
    static boolean isRooted()
    {
        // The eight directories are tried in order, and the loop returns on the first one that
        // holds a file named su.
        String as[] = new String[8];
        as[0] = "/sbin/";
        as[1] = "/system/bin/";
        as[2] = "/system/xbin/";
        as[3] = "/data/local/xbin/";
        as[4] = "/data/local/bin/";
        as[5] = "/system/sd/xbin/";
        as[6] = "/system/bin/failsafe/";
        as[7] = "/data/local/";
        String as1[] = as;
        int i = as1.length;
        int j = 0;
        do
        {
            if(j >= i)
                break;
            if((new File((new StringBuilder(String.valueOf(as1[j]))).append("su").toString())).exists())
                return true;
            j++;
        } while(true);
        return false;
    }

    // HideLoginPanelRunnable: GONE ends a login whose servers could not be reached, back on the
    // main login panel (the second-password panel hidden) with the network error shown.
    final void setPanelVisibility(int i)
    {
        dismissProgress();
        secondPasswordLayout.setVisibility(i);
        secondPasswordHeaderLayout.setVisibility(i);
        mainLayout.setVisibility(i == View.GONE ? View.VISIBLE : View.GONE);
        if(i == View.GONE)
            showStatusDialog(8);
    }

    static void disableAutoLogin(EnterpriseLoginActivity enterpriseloginactivity)
    {
        enterpriseloginactivity.autoLogin = false;
    }

    /**
     * Handles two result keys here and passes the rest to the superclass. For "55" the list
     * replaces accountList; for "65" the first one or two strings pick the success dialog. For
     * "65" with a first value other than "0" or "1", or for "55" with an empty list, nothing more
     * happens.
     */
    @Override
    public final void handleResult(String s, List list)
    {
        if(s.equals("55"))
        {
            accountList.clear();
            accountList.addAll(list);
            if(accountList.size() != 0)
            {
                // The name shown first is the first account's, and it is replaced when the spinner
                // selection below fires onItemSelected.
                accountNameView.setText(((AccountItem)accountList.get(0)).getName());
                int i = 0;
                do
                {
                    if(i >= accountList.size())
                    {
                        // When no account matches both the stored product code and product id, the
                        // selection falls back to index 0. For example, with three accounts where
                        // the stored pair matches the third one, i stops at 2 and the spinner
                        // selects it.
                        i = 0;
                        break;
                    }
                    AccountItem accountitem = (AccountItem)accountList.get(i);
                    if(tradingSettings.getProductCode().equals(accountitem.getProductCode()) && tradingSettings.getProductId().equals(accountitem.getProductId()))
                        break;
                    i++;
                } while(true);
                // The adapter is told about the new data before setSelection, so the index chosen
                // above is valid in the spinner when it is set.
                accountAdapter.notifyDataSetChanged();
                accountSpinner.setSelection(i);
                return;
            }
        } else
        if(s.equals("65"))
        {
            ArrayList arraylist = (ArrayList)list;
            s = (String)arraylist.get(0);
            if(s.equals("0"))
            {
                showResultDialog(1003, "");
                return;
            }
            if(s.equals("1"))
            {
                // A first value of "1" shows dialog 1004 only when the second value is "2" or "3".
                // Any other second value falls back to 1003, the same dialog a first value of "0"
                // gets.
                if(((String)arraylist.get(1)).equals("2") || ((String)arraylist.get(1)).equals("3"))
                    showResultDialog(1004, "");
                else
                    showResultDialog(1003, "");
                return;
            }
        } else
        {
            super.handleResult(s, list);
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Result code 1005 sets the locale with argument 1 and closes the screen. Otherwise, a
        // "flag" extra set to true resets the login mode to 0, saves the settings, opens dialog -1
        // and closes the screen.
        if(j == 1005)
        {
            AppUtils.setLocale(this, 1);
            finish();
        } else
        if(intent != null && intent.getBooleanExtra("flag", false))
        {
            userSettings.setLoginMode(0);
            SettingsHelper.saveSettings(this, userSettings);
            AppUtils.openDialogById(this, -1);
            finish();
        }
    }

    /**
     * Handles the change-password dialog's OK button. The button index i is reused to hold a
     * string resource id for the first failed check, or -1 when every check passes. The checks run
     * in order: new password present, confirmation present, new password all ASCII, and both
     * equal. For example, a new password "abc" with an empty confirmation stops at the second
     * check.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        String s = newPasswordEdit.getText().toString();
        String s1 = confirmPasswordEdit.getText().toString();
        if(s.equals(""))
            i = com.valletro.android.bs.R.string.enterprise_enter_new_password;
        else
        if(s1.equals(""))
            i = com.valletro.android.bs.R.string.enterprise_enter_confirm_new_password;
        else
        if(!s.matches("\\A\\p{ASCII}*\\z"))
            i = com.valletro.android.bs.R.string.enterprise_invalid_input;
        else
        if(!s.equals(s1))
            i = com.valletro.android.bs.R.string.enterprise_password_not_match;
        else
            i = -1;
        if(i == -1)
        {
            if(loadingDialog != null)
                loadingDialog.show();
            // While TradingService is not running, the request is held (pendingPassword, the user
            // id and old password) and the service is started; LoginBroadcastReceiver sends it once
            // the service is connected. Otherwise it is broadcast at once.
            if(!TradingService.running)
                ((MWinner)getApplication()).setLoading(true);
            // The user id and old password are read before the branch, so both the broadcast and
            // the deferred path that waits for the service use the same values.
            pendingUserId = changePasswordUserIdEdit.getText().toString();
            pendingOldPassword = oldPasswordEdit.getText().toString();
            if(((MWinner)getApplication()).isLoading())
            {
                Intent intent = new Intent(this, TradingService.class);
                pendingPassword = s;
                startService(intent);
            } else
            {
                Intent intent1 = new Intent();
                intent1.setAction("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_REQUEST");
                // Setting the package limits delivery of the broadcast to receivers inside this
                // application.
                intent1.setPackage(getPackageName());
                intent1.putExtra("message", s);
                intent1.putExtra("user_id", pendingUserId);
                intent1.putExtra("old_password", pendingOldPassword);
                sendBroadcast(intent1);
            }
            dialoginterface.dismiss();
        } else
        {
            // On a failed check, the description view gets the error text and ShowDialogRunnable
            // is posted 100 ms later.
            if(changePasswordDescView != null)
            {
                changePasswordDescView.setVisibility(View.GONE);
                changePasswordDescView.setText(i);
            }
            (new Handler()).postDelayed(new ShowDialogRunnable(this), 100L);
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // below use it.
        AppUtils.applyTheme(this, 1);
        super.onCreate(bundle);
        // Any trading service left from an earlier session is stopped at start; onClick starts it
        // again when a password change needs it.
        stopService(new Intent(this, TradingService.class));
        Bundle bundle1 = getIntent().getBundleExtra("bundle");
        boolean flag;
        int i;
        // A bundle with "main_menu" set to 101 skips the task check below, so the screen stays
        // open even on top of SwitchActivity.
        if(bundle1 != null && bundle1.getInt("main_menu", -1) == 101)
            flag = true;
        else
            flag = false;
        if(!flag)
        {
            // Close this screen when it was launched on top of an existing SwitchActivity task.
            for(Iterator iterator = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).iterator(); iterator.hasNext();)
            {
                android.app.ActivityManager.RunningTaskInfo runningtaskinfo = (android.app.ActivityManager.RunningTaskInfo)iterator.next();
                i = runningtaskinfo.numActivities;
                String s = runningtaskinfo.baseActivity.getClassName();
                if(i > 1 && "com.valletro.dzh.SwitchActivity".equals(s))
                {
                    finish();
                    return;
                }
            }

        }
        // initialized is set only once this point is reached, so the early finish above leaves it
        // unset.
        // the tracking hook (there is no tracking service)
        AppUtils.noOp();
        initialized = true;
        LayoutInflater layoutinflater = LayoutInflater.from(this);
        // The change-password views are inflated without a parent and kept in fields, so onClick
        // can read the entered text after the dialog closes.
        View view = layoutinflater.inflate(com.valletro.android.bs.R.layout.enterprise_edit_text_password, null);
        changePasswordIdContainer = view.findViewById(com.valletro.android.bs.R.id.layout_change_password_id_container);
        changePasswordOldPwdContainer = view.findViewById(com.valletro.android.bs.R.id.layout_change_password_old_pwd_container);
        changePasswordUserIdEdit = (EditText)view.findViewById(com.valletro.android.bs.R.id.edit_text_user_id);
        oldPasswordEdit = (EditText)view.findViewById(com.valletro.android.bs.R.id.edit_text_old_password);
        newPasswordEdit = (EditText)view.findViewById(com.valletro.android.bs.R.id.edit_text_password);
        confirmPasswordEdit = (EditText)view.findViewById(com.valletro.android.bs.R.id.edit_text_confirm_password);
        changePasswordDescView = (TextView)view.findViewById(com.valletro.android.bs.R.id.text_view_desp);
        changePasswordMethodView = (TextView)view.findViewById(com.valletro.android.bs.R.id.text_view_method);
        // The positive button uses this activity as its listener, which sends every OK tap to
        // onClick(DialogInterface, int). Cancel has no listener and only closes the dialog.
        changePasswordDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(com.valletro.android.bs.R.string.enterprise_change_password)).setView(view).setPositiveButton(com.valletro.android.bs.R.string.ok, this).setNegativeButton(com.valletro.android.bs.R.string.cancel, null).create();
        changePasswordDialog.setOnDismissListener(new ClearFieldsOnDismissListener(this));
        View view1 = layoutinflater.inflate(com.valletro.android.bs.R.layout.enterprise_edit_text_second_password, null);
        int ai1[] = (new int[] {
            com.valletro.android.bs.R.id.edit_text_second_pwd_1, com.valletro.android.bs.R.id.edit_text_second_pwd_2, com.valletro.android.bs.R.id.edit_text_second_pwd_3, com.valletro.android.bs.R.id.edit_text_second_pwd_4, com.valletro.android.bs.R.id.edit_text_second_pwd_5, com.valletro.android.bs.R.id.edit_text_second_pwd_6, com.valletro.android.bs.R.id.edit_text_second_pwd_7, com.valletro.android.bs.R.id.edit_text_second_pwd_8
        });
        i = 0;
        // Each of the eight second-password fields gets its own PasswordFieldWatcher and is added
        // in id order, one to eight.
        while(i < ai1.length) 
        {
            android.widget.EditText edittext = (android.widget.EditText)view1.findViewById(ai1[i]);
            edittext.addTextChangedListener(new PasswordFieldWatcher(this));
            secondPasswordInputs.add(edittext);
            i++;
        }
        ai1 = (new int[] {
            com.valletro.android.bs.R.id.text_view_second_pwd_order_1, com.valletro.android.bs.R.id.text_view_second_pwd_order_2, com.valletro.android.bs.R.id.text_view_second_pwd_order_3, com.valletro.android.bs.R.id.text_view_second_pwd_order_4, com.valletro.android.bs.R.id.text_view_second_pwd_order_5, com.valletro.android.bs.R.id.text_view_second_pwd_order_6, com.valletro.android.bs.R.id.text_view_second_pwd_order_7, com.valletro.android.bs.R.id.text_view_second_pwd_order_8
        });
        for(i = 0; i < ai1.length; i++)
        {
            TextView textview = (TextView)view1.findViewById(ai1[i]);
            secondPasswordOrderViews.add(textview);
        }

        secondPasswordHintView = (TextView)view1.findViewById(com.valletro.android.bs.R.id.text_view_desp);
        secondPasswordHintView.setText(Html.fromHtml(getString(com.valletro.android.bs.R.string.enterprise_input_second_password_hints)));
        // The dialog cannot be cancelled, and both buttons are created with null listeners. Their
        // behaviour comes from SecondPasswordDialogListener, which is attached for when the dialog
        // shows.
        secondPasswordDialog = (new android.app.AlertDialog.Builder(this)).setTitle(getString(com.valletro.android.bs.R.string.enterprise_input_second_password_title)).setView(view1).setPositiveButton(com.valletro.android.bs.R.string.enterprise_input_second_password_login, null).setNegativeButton(com.valletro.android.bs.R.string.enterprise_input_second_password_reset, null).setCancelable(false).create();
        secondPasswordDialog.setOnShowListener(new SecondPasswordDialogListener(this));
        super.setDismissListener(startupDismissListener);
        setContentView(com.valletro.android.bs.R.layout.enterprise_login);
        super.initViews();
        clickListener = new LoginClickListener(this);
        CookieSyncManager.createInstance(this);
        // Session cookies are cleared on every creation, so a new login does not reuse an earlier
        // web session.
        CookieManager.getInstance().removeSessionCookie();
        userSettings = SettingsHelper.loadSettings(this);
        // A language of -1 is replaced with 0 and saved. The later language lookups index
        // AppConstants.LANGUAGE_CODES with this value and would fail on -1.
        if(userSettings.getLanguage() == -1)
        {
            userSettings.setLanguage(0);
            SettingsHelper.saveSettings(this, userSettings);
        }
        MWinner mwinner = (MWinner)getApplication();
        // Account and quote data are loaded from storage only when the application object has
        // none, so values already in memory win over saved ones.
        if(mwinner.getAccountInfo() == null)
            mwinner.setAccountInfo(SettingsHelper.loadMemberInfo(this));
        LoginInfo logininfo = mwinner.getQuoteConfig();
        if(logininfo == null)
        {
            logininfo = EnterpriseStore.loadUser(this, true);
            mwinner.setQuoteConfig(logininfo);
        }
        userIdEditText = (EditText)findViewById(com.valletro.android.bs.R.id.edit_text_user_id);
        passwordEditText = (EditText)findViewById(com.valletro.android.bs.R.id.edit_text_password);
        passwordEditText.setOnFocusChangeListener(this);
        loginButton = (Button)findViewById(com.valletro.android.bs.R.id.button_login);
        loginButton.setOnClickListener(clickListener);
        rememberLayout = findViewById(com.valletro.android.bs.R.id.layout_remember);
        rememberLayout.setOnClickListener(clickListener);
        rememberCheckBox = (CheckBox)findViewById(com.valletro.android.bs.R.id.check_box_remember);
        rememberCheckBox.setOnClickListener(clickListener);
        // When remember is off, the stored user id is cleared and saved, so an id stored earlier
        // does not survive a session where the box is unchecked.
        if(logininfo.isRemembered())
        {
            userIdEditText.setText(logininfo.getUserId());
        } else
        {
            logininfo.setUserId("");
            EnterpriseStore.saveUser(this, logininfo);
        }
        rememberCheckBox.setChecked(logininfo.isRemembered());
        if(bundle1 != null)
        {
            String s1 = bundle1.getString("message");
            if(s1 != null)
                showErrorDialog(s1);
        }
        // moreButton is looked up and wired only when there are extra menu items; otherwise the
        // field stays null.
        if(AppConfig.moreItems.length > 0)
        {
            moreButton = (Button)findViewById(com.valletro.android.bs.R.id.button_more);
            moreButton.setOnClickListener(clickListener);
        }
        boolean flag1;
        if(bundle1 == null)
            flag1 = false;
        else
            flag1 = bundle1.getBoolean("is_logout", false);
        // The ad layout shows unless the bundle marks this as a logout. A rooted device gets alert
        // 0 and a system older than KitKat gets alert 3. Both alerts use this activity as their
        // dismiss listener, so closing either one finishes the screen.
        if(findViewById(com.valletro.android.bs.R.id.layout_ad) != null && !flag1)
        {
            findViewById(com.valletro.android.bs.R.id.layout_ad).setVisibility(View.VISIBLE);
            launchTimeMillis = System.currentTimeMillis();
            if(isRooted())
            {
                alertDialog = AppUtils.createAlertDialog(this, getString(AppConfig.alertTitles[0]), getString(AppConfig.alertMessages[0]), getString(com.valletro.android.bs.R.string.ok));
                alertDialog.setOnDismissListener(this);
                alertDialog.show();
            } else
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                alertDialog = AppUtils.createAlertDialog(this, getString(AppConfig.alertTitles[3]), getString(AppConfig.alertMessages[3]), getString(com.valletro.android.bs.R.string.ok));
                alertDialog.setOnDismissListener(this);
                alertDialog.show();
            } else
            {
                // The ad stays for 2000 ms counted from launchTimeMillis. For example, if 300 ms
                // have passed, the hide runs after 1700 ms. A negative remainder is clamped to 0
                // so the hide runs at once.
                long l = 2000L - (System.currentTimeMillis() - launchTimeMillis);
                long l1 = l;
                if(l < 0L)
                    l1 = 0L;
                (new Handler()).postDelayed(new HideAdRunnable(this), l1);
            }
        }
        mainLayout = (RelativeLayout)findViewById(com.valletro.android.bs.R.id.relative_layout_main);
        secondPasswordLayout = (RelativeLayout)findViewById(com.valletro.android.bs.R.id.relative_layout_second_pwd);
        secondPasswordInputLayout = (LinearLayout)findViewById(com.valletro.android.bs.R.id.layout_second_pwd_input);
        secondPasswordHeaderLayout = (RelativeLayout)findViewById(com.valletro.android.bs.R.id.layout_login_second_pwd_header_container);
        secondPasswordTypeView = (TextView)findViewById(com.valletro.android.bs.R.id.text_view_second_pwd_type);
        secondPasswordQuestionView = (TextView)findViewById(com.valletro.android.bs.R.id.text_view_second_pwd_question);
        secondPasswordLoginButton = (Button)findViewById(com.valletro.android.bs.R.id.button_second_pwd_login);
        secondPasswordLoginButton.setOnClickListener(clickListener);
        findViewById(com.valletro.android.bs.R.id.button_change).setOnClickListener(clickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Dialogs and progress are dismissed, and both background tasks are cancelled and cleared, so
     * neither can report to the screen after it is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(alertDialog != null)
            alertDialog.dismiss();
        dismissProgress();
        if(loginTask != null)
        {
            loginTask.cancelRequest();
            loginTask = null;
        }
        if(serverListTask != null)
        {
            serverListTask.cancelRequest();
            serverListTask = null;
        }
    }

    /**
     * Used as the dismiss listener of the startup alerts in onCreate, so closing them ends the
     * activity.
     */
    @Override
    public void onDismiss(DialogInterface dialoginterface)
    {
        finish();
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        switch(view.getId())
        {
        default:
            break;

        // When the password field gains focus, the field and the stored password are cleared. The
        // cleared login info is saved and put back on the application object, so storage and
        // memory stay in step.
        case com.valletro.android.bs.R.id.edit_text_password: 
            if(flag)
            {
                MWinner mwinner = (MWinner)getApplication();
                LoginInfo logininfo = mwinner.getQuoteConfig();
                passwordEditText.setText("");
                logininfo.setPassword("");
                EnterpriseStore.saveUser(this, logininfo);
                mwinner.setQuoteConfig(logininfo);
            }
            break;
        }
    }

    /**
     * Stores the chosen account on the application and saves its product id and product code into
     * the private "MWinnerE" preferences. Each value gets its own commit, and the id is written
     * before the code.
     */
    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        accountNameView.setText(((AccountItem)accountList.get(i)).getName());
        MWinner mwinner = (MWinner)getApplication();
        AccountItem accountitem = (AccountItem)accountList.get(i);
        mwinner.setNewsConfig(accountitem);
        tradingSettings.setProductId(accountitem.getProductId());
        TradingSettings tradingsettings = tradingSettings;
        SharedPreferences.Editor editor = getSharedPreferences("MWinnerE", 0).edit();
        editor.putString("product_id", tradingsettings.getProductId());
        editor.commit();
        tradingSettings.setProductCode(accountitem.getProductCode());
        TradingSettings tradingsettings1 = tradingSettings;
        SharedPreferences.Editor editor1 = getSharedPreferences("MWinnerE", 0).edit();
        editor1.putString("product_code", tradingsettings1.getProductCode());
        editor1.commit();
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    /**
     * Unregistering here pairs with registering in onResume; unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(changePasswordReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The trading service's replies (connected, login success, password changed) reach the
        // screen while it is in front.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.valletro.android.bs.action.EBROKER_CONNTECTED");
        intentfilter.addAction("com.valletro.android.bs.action.TOPTRADER_CONNTECTED");
        intentfilter.addAction("com.valletro.android.bs.action.TOPTRADER_LOGIN_SUCCESS");
        intentfilter.addAction("com.valletro.android.bs.action.EBROKER_LOGIN_SUCCESS");
        intentfilter.addAction("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
        registerReceiver(changePasswordReceiver, intentfilter);
        // While the application reports loading, the startup dismiss step runs again with a null
        // dialog, so that listener must accept null.
        if(((MWinner)getApplication()).isLoading())
            startupDismissListener.onDismiss(null);
    }

    @Override
    public void onUserInteraction()
    {
    }

    /**
     * Sends three requests in one batch: code 506 with only the language, code 510 with the
     * account name, password and an empty field 20, and code 500 with the full login fields. Each
     * request has its own callback from the constructor.
     */
    public final void sendLoginRequests()
    {
        Request request = EnterpriseBaseActivity.getServer().createRequest(loginListener);
        request.put(2, AppConstants.LANGUAGE_CODES[userSettings.getLanguage()].toUpperCase());
        Request request1 = EnterpriseBaseActivity.getServer().createRequest(infoListener);
        request1.put(2, AppConstants.LANGUAGE_CODES[userSettings.getLanguage()].toUpperCase());
        request1.put(0, super.getAccountName());
        request1.put(1, super.getPassword());
        request1.put(20, "");
        Request request2 = EnterpriseBaseActivity.getServer().createRequest(profileListener);
        request2.put(0, super.getAccountName());
        request2.put(1, super.getPassword());
        request2.put(2, AppConstants.LANGUAGE_CODES[userSettings.getLanguage()].toUpperCase());
        request2.put(50, "Y");
        String s = "";
        try
        {
            s = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception) { }
        request2.put(51, (new StringBuilder("TRADEAPP(ANDROID)")).append(isRooted() ? "[X]" : "").append(": IP ").append(userSettings.ipAddress).append(" {").append(s).append("}").toString());
        // The quote config is read once for each field, and a missing config sends empty strings
        // for fields 58 and 59 rather than failing.
        LoginInfo logininfo = ((MWinner)getApplication()).getQuoteConfig();
        String s1;
        if(logininfo == null)
            s1 = "";
        else
            s1 = logininfo.getPendingMessage();
        request2.put(58, s1);
        logininfo = ((MWinner)getApplication()).getQuoteConfig();
        if(logininfo == null)
            s1 = "";
        else
            s1 = logininfo.getSecondPassword();
        request2.put(59, s1);
        // The codes array and the requests array are matched by position, so 506, 510 and 500 pair
        // with request, request1 and request2 in that order.
        super.requestAll(new short[] {
            506, 510, 500
        }, new Request[] {
            request, request1, request2
        });
    }

    /**
     * These private wrappers call the superclass versions directly, so static helpers and inner
     * classes can reach the base behaviour from outside this class.
     */
    private void superHandleException(Exception exception)
    {
        super.showException(exception);
    }

    private void superShowStatusMessage(String s)
    {
        super.showError(s);
    }

    private void superRequest(short word0, Request request)
    {
        super.requestData(word0, request);
    }

    private void superRequestAll(short aword0[], Request arequest[])
    {
        super.requestAll(aword0, arequest);
    }

    private void superShowInfoMessage(String s)
    {
        super.showErrorIfNotNull(s);
    }

    private Button loginButton;
    protected CallbackAdapter loginListener;
    private View.OnClickListener clickListener;
    DisplaySettings userSettings;
    private TextView accountNameView;
    private ArrayAdapter accountAdapter;
    Spinner accountSpinner;
    EditText userIdEditText;
    EditText passwordEditText;
    CheckBox rememberCheckBox;
    private View rememberLayout;
    private Button moreButton;
    ConfigLoadTask loginTask;
    ServerInfoFetchTask serverListTask;
    RelativeLayout mainLayout;
    RelativeLayout secondPasswordLayout;
    RelativeLayout secondPasswordHeaderLayout;
    TextView secondPasswordQuestionView;
    TextView secondPasswordTypeView;
    LinearLayout secondPasswordInputLayout;
    TextView secondPasswordHintView;
    private Button secondPasswordLoginButton;
    Dialog secondPasswordDialog;
    View changePasswordIdContainer;
    View changePasswordOldPwdContainer;
    EditText changePasswordUserIdEdit;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView changePasswordDescView;
    TextView changePasswordMethodView;
    Dialog changePasswordDialog;
    /**
     * Like most fields below, this is package-private so the inner callbacks and tasks in this
     * package can read and change it.
     */
    int hostFallbackStep = 0;
    /**
     * Set to 7 by the constructor, while onCreate always creates eight second-password fields.
     */
    public int secondPasswordLength;
    boolean autoLogin;
    String pendingPassword;
    String pendingUserId;
    String pendingOldPassword;
    String secondPasswordQuestionCode;
    /**
     * Holds the eight second-password fields in order, index-aligned with
     * secondPasswordOrderViews.
     */
    ArrayList<EditText> secondPasswordInputs;
    ArrayList<TextView> secondPasswordOrderViews;
    EditText focusedInput;
    EditText nextInput;
    /**
     * Holds the AccountItem list from the "55" result, which the account spinner indexes by
     * position.
     */
    private List accountList;
    private String savedUserId;
    private String savedAccount;
    private String savedServerAddress;
    private boolean loginInProgress;
    /**
     * Holds the time the ad was shown, used to work out how much of its 2000 ms display time
     * remains.
     */
    private long launchTimeMillis;
    String lastLoginTime;
    /**
     * Registered with the base class in onCreate and called by onResume with a null dialog while
     * the application is loading.
     */
    private android.content.DialogInterface.OnDismissListener startupDismissListener;
    String primaryHost;
    String backupHost;
    protected CallbackAdapter infoListener;
    protected CallbackAdapter profileListener;
    protected CallbackAdapter dismissProgressListener;
    /**
     * Registered for five trading-service actions in onResume and unregistered in onPause.
     */
    BroadcastReceiver changePasswordReceiver;

}
