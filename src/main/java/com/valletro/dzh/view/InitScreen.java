/*
 * Runs the app's startup sequence as a step counter that repeated loadData calls move forward. The
 * steps check for an active network, restore saved settings and service URLs from storage, and
 * pick a connection mode from the network type and system proxy. Later steps derive screen scale
 * and font sizes, set the locale, and load the shared bitmaps and layout bounds into AppConfig.
 * The last step asks the server for its URL-list version; onDataReceived compares it with the
 * stored version and, when the server's is newer, has the next loadData call fetch and persist the
 * full URL list. Once the step reaches 100 and enough time has passed, the screen opens either the
 * target named in the launching intent or MainView; a missing network or a request error instead
 * shows a one-button dialog.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.MainView;
import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.ViewBounds;
import com.valletro.quote.Windows;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.storage.Storage;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Logger;
import com.valletro.dzh.util.PostfixSize;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The step field takes these values: 0, 10, 30, 50, 70 and 80 do real work, and 20, 40 and 60
 * match no branch, so they only pass through. At 90 the sequence waits for a server reply, 100
 * means ready to leave, and -1 means halted for lack of a network. Each loadData call adds 10
 * while the step is between 0 and 89, so a clean run goes 0, 10, 20 … 80 over nine calls, then
 * parks at 90 until onDataReceived sets 100.
 */
public class InitScreen extends Windows
{

    // 需要重新取得URL列表
    private boolean needUrlFetch = false;
    // 待保存的URL版本
    private int pendingUrlVersion = 0;
    // 如果有錯誤
    private boolean errorReported = false;
    // 連接失敗狀態是未提示
    private boolean showFailPending = false;

    /**
     * Dialog type for the step 0 case, where no active and available network exists; it selects
     * the system-failure tip text.
     */
    private final byte sysFailType = 0;
    /**
     * Dialog type for failures reported through showError after a request has been sent; loadData
     * shows it on its next call once showFailPending is set.
     */
    private final byte connectFailType = 1;


    // 步骤
    private int step = 0;
    // 第一步骤开始时间
    private long first_step_thread_time = 0;
    // 执行流程完成后延迟等待时间
    private final int watingTime = 100;
    /**
     * Holds the most recent dialog built by showFailDialog; each call replaces the reference with
     * a new dialog and does not dismiss the previous one.
     */
    private Dialog failDialog;
    // 存储
    private Storage storage;
    // 初始化 临时application存储对象
    private AppSettings tempStore;
    // 网络状态
    private boolean hasConnect = true;

    /**
     * Root layout of the logo screen; at step 50 its measured height becomes
     * AppConfig.availableScreenHeight, which drives every vertical scale and bound computed later.
     */
    private LinearLayout contentLayout2;

    /**
     * Filled by readApnName: "wifi" on a wifi network, otherwise the lowercased extra info of the
     * active network, or the empty string when there is no network or no extra info. Step 30 uses
     * it to decide whether to skip proxy detection.
     */
    private String apnName = "";
    /**
     * Lowercased type name of the active network as recorded by readApnName; within this class it
     * is only compared against "wifi" to choose how apnName is filled.
     */
    private String net_apn_num = "";

