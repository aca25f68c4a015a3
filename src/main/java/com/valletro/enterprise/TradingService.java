/*
 * Background service that turns broadcast commands into requests on the shared trading client.
 * onCreate marks the service running, takes the client from BaseActivity, registers
 * TradingCommandReceiver on its own HandlerThread for the EBROKER_ and TOPTRADER_ actions, and
 * announces the connection. The static helpers each create a Request bound to one of the
 * ResultListener fields, fill keyed fields from the intent, the trading account or loginInfo, and
 * send it under a numeric command code. onStart re-arms a 10-second check, and logout either
 * clears loginInfo and keepAlive or stops the service.
 */
package com.valletro.enterprise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.valletro.android.SettingsHelper;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.TradingAccount;
import com.valletro.d.a.request.RequestTable;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.net.Client;
import com.valletro.net.ConnectionListener;
import com.valletro.net.Request;
import com.valletro.net.RequestEncoder;
import com.valletro.net.ResultListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class TradingService extends Service {

    /**
     * The trading client shared with the screens (BaseActivity.getServer()), set in onCreate.
     */
    Client connection;
    /**
     * Holds the current session; the heartbeat, place, cancel and modify helpers read its session
     * ID and need it non-null, while logout and applyLanguage clear it.
     */
    RequestEncoder loginInfo = null;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Indexed by the stored language setting in applyLanguage: 0 is English, 1 simplified Chinese
     * and 2 traditional Chinese.
     */
    public static final Locale locales[];
    boolean timedOut = false;
    private boolean active = false;
    boolean reconnecting = false;
    Thread pollingThread = null;
    private Runnable reconnectRunnable;
    /**
     * Static, so shared by the class: true from onCreate until onDestroy.
     */
    static boolean running;
    private BroadcastReceiver commandReceiver;
    /**
     * Runs the command receiver, so its requests do not block the main thread.
     */
    private HandlerThread commandThread;
    /**
     * Each listener receives the replies to the requests created with it; the constructor binds
     * each field to its handler class.
     */
    ResultListener secondPasswordChallengeListener;
    ResultListener loginListener;
    ResultListener sessionCheckListener;
    ResultListener heartbeatRequest;
    ResultListener challengeListener;
    ResultListener loginInfoListener;
    ResultListener statusRequest;
    ResultListener changePasswordListener;
    ResultListener orderRequest;
    ResultListener positionListener;
    ResultListener dataListener;
    ConnectionListener connectionListener;
    Handler handler;
    Runnable timeoutRunnable;
    /**
     * Starts true when the class loads; this class only ever sets it to false, in logout and
     * disableKeepAlive.
     */
    static boolean keepAlive = true;

    static {
        locales = (new Locale[]{Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE});
        running = false;
    }

    public TradingService() {
        // All handlers get this service before onCreate runs, so they must not use connection
        // until onCreate has set it.
        reconnectRunnable = new SessionPollRunnable(this);
        commandReceiver = new TradingCommandReceiver(this);
        secondPasswordChallengeListener = new SecondPasswordCallback(this);
        loginListener = new LoginResponseHandler(this);
        sessionCheckListener = new OrderRequestHandler(this);
        heartbeatRequest = new NoOpDataHandler(this);
        challengeListener = new OrderSubmitHandler(this);
        loginInfoListener = new SessionInfoHandler(this);
        statusRequest = new ErrorLogHandler(this);
        changePasswordListener = new ChangePasswordCallback(this);
        orderRequest = new TopTraderOrderCallback(this);
        positionListener = new PositionCallback(this);
        dataListener = new TradingDataCallback(this);
        connectionListener = new TradingServiceListener(this);
        // Created in the constructor, so it binds to the looper of the constructing thread, the
        // main thread when the platform creates the service.
        handler = new Handler();
        timeoutRunnable = new SessionCheckRunnable(this);
    }

    /**
     * Needs loginInfo with a session; heartbeat replies go to heartbeatRequest.
     */
    static void sendHeartbeat(TradingService service) {
        Request request = service.connection.createRequest(service.heartbeatRequest);
        request.put(54, service.loginInfo.getSessionId());
        service.connection.send((short) 1000, request);
    }

    /**
     * Five order fields are copied from string extras named by the same numbers as the request
     * fields; a missing extra yields null.
     */
    static void placeOrder(TradingService service, Intent intent) {
        TradingAccount account = ((MWinner) service.getApplication()).getTradingAccount();
        Request request = service.connection.createRequest(service.orderRequest);
        request.put(151, intent.getStringExtra("151"));
        request.put(101, intent.getStringExtra("101"));
        request.put(102, intent.getStringExtra("102"));
        request.put(150, intent.getStringExtra("150"));
        request.put(152, intent.getStringExtra("152"));
        request.put(54, service.loginInfo.getSessionId());
        // The application must hold a trading account here, or this line throws.
        request.put(0, account.getClientId());
        request.put(56, account.getAccountType());
        service.connection.send((short) 501, request);
    }

    /**
     * The intent carries only an action, so any receiver registered for that action gets it.
     */
    static void sendActionBroadcast(TradingService service, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        service.sendBroadcast(intent);
    }

    static void disableKeepAlive() {
        keepAlive = false;
    }

    /**
     * Spread table, order status, order detail and account balance replies all share dataListener.
     */
    static void requestSpreadTable(TradingService service) {
        Request request = service.connection.createRequest(service.dataListener);
        service.connection.send((short) 506, request);
    }

    /**
     * Cancel and modify identify the order by extra "100" and reuse orderRequest, as placeOrder
     * does.
     */
    static void cancelOrder(TradingService service, Intent intent) {
        Request request = service.connection.createRequest(service.orderRequest);
        request.put(100, intent.getStringExtra("100"));
        request.put(54, service.loginInfo.getSessionId());
        service.connection.send((short) 503, request);
    }

    static void requestOrderStatus(TradingService service) {
        Request request = service.connection.createRequest(service.dataListener);
        service.connection.send((short) 504, request);
    }

    static void modifyOrder(TradingService service, Intent intent) {
        Request request = service.connection.createRequest(service.orderRequest);
        request.put(100, intent.getStringExtra("100"));
        request.put(102, intent.getStringExtra("102"));
        request.put(101, intent.getStringExtra("101"));
        request.put(54, service.loginInfo.getSessionId());
        // Field 2 takes the raw extra object rather than a string, so its type is whatever the
        // sender put.
        request.put(2, intent.getExtras().get("2"));
        service.connection.send((short) 502, request);
    }

    /**
     * Sends no fields; replies go to sessionCheckListener.
     */
    static void requestSessionCheck(TradingService service) {
        Request request = service.connection.createRequest(service.sessionCheckListener);
        service.connection.send((short) 515, request);
    }

    static void requestOrderDetail(TradingService service, Intent intent) {
        Request request = service.connection.createRequest(service.dataListener);
        request.put(100, intent.getStringExtra("100"));
        service.connection.send((short) 505, request);
    }

    /**
     * Unlike the other helpers, this takes the session ID from the trading account, not from
     * loginInfo.
     */
    static void requestSecondPassword(TradingService service) {
        TradingAccount account = ((MWinner) service.getApplication()).getTradingAccount();
        Request request = service.connection.createRequest(service.secondPasswordChallengeListener);
        request.put(54, account.getSessionId());
        service.connection.send((short) 523, request);
    }

    static void changePassword(TradingService service, Intent intent) {
        TradingAccount account = ((MWinner) service.getApplication()).getTradingAccount();
        String newPasswordExtra = intent.getStringExtra("message");
        // A missing new password is sent as an empty string.
        String newPassword = newPasswordExtra == null ? "" : newPasswordExtra;
        Request request = service.connection.createRequest(service.changePasswordListener);
        // Before a login there is no trading account: the user id and old password come from the
        // change-password dialog.
        request.put(0, intent.hasExtra("user_id") ? intent.getStringExtra("user_id") : account.getAccountNo());
        request.put(52, "Internet");
        // The account is null-checked here, so when the intent carries user_id the request can be
        // built without a login.
        request.put(300, account == null ? null : account.getUserName());
        request.put(301, newPassword);
        request.put(26, intent.getStringExtra("old_password"));
        request.put(27, newPassword);
        service.connection.send((short) 513, request);
    }

    // disconnects while a session is open, otherwise stops the service
    static void logout(TradingService service) {
        if (service.pollingThread != null) {
            keepAlive = false;
        }
        // A session counts as open only with a non-blank ID, so null, empty and all-space IDs all
        // lead to stopSelf; with a session and a client, loginInfo is cleared and keepAlive
        // switched off while the service keeps running.
        if (service.loginInfo != null && service.loginInfo.getSessionId() != null && !service.loginInfo.getSessionId().trim().equals("")) {
            if (service.connection != null) {
                service.loginInfo = null;
                keepAlive = false;
            } else {
                service.stopSelf();
            }
        } else {
            service.stopSelf();
        }
    }

    static void requestPositions(TradingService service) {
        TradingAccount account = ((MWinner) service.getApplication()).getTradingAccount();
        Request request = service.connection.createRequest(service.positionListener);
        request.put(0, account.getAccountNo());
        service.connection.send((short) 509, request);
    }

    static void requestAccountBalance(TradingService service) {
        TradingAccount account = ((MWinner) service.getApplication()).getTradingAccount();
        Request request = service.connection.createRequest(service.dataListener);
        request.put(0, account.getAccountNo());
        service.connection.send((short) 507, request);
    }

    /**
     * Builds a PendingIntent for this service with request code 0 and cancels alarms that match
     * it; PendingIntent matching ignores extras, so the timeout extra that createTimeoutAlarm adds
     * does not block a match.
     */
    static void cancelTimeoutAlarm(TradingService service) {
        ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
                .cancel(PendingIntent.getService(service, 0, new Intent(service, TradingService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    static void createTimeoutAlarm(TradingService service) {
        service.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(service, TradingService.class);
        intent.putExtra("timeout", true);
        PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The saved language must be 0 to 2, or the locales lookup throws; for a RequestTable client,
     * loginInfo is cleared, so the session helpers need it set again.
     */
    static void applyLanguage(TradingService service) {
        DisplaySettings setting = SettingsHelper.loadSettings(service);
        if (service.connection instanceof RequestTable) {
            RequestTable tradeConnection = (RequestTable) service.connection;
            ResourceBundle.getBundle("resource.text/common", locales[setting.getLanguage()]);
            service.loginInfo = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        Log.e("TradingService", "onCreate");
        connection = BaseActivity.getServer();
        commandThread = new HandlerThread("TradingService");
        // The thread is started before its looper is taken, since getLooper returns null for a
        // thread that has not started.
        commandThread.start();
        IntentFilter filter = new IntentFilter();
        String[] commands = {"LOGIN", "LOGOUT", "PLACE_ORDER", "CANCEL_ORDER", "UPDATE_ORDER",
                "ORDER_STATUS_REQUEST", "POSITION_REQUEST", "CASH_REQUEST", "ORDER_DETAILS_REQUEST", "ACK",
                "CHANGE_LANGUAGE"};
        // Each of the 11 commands is registered under both prefixes, which gives 22 actions, and
        // three single actions follow, for 25 in all.
        for (String command : commands) {
            filter.addAction("com.valletro.android.bs.action.EBROKER_" + command);
            filter.addAction("com.valletro.android.bs.action.TOPTRADER_" + command);
        }
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_GETSESSION");
        filter.addAction("com.valletro.android.bs.action.TOPTRADER_SECOND_PASSWORD");
        filter.addAction("com.valletro.android.bs.action.EBROKER_CHANGE_PASSWORD_REQUEST");
        registerReceiver(commandReceiver, filter, null, new Handler(commandThread.getLooper()));
        // The HTTP client needs no connecting: the service is connected once it takes commands.
        sendActionBroadcast(this, "com.valletro.android.bs.action.EBROKER_CONNTECTED");
    }

    @Override
    public void onDestroy() {
        running = false;
        // The receiver is unregistered before the thread quits, so no broadcast is posted to a
        // looper that has stopped.
        unregisterReceiver(commandReceiver);
        commandThread.quit();
        super.onDestroy();
        Log.e("TradingService", "onDestroy isTimeout:" + timedOut);
        // Removing the pending check keeps timeoutRunnable from running after destroy.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start with an intent removes the pending check and posts it 10,000 ms later, so
        // three starts 4 s apart fire it once, 10 s after the third.
        if (intent != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 10000L);
        }
    }
}