    /**
     * Builds and shows a one-button alert whose text depends on type: connectFailType and
     * sysFailType each pick their own tip, and any other byte leaves the layout's default text.
     * The OK button's click handling lives in DialogOKListener, which receives this screen.
     */
    private void showFailDialog(byte type)
    {
        View inflater = inflateLayout(R.layout.simple_dialog_onebutton_layout);
        TextView textview = (TextView) inflater
                .findViewById(R.id.simple_dialog_onebutton_text);
        // Both branches only change the message text; the title, button label and window styling
        // below are the same for each type.
        if (type == connectFailType)
        {
            textview.setText(R.string.connect_failer_tip);
        }
        else if (type == sysFailType)
        {
            textview.setText(R.string.connect_sys_failer_tip);
        }
        Button btn = (Button) inflater
                .findViewById(R.id.simple_dialog_onebutton_button_yes);
        btn.setText(getString(R.string.queding));
        // The dialog is built from the inflated view rather than from builder message and button
        // calls, so the button found above is the only action it offers.
        failDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.attention).setView(inflater).create();
        Window window = failDialog.getWindow();
        // Lowering the window alpha to 0.8 makes the dialog slightly see-through over the logo
        // screen, and the gravity call centres it horizontally.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.8f;
        window.setAttributes(wl);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        btn.setOnClickListener(new DialogOKListener(this));
        failDialog.show();
    }

    /**
     * Compares two dotted strings segment by segment as integers, so a segment with a leading zero
     * still matches. Example: "1.02.3" against "1.2.3" splits into three parts each, and 1=1, 2=2,
     * 3=3 gives true. A null input, a different segment count, any segment longer than three
     * characters, or any non-numeric segment gives false. Step 30 uses it to classify the system
     * proxy host.
     */
    private static boolean isSameVersion(String myIP, String mip)
    {
        if (myIP == null || mip == null)
        {
            return false;
        }
        // Splitting is done by StringUtils.split on the dot; the size check below relies on both
        // results being lists of the segments.
        ArrayList<String> myIPArry = StringUtils.split(myIP, ".");
        ArrayList<String> mipArry = StringUtils.split(mip, ".");
        // Strings with different segment counts never match, so "1.2" against "1.2.0" is false
        // even though the shared segments are equal.
        if (myIPArry.size() != mipArry.size())
        {
            return false;
        }
        for (int i = 0; i < myIPArry.size(); i++)
        {
            // The three-character limit rejects a segment such as "1234" before parsing, so only
            // values that fit in three digits are compared.
            if ((((String) myIPArry.get(i)).length() > 3)
                    || (((String) mipArry.get(i)).length() > 3))
            {
                return false;
            }
            try
            {
                // Parsing each side turns "007" and "7" into the same number; a segment that is
                // not an integer throws, and the catch below turns that into false.
                if (Integer.parseInt((String) myIPArry.get(i)) != Integer
                        .parseInt((String) mipArry.get(i)))
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                // A parse failure is logged and treated as no match rather than passed to the
                // caller.
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * No setup happens here; fields are filled in initViews and during the loadData steps.
     */
    public InitScreen()
    {
    }

    /**
     * Reads the active network and stores the result in apnName and net_apn_num, returning apnName
     * as well. When an exception is thrown before the last assignment, the method returns null and
     * apnName keeps whatever value it held before. Step 30 ignores the return value and reads the
     * apnName field directly.
     */
    private String readApnName()
    {
        String info = null;

        try
        {
            ConnectivityManager connManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo Info = connManager.getActiveNetworkInfo();
            // 如果網絡可用
            if (Info != null)
            {
                // The type name is lowercased before the comparison, so a type reported as "WIFI"
                // still takes the wifi branch.
                net_apn_num = Info.getTypeName().toLowerCase();
                if (net_apn_num.equals("wifi"))
                {
                    apnName = "wifi";
                }
                else
                {
                    // On a non-wifi network the extra info is used as the name; it is lowercased
                    // when present.
                    apnName = Info.getExtraInfo();
                    if (apnName != null)
                    {
                        apnName = apnName.toLowerCase();
                    }
                    // 如果沒有附加信息
                    if (apnName == null)
                    {
                        // A missing extra info becomes the empty string, so the equals call at
                        // step 30 never runs on a null apnName after a normal return.
                        apnName = "";
                    }
                }
            }
            else
            {
                apnName = "";
            }
            // The returned value mirrors apnName; on the no-network path both are the empty
            // string.
            info = apnName;

        }
        catch (Exception ee)
        {
            // Any failure while querying the connectivity service is only logged; the method then
            // returns null.
            ee.printStackTrace();
        }

        return info;
    }

    /**
     * Sets the logo layout, creates the Storage instance that every later step reads and writes,
     * and looks up the layout whose height step 50 measures. loadData, onDataReceived and
     * releaseResources all use storage and contentLayout2, so this method has to have run before
     * they do. pageId 100 set here is also sent with both HttpRequests.
     */
    @Override
    public final void initViews()
    {
        // pageId is an inherited field; the same value travels with the version and URL requests
        // built in loadData.
        super.pageId = 100;
        setContentView(R.layout.logo_init_layout);
        // Storage is built on the application context, and its reads and writes later in this
        // class are each followed by close().
        storage = new Storage(this.getApplication());
        // Steps 50 and 70 read this view's measured height, so the reference must survive until
        // step 50 has run.
        contentLayout2 = (LinearLayout) findViewById(R.id.init_linearlayout);
        // 初始化临时application存储对象
        tempStore = new AppSettings(this.getApplication());
        // 触发提交，存储application应该提交的数据
        tempStore.close();

    }

    /**
     * Handles both server replies, told apart by request id. Id 100 carries the server's URL-list
     * version: if the stored version is at least as new, the sequence jumps straight to step 100;
     * otherwise the new version is kept and a URL fetch is flagged for the next loadData call. Id
     * 101 carries the URL list, which is copied into AppConfig, persisted, and followed by step
     * 100. Any other id is ignored.
     */
    @Override
    public final void onDataReceived(HttpResponse resp)
    {
        if (resp.getRequestId() == 100)
        {
            // The Version value is trimmed and parsed as an int; a non-numeric value throws
            // NumberFormatException out of this method, leaving the step at 90.
            int newVersion = Integer.parseInt((resp.getValue("Version")).trim());
            // Example: stored version 3 and server version 3 skips the fetch and sets step 100;
            // stored 3 and server 5 goes to the else branch. A stored 0 (nothing saved yet) is
            // older than any positive server version.
            if (AppConfig.initUrlVersion >= newVersion)
            {
                step = 100;
            }
            else
            {
                // The version is only written to storage after the URL list arrives in the id 101
                // branch, so a failed fetch leaves the old stored version in place.
                pendingUrlVersion = newVersion;
                needUrlFetch = true;
            }
        }
        else if (resp.getRequestId() == 101)
        {
            // These 18 keys match the ones step 10 reads back on a later start, so the field names
            // and storage keys below must stay in step with that branch.
            AppConfig.loginUrl = resp.getValue("Login");
            AppConfig.sessionUrl = resp.getValue("SessionIDAndTS");
            AppConfig.delayQuoteUrl = resp.getValue("DelayQuote");
            AppConfig.delayTop20Url = resp.getValue("DelayTop20");
            AppConfig.delayWatchListUrl = resp.getValue("DelayWatchList");
            AppConfig.delayNewsHeadlineUrl = resp.getValue("DelayNewsHeadline");
            AppConfig.delayNewsContentUrl = resp.getValue("DelayNewsContent");
            AppConfig.rtQuoteUrl = resp.getValue("RTQuote");
            AppConfig.rtTop20Url = resp.getValue("RTTop20");
            AppConfig.rtWatchListUrl = resp.getValue("RTWatchList");
            AppConfig.rtNewsHeadlineUrl = resp.getValue("RTNewsHeadline");
            AppConfig.rtNewsContentUrl = resp.getValue("RTNewsContent");
            AppConfig.indexUrl = resp.getValue("Index");
            AppConfig.stockSearchUrl = resp.getValue("StockSearch");
            AppConfig.chartUrl = resp.getValue("ChartUrl");
            AppConfig.enUrl = resp.getValue("EN");
            AppConfig.tcUrl = resp.getValue("TC");
            AppConfig.scUrl = resp.getValue("SC");
            // Each value is written under the same key it was read from in the response, and each
            // put is followed by close(), the same pairing used for every Storage access in this
            // class.
            storage.putString("Login", AppConfig.loginUrl);
            storage.close();
            storage.putString("SessionIDAndTS",
                    AppConfig.sessionUrl);
            storage.close();
            storage.putString("DelayQuote",
                    AppConfig.delayQuoteUrl);
            storage.close();
            storage.putString("DelayTop20",
                    AppConfig.delayTop20Url);
            storage.close();
            storage.putString("DelayWatchList",
                    AppConfig.delayWatchListUrl);
            storage.close();
            storage.putString("DelayNewsHeadline",
                    AppConfig.delayNewsHeadlineUrl);
            storage.close();
            storage.putString(
                    "DelayNewsContent",
                    AppConfig.delayNewsContentUrl);
            storage.close();
            storage.putString("RTQuote",
                    AppConfig.rtQuoteUrl);
            storage.close();
            storage.putString("RTTop20",
                    AppConfig.rtTop20Url);
            storage.close();
            storage.putString("RTWatchList",
                    AppConfig.rtWatchListUrl);
            storage.close();
            storage.putString("RTNewsHeadline",
                    AppConfig.rtNewsHeadlineUrl);
            storage.close();
            storage.putString("RTNewsContent",
                    AppConfig.rtNewsContentUrl);
            storage.close();
            storage.putString("Index",
                    AppConfig.indexUrl);
            storage.close();
            storage.putString("StockSearch",
                    AppConfig.stockSearchUrl);
            storage.close();
            storage.putString("ChartUrl",
                    AppConfig.chartUrl);
            storage.close();
            storage.putString("EN",
                    AppConfig.enUrl);
            storage.close();
            storage.putString("TC",
                    AppConfig.tcUrl);
            storage.close();
            storage.putString("SC",
                    AppConfig.scUrl);
            storage.close();
            // The version is stored after all 18 URLs, and step 10 restores URLs only when this
            // version is non-zero.
            storage.putInt(
                    "INITT_URL_VERSION",
                    pendingUrlVersion);
            storage.close();
            // Setting the step to 100 lets the next loadData call start the exit check.
            step = 100;
        }

    }

    /**
     * Reports a request failure at most once: the first call cancels the inherited request sender
     * if one exists and marks the connect-failure dialog as pending. loadData shows that dialog on
     * its next call. errorReported is never cleared in this class, so later errors are ignored,
     * and nothing here moves the step to 100.
     */
    @Override
    public final void showError(Exception e)
    {
        // The guard keeps repeated errors from stacking several dialogs or cancelling twice.
        if (!errorReported)
        {
            errorReported = true;
            // The sender is an inherited field and may be null when no request has gone out yet.
            if (this.requestSender != null)
            {
                this.requestSender.cancel();
            }

            // Only a flag is set here; the dialog itself is built at the end of loadData.
            showFailPending = true;
        }

    }

    // 每次调用执行当前步骤，然后步骤递增10，直到90
    @Override
    public final void loadData()
    {
        /* *********************第一步************************ */
        if (step == 0)
        {
            // 取得連接管理器
            ConnectivityManager connManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is taken as usable only when it exists and reports itself
            // available; otherwise hasConnect becomes false.
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // 如果網絡可用
            if (info != null && info.isAvailable())
            {
                hasConnect = true;
            }
            else
            {
                hasConnect = false;
            }
            // 如果網絡連接失敗
            if (!hasConnect)
            {
                // With no network, the dialog is shown and the step is set to -1, which the
                // increment guard below excludes, so the sequence stops at this step.
                this.showFailDialog(sysFailType);
                // 中止循環
                step = -1;
            }
            // 取系統當前毫秒數
            first_step_thread_time = System.currentTimeMillis();
        }
        /* *********************第二步************************ */
        else if (step == 10)
        {
            // 从临时存储取得GPRS连接选择信息
            AppConfig.gprsChoice = storage.getInt("GPRS_CHOICE");
            // Each read from storage is paired with a close() call, matching the writes in
            // onDataReceived.
            storage.close();
            // 从临时存储取得初始化Url版本信息
            AppConfig.initUrlVersion = storage.getInt("INITT_URL_VERSION");
            storage.close();
            // A stored version of 0 means no URL list has been saved, so the AppConfig URL fields
            // are left as they are. The later version check then treats any positive server
            // version as newer.
            if (AppConfig.initUrlVersion != 0)
            {
                // Same 18 keys, in the same order, as the ones onDataReceived writes for request
                // id 101.
                AppConfig.loginUrl = storage.getString("Login");
                storage.close();
                AppConfig.sessionUrl = storage.getString("SessionIDAndTS");
                storage.close();
                AppConfig.delayQuoteUrl = storage
                        .getString("DelayQuote");
                storage.close();
                AppConfig.delayTop20Url = storage
                        .getString("DelayTop20");
                storage.close();
                AppConfig.delayWatchListUrl = storage
                        .getString("DelayWatchList");
                storage.close();
                AppConfig.delayNewsHeadlineUrl = storage
                        .getString("DelayNewsHeadline");
                storage.close();
                AppConfig.delayNewsContentUrl = storage
                        .getString("DelayNewsContent");
                storage.close();
                AppConfig.rtQuoteUrl = storage
                        .getString("RTQuote");
                storage.close();
                AppConfig.rtTop20Url = storage
                        .getString("RTTop20");
                storage.close();
                AppConfig.rtWatchListUrl = storage
                        .getString("RTWatchList");
                storage.close();
                AppConfig.rtNewsHeadlineUrl = storage
                        .getString("RTNewsHeadline");
                storage.close();
                AppConfig.rtNewsContentUrl = storage
                        .getString("RTNewsContent");
                storage.close();
                AppConfig.indexUrl = storage
                        .getString("Index");
                storage.close();
                AppConfig.stockSearchUrl = storage
                        .getString("StockSearch");
                storage.close();
                AppConfig.chartUrl = storage.getString("ChartUrl");
                storage.close();
                AppConfig.enUrl = storage.getString("EN");
                storage.close();
                AppConfig.tcUrl = storage.getString("TC");
                storage.close();
                AppConfig.scUrl = storage.getString("SC");
                storage.close();
            }

            // firstUseApp is read here, before the exit code at step 100 stores 1 under the same
            // key, so it reflects the state left by the previous launch.
            AppConfig.firstUseApp = storage.getInt("FIRST_USE_APP");
            storage.close();
            Logger.log(AppConfig.initUrlVersion
                    + "Globe.InitUrlVersion+Globe.login_url"
                    + AppConfig.loginUrl);
            // Copies the static option and mode values from AppSettings into AppConfig; initViews
            // has already built an AppSettings instance before this step runs.
            AppConfig.setStoredOption(AppSettings.storedOption);
            AppConfig.setStoredMode(AppSettings.storedMode);

        }
        /* *********************第三步************************ */
        else if (step == 30)
        {
            // The return value is not used; this step reads the apnName field that readApnName
            // fills.
            readApnName();
            Logger.log("GprsGhoice", AppConfig.gprsChoice);
            Logger.log("NetworkInfo APN", apnName);

            // On wifi the choice becomes 4 and any proxy and port are cleared, so no proxy is
            // used.
            if (apnName.equals("wifi"))
            {
                AppConfig.gprsChoice = 4;
                AppConfig.proxy = null;
                AppConfig.port = 0;
            }
            Logger.log("GprsGhoice+WIFI", AppConfig.gprsChoice);

            // A choice of 4, whether it came from wifi above or from storage at step 10, skips
            // proxy detection and leaves proxy and port as they were.
            if (AppConfig.gprsChoice != 4)
            {
                // The system default proxy host and port decide the mode for a mobile connection.
                AppConfig.proxy = Proxy.getDefaultHost();
                AppConfig.port = Proxy.getDefaultPort();

                // No default proxy gives mode 1 with port 0 and a null proxy.
                if (AppConfig.proxy == null)
                {
                    AppConfig.gprsChoice = 1;
                    AppConfig.port = 0;
                }
                else
                {
                    // The proxy host is matched against two fixed dotted addresses with
                    // isSameVersion, so leading zeros in a segment still match; the first gives
                    // mode 2 and the second mode 3, each keeping the system proxy and port.
                    if (isSameVersion(AppConfig.proxy, "10.0.0.172"))

                    {
                        AppConfig.gprsChoice = 2;
                    }
                    else if (isSameVersion(AppConfig.proxy,
                            "10.0.0.200"))
                    {
                        AppConfig.gprsChoice = 3;
                    }
                    else
                    {
                        // A proxy that matches neither address is dropped: mode 1 with no proxy
                        // and port 0.
                        AppConfig.gprsChoice = 1;
                        AppConfig.proxy = null;
                        AppConfig.port = 0;
                    }
                }
            }
            Logger.log("GprsGhoice_DONE", AppConfig.gprsChoice);
            Logger.log("Globe.port", AppConfig.port);

        }
        /* *********************第四步************************ */
        else if (step == 50)
        {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // getMeasuredHeight returns 0 until the view has been measured, so the values computed
            // below depend on the layout having been laid out before step 50 runs.
            int titleBarHeight = this.contentLayout2.getMeasuredHeight();

            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int contentViewTop = getWindow().findViewById(
                    Window.ID_ANDROID_CONTENT).getTop();

            // 取全屏的宽、高
            AppConfig.fullScreenWidth = dm.widthPixels;
            // The status bar height is taken as the top of the window's content view.
            AppConfig.fullScreenHeight = dm.heightPixels;
            AppConfig.statusBarHeight = contentViewTop;
            // 取可用屏幕的宽高
            AppConfig.availableScreenWidth = dm.widthPixels;
            // The available height is the measured layout height, not the display height; the
            // available width is the full display width.
            AppConfig.availableScreenHeight = titleBarHeight;

            // 以320*430为原样版本的画面计算比例
            AppConfig.scaleX = 1.0f;
            AppConfig.scaleY = 1.0f;
            AppConfig.density = dm.density;

            // Scale factors take a 320 by 430 reference screen. Example: width 480 and layout
            // height 800 give scaleX 1.5 and scaleY about 1.86.
            AppConfig.scaleX = ((float) AppConfig.availableScreenWidth) / 320;
            AppConfig.scaleY = ((float) AppConfig.availableScreenHeight) / 430;
            // 放大比例
            AppConfig.scaleImgW = (AppConfig.scaleX) / AppConfig.density;
            AppConfig.scaleImgH = (AppConfig.scaleY) / AppConfig.density;

            // 竖屏 计算字体比例
            AppConfig.letterW = 100 * AppConfig.availableScreenWidth / 320;
            AppConfig.letterH = 100 * AppConfig.availableScreenHeight / 430;

            /* 字体大小根据手機資訊換算 */
            AppConfig.fontSize20 = (int) (20 * AppConfig.density);
            // Example: density 0.75 gives fontSize20 = 15, under 16, so the text margin is 2;
            // density 1.5 gives 30 and a margin of 4.
            if (AppConfig.fontSize20 < 16)
            {
                DensityUtil.textMargin = 2;
            }
            else
            {
                DensityUtil.textMargin = 4;
            }
            AppConfig.fontSize12 = (int) (12 * AppConfig.density);
            AppConfig.fontSize16 = (int) (16 * AppConfig.density);
            AppConfig.fontSize14 = (int) (14 * AppConfig.density);
            AppConfig.fontSize24 = (int) (24 * AppConfig.density);
            AppConfig.fontSize18 = (int) (18 * AppConfig.density);

            Logger.log(dm.density + "density");
            Logger.log("Globe.availableBeginY", AppConfig.statusBarHeight);
            Logger.log("fullScreenWidth", AppConfig.fullScreenWidth);
            Logger.log("fullScreenHeight", AppConfig.fullScreenHeight);

            Logger.log("Globe.availableScreenWidth", AppConfig.availableScreenWidth);
            Logger.log("Globe.availableScreenHeight", AppConfig.availableScreenHeight);
            Log.i("BS", "Globe.scale_img_w:" + String.valueOf(AppConfig.scaleImgW));
            Log.i("BS", "Globe.scale_img_h:" + String.valueOf(AppConfig.scaleImgH));
            // The title and text sizes both come from the shorter axis. In portrait the example
            // gives 150*14/100 = 21; in landscape letterH is used instead.
            if (AppConfig.availableScreenWidth > AppConfig.availableScreenHeight)
            {
                PostfixSize.titleSize = PostfixSize.textSize = (AppConfig.letterH
                        * 14 / 100);
            }
            else
            {
                PostfixSize.titleSize = PostfixSize.textSize = (AppConfig.letterW
                        * 14 / 100);
            }
        }
        /* *********************第五步************************ */
        else if (step == 70)
        {
            /* 載入圖片 */
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            Resources res = getResources();
            Configuration config = res.getConfiguration();
            // The user setting is loaded before getLanguage is called, and the language value
            // picks the locale, help and comment pages, and the language-specific image sets
            // below.
            AppConfig.userSetting = AppConfig.loadUserSetting();

            // Only 0, 1 and 2 are handled in each switch; any other value leaves the locale, page
            // URLs, top-20 arrays, news arrays and free-tip image as they were.
            int language = AppConfig.getLanguage();
            switch (language)
            {
                case 0:
                    config.locale = Locale.ENGLISH;
                    break;
                case 1:
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 2:
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
            }

            // Pushing the changed configuration back into the resources makes later string and
            // drawable lookups use the chosen locale.
            res.updateConfiguration(config, dm);

            // The help page is a bundled asset per language, and the comment page is a web address
            // per language.
            switch (language)
            {
                case 0:
                    AppConfig.helpPageUrl = "file:///android_asset/e.html";
                    AppConfig.commentPageUrl = "http://www.quotes.example/en/memberinfo/mobilecomment.aspx?platform=Android";
                    break;
                case 1:
                    AppConfig.helpPageUrl = "file:///android_asset/s.html";
                    AppConfig.commentPageUrl = "http://www.quotes.example/sc/memberinfo/mobilecomment.aspx?platform=Android";
                    break;
                case 2:
                    AppConfig.helpPageUrl = "file:///android_asset/t.html";
                    AppConfig.commentPageUrl = "http://www.quotes.example/tc/memberinfo/mobilecomment.aspx?platform=Android";
                    break;
            }

            // The tab images are loaded with the single-argument-set loadBitmap overload, without
            // the scaleImgW and scaleImgH factors used for most images below.
            AppConfig.tabImages = new Bitmap[5];
            AppConfig.tabImages[0] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.gjcxt);
            AppConfig.tabImages[1] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.hygpt);
            AppConfig.tabImages[2] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.cjxwt);
            AppConfig.tabImages[3] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.zhishut);
            AppConfig.tabImages[4] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.shezhit);

            AppConfig.tabDownImages = new Bitmap[5];
            AppConfig.tabDownImages[0] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.gjcx_downt);
            AppConfig.tabDownImages[1] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.hygp_downt);
            AppConfig.tabDownImages[2] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.cjxw_downt);
            AppConfig.tabDownImages[3] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.zhishu_downt);
            AppConfig.tabDownImages[4] = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.shezhi_downt);

            // These images use the scale factors from step 50, so step 50 must run before this
            // step.
            AppConfig.titleBackBtnImg = DensityUtil
                    .loadBitmap(getApplication().getResources(),
                            R.drawable.title_back_btn, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
            AppConfig.titleBackBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.title_back_btn_down,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.titleBigBackBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.title_big_back_btn,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.titleBigBackBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.title_big_back_btn_down,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.titleGroundImg = DensityUtil.loadBitmap(getApplication().getResources(),
                    R.drawable.titleground, AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.mainMenuBgImg = DensityUtil.loadBitmap(getApplication().getResources(),
                    R.drawable.mainmenu_bg, AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.mainMenuDownImg = DensityUtil.loadBitmap(getApplication().getResources(),
                    R.drawable.mainmenu_down, AppConfig.scaleImgW, AppConfig.scaleImgH);

            // The title strip spans the full width and is as tall as the loaded title background
            // image, so that image has to be loaded first.
            AppConfig.titleBounds = new ViewBounds(0, 0, AppConfig.fullScreenWidth,
                    AppConfig.titleGroundImg.getHeight());
            // Content height is the available height minus the title and main-menu-down image
            // heights. Example: 800 - 60 - 90 = 650.
            int tabBoundTop = AppConfig.availableScreenHeight
                    - AppConfig.titleGroundImg.getHeight()
                    - AppConfig.mainMenuDownImg.getHeight();
            AppConfig.contentBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, tabBoundTop);

            // The list area also leaves room for the main-menu background and a scaled 44-unit
            // strip, so it is shorter than the content area.
            tabBoundTop = AppConfig.availableScreenHeight
                    - AppConfig.titleGroundImg.getHeight()
                    - AppConfig.mainMenuBgImg.getHeight()
                    - DensityUtil.scaleHeight(44);
            AppConfig.listBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, tabBoundTop);

            // Rows come from integer division plus one. Example: if scaleHeight(35) returned 65, a
            // 650-pixel content area gives 650/65 + 1 = 11 rows.
            AppConfig.contentRows = AppConfig.contentBounds.height
                    / DensityUtil.scaleHeight(35) + 1;
            AppConfig.listRows = AppConfig.listBounds.height
                    / DensityUtil.scaleHeight(32) + 1;

            // mainBounds subtracts only the title and main-menu background heights; the focus,
            // article and detail bounds below are derived from it, so it has to be set first.
            tabBoundTop = AppConfig.availableScreenHeight
                    - AppConfig.titleGroundImg.getHeight()
                    - AppConfig.mainMenuBgImg.getHeight();
            AppConfig.mainBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, tabBoundTop);

            AppConfig.lockImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.lock, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.unlockImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.unlock, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.arrowListImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.arrow_list, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.selectYesImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.select_yes, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.titleBtnImg = DensityUtil
                    .loadBitmap(getApplication().getResources(),
                            R.drawable.title_btn, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
            AppConfig.titleBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.title_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            AppConfig.normalTitleBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.normal_title_btn,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.normalTitleBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.normal_title_btn_down,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.normalTitleNoedgeBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.normal_title_noedge_btn,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.normalTitleNoedgeBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_noedge_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleLeftBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_left_btn, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleLeftBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_left_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleRightBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_right_btn, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleRightBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_right_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            AppConfig.lineIconImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.line_icon,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.yinyangIconImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.yinyang_icon,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.doubleIconImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.double_icon,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);

            AppConfig.lineIconBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.line_icon_b,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.yinyangIconBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.yinyang_icon_b,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.doubleIconBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.double_icon_b,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);

            AppConfig.normalTitleNoedgeBtnBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_noedge_btn_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleNoedgeBtnDownBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_noedge_btn_down_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleLeftBtnBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_left_btn_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleLeftBtnDownBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_left_btn_down_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleRightBtnBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_right_btn_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.normalTitleRightBtnDownBImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.normal_title_right_btn_down_b, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            AppConfig.barImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.bar, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.refreshBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.refresh_btn, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.refreshBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.refresh_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.mianzheBtnImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.mianzhe_btn, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.mianzheBtnDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.mianzhe_btn_down, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            AppConfig.stockPriceTopImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.stock_price_top,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.stockPriceLeftImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.stock_price_left,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.stockPriceRightImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.stock_price_right,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);

            AppConfig.addImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.add, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.addPressedImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.add_pressed,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);

            // The up and down price markers are loaded at half the usual scale in both directions.
            AppConfig.stockPriceUpImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.stock_price_up,
                    AppConfig.scaleImgW * 0.5f, AppConfig.scaleImgH * 0.5f);
            AppConfig.stockPriceDownImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.stock_price_down,
                    AppConfig.scaleImgW * 0.5f, AppConfig.scaleImgH * 0.5f);

            AppConfig.stockPriceFlingLeftImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.stock_price_fling_left, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.stockPriceFlingRightImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.stock_price_fling_right, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            // The price header is as tall as the top strip and left image combined.
            AppConfig.stockPriceBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, AppConfig.stockPriceLeftImg
                            .getHeight()
                            + AppConfig.stockPriceTopImg.getHeight());
            AppConfig.stockPriceTopBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth,
                    AppConfig.stockPriceTopImg.getHeight());
            // The left panel sits directly under the top strip, starting at x 0.
            AppConfig.stockPriceLeftBounds = new ViewBounds(0, 0
                    + AppConfig.stockPriceTopImg.getHeight(),
                    AppConfig.stockPriceLeftImg.getWidth(),
                    AppConfig.stockPriceLeftImg.getHeight());
            // The right panel starts where the left image ends and takes the left image's width
            // and height.
            AppConfig.stockPriceRightBounds = new ViewBounds(0
                    + AppConfig.stockPriceLeftImg.getWidth(), 0
                    + AppConfig.stockPriceTopImg.getHeight(),
                    AppConfig.stockPriceLeftImg.getWidth(),
                    AppConfig.stockPriceLeftImg.getHeight());

            AppConfig.cornerTriangleLeftImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.corner_triangle_left, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.cornerTriangleRightImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.corner_triangle_right,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);

            // 股市焦點
            AppConfig.focusBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, AppConfig.mainBounds.height
                            - DensityUtil.scaleHeight(20));
            // Focus rows divide the height by one 16-size text line plus a scaled 14-unit gap,
            // then subtract one.
            AppConfig.focusRows = AppConfig.focusBounds.height
                    / (AppConfig.fontSize16 + DensityUtil.scaleHeight(14)) - 1;
            AppConfig.articleBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, AppConfig.mainBounds.height
                            - DensityUtil.scaleHeight(78));
            // Article and detail rows use a 20-size line plus a scaled 18-unit gap, with no
            // adjustment, so a division remainder is dropped.
            AppConfig.articleRows = AppConfig.articleBounds.height
                    / (AppConfig.fontSize20 + DensityUtil
                            .scaleHeight(18));
            AppConfig.detailBounds = new ViewBounds(0, 0,
                    AppConfig.fullScreenWidth, AppConfig.mainBounds.height
                            - DensityUtil.scaleHeight(48));
            AppConfig.detailRows = AppConfig.detailBounds.height
                    / (AppConfig.fontSize20 + DensityUtil
                            .scaleHeight(18));
            AppConfig.listDividerImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.simple_list_divider, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            // 按鈕
            AppConfig.buttonCtrl1Img = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.button_ctrl1_img, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.buttonCtrl2Img = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.button_ctrl2_img, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.buttonCtrl3Img = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.button_ctrl3_img, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);
            AppConfig.listViewBackgroundImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.listviewbackground, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            // Each language has six top-20 images and six selected versions, loaded from its own
            // drawable set.
            switch (language)
            {

                case 0:
                    // 股市焦點
                    AppConfig.top20Images = new Bitmap[6];
                    AppConfig.top20Images[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_01, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_02, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_03, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_04, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_05, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_06, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);

                    AppConfig.top20SelectImages = new Bitmap[6];
                    AppConfig.top20SelectImages[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_01,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_02,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_03,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_04,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_05,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_eng_select_06,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    break;

                case 1:

                    // 股市焦點
                    AppConfig.top20Images = new Bitmap[6];
                    AppConfig.top20Images[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_01, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_02, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_03, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_04, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_05, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_06, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);

                    AppConfig.top20SelectImages = new Bitmap[6];
                    AppConfig.top20SelectImages[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_01,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_02,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_03,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_04,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_05,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_sc_select_06,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    break;

                case 2:
                    // 股市焦點
                    AppConfig.top20Images = new Bitmap[6];
                    AppConfig.top20Images[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_01, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_02, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_03, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_04, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_05, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    AppConfig.top20Images[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_06, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);

                    AppConfig.top20SelectImages = new Bitmap[6];
                    AppConfig.top20SelectImages[0] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_01,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[1] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_02,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[2] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_03,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[3] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_04,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[4] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_05,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.top20SelectImages[5] = DensityUtil.loadBitmap(
                            getApplication().getResources(),
                            R.drawable.top20_tc_select_06,
                            AppConfig.scaleImgW, AppConfig.scaleImgH);

                    break;
            }
            AppConfig.triRightImg = DensityUtil
                    .loadBitmap(getApplication().getResources(),
                            R.drawable.tri_right, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
            AppConfig.triLeftImg = DensityUtil
                    .loadBitmap(getApplication().getResources(),
                            R.drawable.tri_left, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);

            // 头条新闻
            switch (language)
            {

                // English news uses five images, while both Chinese sets use ten, so code reading
                // newsImages has to use the array's length, not a fixed count.
                case 0:
                    AppConfig.newsImages = new Bitmap[5];
                    AppConfig.newsImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    break;
                case 1:
                    AppConfig.newsImages = new Bitmap[10];
                    AppConfig.newsImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[5] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_06,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[6] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_07,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[7] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_08,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[8] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_09,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[9] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_10,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    break;

                case 2:
                    AppConfig.newsImages = new Bitmap[10];
                    AppConfig.newsImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[5] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_06,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[6] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_07,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[7] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_08,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[8] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_09,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsImages[9] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_10,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    break;
            }

            // The selected news images follow the same lengths as newsImages for each language,
            // and the free-tip image is loaded in the same branch.
            switch (language)
            {

                case 0:
                    AppConfig.newsSelectImages = new Bitmap[5];
                    AppConfig.newsSelectImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_select_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_select_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_select_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_select_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_eng_select_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.freeTipImg = DensityUtil.loadBitmap(getApplication()
                            .getResources(), R.drawable.free_tip_en, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    break;
                case 1:
                    AppConfig.newsSelectImages = new Bitmap[10];
                    AppConfig.newsSelectImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[5] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_06,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[6] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_07,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[7] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_08,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[8] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_09,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[9] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_sc_select_10,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.freeTipImg = DensityUtil.loadBitmap(getApplication()
                            .getResources(), R.drawable.free_tip_sc, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);
                    break;
                case 2:
                    AppConfig.newsSelectImages = new Bitmap[10];
                    AppConfig.newsSelectImages[0] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_01,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[1] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_02,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[2] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_03,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[3] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_04,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[4] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_05,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[5] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_06,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[6] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_07,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[7] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_08,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[8] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_09,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.newsSelectImages[9] = DensityUtil
                            .loadBitmap(getApplication()
                                    .getResources(),
                                    R.drawable.news_tc_select_10,
                                    AppConfig.scaleImgW, AppConfig.scaleImgH);
                    AppConfig.freeTipImg = DensityUtil.loadBitmap(getApplication()
                            .getResources(), R.drawable.free_tip_tc, AppConfig.scaleImgW,
                            AppConfig.scaleImgH);

                    break;
            }
            AppConfig.arrowLeftImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.arrow_left,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.arrowFirstLeftImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.arrow_first_left,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.arrowRightImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(), R.drawable.arrow_right,
                    AppConfig.scaleImgW, AppConfig.scaleImgH);
            AppConfig.arrowLastRightImg = DensityUtil.loadBitmap(getApplication()
                    .getResources(),
                    R.drawable.arrow_last_right, AppConfig.scaleImgW,
                    AppConfig.scaleImgH);

            // The data-refresh labels are read after the locale update, so they come from the
            // chosen language's resources.
            AppConfig.dataRefreshAttributes = getApplication().getResources()
                    .getStringArray(R.array.attributes_data_refresh);
            // 圖片載入結束
        }
        else if (step == 80)
        {

            // Sends the version request with id 100, which onDataReceived matches. After this call
            // the step becomes 90 and stays there until a reply arrives.
            sendRequest(new HttpRequest(
                    "https://www.quotes.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD",
                    100, pageId),
                    false);
        }

        // Runs on the call after a newer version was reported, sending the URL-list request with
        // id 101. The flag is cleared at once, so the request goes out only once per flag.
        if (needUrlFetch)
        {
            sendRequest(new HttpRequest(
                    "https://www.quotes.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrl&Platform=PROD",
                    101, this.pageId), false);
            needUrlFetch = false;
        }

        // Negative steps (a missing network) and steps of 90 or more are not incremented, which is
        // how the sequence halts or waits.
        if (step < 90
                && step >= 0)
        {
            step += 10;
        }
        // Logs the step and current time on every call.
        Log.d("MWinner", step + ":" + System.currentTimeMillis());
        // Leaving needs both a step of 100 and at least watingTime milliseconds since step 0.
        // Example: step 0 at 1000 ms and step 100 at 1060 ms waits; a call at 1100 ms leaves.
        if (step >= 100)
        {
            if (System.currentTimeMillis() - first_step_thread_time >= watingTime)
            {
                // The inherited active flag is cleared and AppConfig is marked as initialised
                // before navigating.
                active = false;
                AppConfig.initData = Boolean.TRUE;
                // 第一次進入系統 表示
                storage.putInt("FIRST_USE_APP", 1);
                storage.close();

                // A non-null target extra in the launching intent sends the user to that screen
                // with the intent's extras; otherwise MainView opens.
                boolean needNavigateSimpleQuote = true;
                Intent intent = super.getIntent();
                if (intent != null)
                {
                    String target = intent.getStringExtra("com.valletro.dzh.target");
                    if (target != null)
                    {
                        Navigator.open(this, "com.valletro.dzh", target,
                                intent.getExtras());
                        needNavigateSimpleQuote = false;
                    }
                }

                if (needNavigateSimpleQuote)
                {
                    Navigator.open(this, MainView.class, null, true);
                }

            }
        }

        // The connect-failure dialog flagged by showError is built here, and the flag is cleared
        // first so it is shown once.
        if (showFailPending)
        {
            showFailPending = false;
            // 顯示失敗窗口
            showFailDialog(connectFailType);
        }

    }

    /**
     * Clears the child views of the logo layout and drops the references that initViews created.
     */
    @Override
    public final void releaseResources()
    {
        // The null check allows this method to run more than once without failing.
        if (contentLayout2 != null)
        {
            contentLayout2.removeAllViews();
            contentLayout2 = null;
        }
        // After this, storage and tempStore are null, so loadData and onDataReceived would hit a
        // null storage if they ran again.
        storage = null;
        tempStore = null;

    }

}
