package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.data.IndexQuote;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.HomeItem;
import com.valletro.android.model.MemberInfo;
import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.EnterpriseMultiFunctionActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradeActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The dzh core against the stand-in servers: SwitchActivity's routes, the home screen's menus,
 * the quote login (LoginActivity, BaseActivity, RequestTask), MWinnerService's push feed and
 * session check, BaseActivity's shared menus and RequestTask's retries.
 */
@RunWith(RobolectricTestRunner.class)
public class DzhCoreTest {

    /**
     * Set afresh before each test, so the URLs configLoaded stores are in place before any screen
     * opens.
     */
    private MWinner app;
    /**
     * Only loggedInBoundScreen assigns this; it stays null in other tests, and stopService
     * destroys it after the test that built it.
     */
    private ServiceController<MWinnerService> service;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** What the enterprise start (ConfigLoadTask) keeps from the URL table before any dzh screen opens. */
    @Before
    public void configLoaded() {
        app = (MWinner) RuntimeEnvironment.getApplication();
        app.setLoginUrl("https://logon.quotefeed.example/product/qwmobile/login/logon.ashx");
        app.setSessionUrl("http://logon.quotefeed.example/product/QWmobile/login/getSessionID.ashx");
    }

    @After
    public void stopService() {
        // Most tests build no service, so the null check keeps stopService from failing for them.
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the main looper until done, for at most 15 s. */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is 60 seconds from now; each pass runs the main looper for 100 ms and
        // sleeps 20 ms, so replies posted from worker threads get delivered.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        // The condition is checked before the first pass, so one that already holds returns
        // without running the looper.
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    private static Intent withBundle(Class<?> screen, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null bundle gives an intent with no extra, which is how route(null) reaches the
        // default screen.
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Bundle bundle) {
        // setup takes the activity through create, start and resume, so the screen has run its
        // startup requests before the test touches it.
        return Robolectric.buildActivity(screen, withBundle(screen, bundle)).setup().get();
    }

    private static Bundle menu(int mainMenu, String key, Object value) {
        Bundle bundle = new Bundle();
        bundle.putInt("main_menu", mainMenu);
        // The value's type picks putInt or putString. A null value adds nothing, so menu(n, null,
        // null) carries only main_menu.
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value != null) {
            bundle.putString(key, (String) value);
        }
        return bundle;
    }

    private static Intent next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started screen, or null when none is left.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Returns null for a null intent, so assertions can compare against "nothing started"
        // without a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The service the screen started last (bindService also counts as a start here). */
    private static Intent startedService(Activity screen) {
        Intent last = null;
        // Drains the started-service queue and keeps only the last entry; earlier starts are
        // thrown away.
        for (Intent intent; (intent = Shadows.shadowOf(screen).getNextStartedService()) != null; ) {
            last = intent;
        }
        return last;
    }

    /** The SwitchActivity the screen started, and the main_menu/dialog_id it carries. */
    private static Bundle switchBundle(Activity screen) {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it saw. Waiting is needed because
        // some screens start SwitchActivity only after a reply.
        waitFor(() -> (started[0] = next(screen)) != null);
        Intent intent = started[0];
        assertEquals(SwitchActivity.class.getName(), target(intent));
        return intent.getBundleExtra("bundle");
    }

    // ---- SwitchActivity ------------------------------------------------------------------------

    private static Activity route(Bundle bundle) {
        // Only create is run: the router starts its target during creation, and the test reads
        // that intent straight after.
        return Robolectric.buildActivity(SwitchActivity.class, withBundle(SwitchActivity.class, bundle)).create().get();
    }

    @Test
    public void switchActivityRoutesOnMainMenu() {
        // the account info the calling screen loaded (BaseActivity.onCreate)
        app.setAccountInfo(new MemberInfo());
        // Each row pairs a bundle with the screen it must route to. main_menu 0 to 5 open the main
        // screens, 101 and dialog_id 6 or 11 open the enterprise login, 102 picks by title, and a
        // null bundle goes home.
        Object[][] routes = {
            {menu(0, null, null), HomeActivity.class},
            {menu(1, null, null), QuoteActivity.class},
            {menu(2, null, null), HKTopActivity.class},
            {menu(3, null, null), IndicesActivity.class},
            {menu(4, null, null), NewsActivity.class},
            {menu(5, null, null), EnterpriseTradeActivity.class},
            {menu(101, null, null), EnterpriseLoginActivity.class},
            {menu(0, "dialog_id", 6), EnterpriseLoginActivity.class},
            {menu(0, "dialog_id", 11), EnterpriseLoginActivity.class},
            {menu(102, "title", "2"), IPOListActivity.class},
            {menu(102, "title", "5"), DividendHistoryActivity.class},
            {menu(102, "title", "200"), NewsContentActivity.class},
            {null, HomeActivity.class},
        };
        Intent[] started = new Intent[routes.length];
        for (int i = 0; i < routes.length; i++) {
            // Every route must also start MWinnerService, which is checked for each router right
            // after its target screen.
            Activity router = route((Bundle) routes[i][0]);
            started[i] = next(router);
            assertEquals(String.valueOf(routes[i][0]), ((Class<?>) routes[i][1]).getName(), target(started[i]));
            assertEquals(MWinnerService.class.getName(), startedService(router).getComponent().getClassName());
        }
        // started[7] is the dialog_id 6 route and carries is_logout. started[9] (title "2")
        // carries page_id 36, and started[11] (title "200") carries category_id 71.
        assertTrue(started[7].getBundleExtra("bundle").getBoolean("is_logout"));
        assertEquals(36, started[9].getBundleExtra("bundle").getInt("page_id"));
        assertEquals(71, started[11].getBundleExtra("bundle").getInt("category_id"));
        // account types 2 and 3 (streaming) get the teletext screen
        app.getAccountInfo().setAccessLevel(2);
        assertEquals(TeletextActivity.class.getName(), target(next(route(menu(1, null, null)))));
        // main_menu 100 makes the router finish itself without starting any screen.
        Activity closing = route(menu(100, null, null));
        assertTrue(closing.isFinishing());
        assertNull(next(closing));
    }

    // ---- HomeActivity ---------------------------------------------------------------------------

    private static void tab(HomeActivity home, int button) {
        home.findViewById(button).performClick();
    }

    private static Intent tapRow(HomeActivity home, int row) {
        // The list is read again on each tap, so it reflects whichever tab is current.
        ListView list = (ListView) home.findViewById(R.id.list_view_home_menu);
        // position 0 is the hidden ad header
        list.performItemClick(null, row + 1, row + 1);
        // Returns and consumes the intent the row started, or null when the row opens a dialog
        // instead of a screen.
        return next(home);
    }

    @Test
    public void homeRowsOpenTheirScreens() {
        HomeActivity home = open(HomeActivity.class, null);
        // Rows of the starting tab in order; rows 5 to 7 all open ConstituentsActivity and differ
        // only in their bundle.
        Class<?>[] market = {QuoteActivity.class, StockChartActivity.class, LatestSearchActivity.class,
            MyPortfolioActivity.class, HKTopActivity.class, ConstituentsActivity.class, ConstituentsActivity.class,
            ConstituentsActivity.class, AHActivity.class, ForexActivity.class, StocksFinderActivity.class};
        for (int row = 0; row < market.length; row++) {
            assertEquals(market[row].getName(), target(tapRow(home, row)));
        }
        // Row 6 is tapped again to read its bundle: page_id 9.
        assertEquals(9, tapRow(home, 6).getBundleExtra("bundle").getInt("page_id"));
        // After this tab button the same positions open the fundamentals screens listed next.
        tab(home, R.id.button_market);
        Class<?>[] fundamentals = {IndicesActivity.class, NewsActivity.class, DividendHistoryActivity.class,
            BasicFundamentalsActivity.class, WeekHighLowActivity.class, IndustryTopTenActivity.class};
        for (int row = 0; row < fundamentals.length; row++) {
            assertEquals(fundamentals[row].getName(), target(tapRow(home, row)));
        }
        tab(home, R.id.button_trade);
        Class<?>[] my = {EnterpriseTradingActivity.class, EnterpriseOrderStatusActivity.class,
            EnterprisePortfolioActivity.class, EnterpriseInfoActivity.class, EnterpriseInfoActivity.class,
            MultifunctionActivity.class};
        for (int row = 0; row < my.length; row++) {
            assertEquals(my[row].getName(), target(tapRow(home, row)));
        }
        // Rows 3 and 4 both open EnterpriseInfoActivity. Row 4's bundle carries the "Market
        // Commentary" title and a URL ending in Commentary.aspx?lang=en.
        Bundle page = tapRow(home, 4).getBundleExtra("bundle");
        assertEquals("Market Commentary", page.getString("title"));
        assertTrue(page.getString("url").endsWith("Commentary.aspx?lang=en"));
        // On the settings tab, row 1 opens the disclaimer.
        tab(home, R.id.button_setting);
        assertEquals(DisclaimerActivity.class.getName(), target(tapRow(home, 1)));
        // the tab is kept for the next visit
        assertEquals(3, SettingsHelper.loadSettings(home).getHomeTab());
    }

    @Test
    public void languageDialogSavesTheLanguage() {
        HomeActivity home = open(HomeActivity.class, null);
        tab(home, R.id.button_setting);
        // Row 0 of the settings tab starts no screen; it opens the language dialog instead.
        assertNull(tapRow(home, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Choosing item 2 closes the dialog and saves 2 as the language setting.
        Shadows.shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertEquals(2, SettingsHelper.loadSettings(home).getLanguage());
    }

    @Test
    public void autoLoginRunsOncePerProcess() {
        // A saved member with an MD5 password and autoLogin set makes HomeActivity log in as soon
        // as it opens.
        MemberInfo saved = new MemberInfo();
        saved.setUserId("1001234");
        saved.setPassword(AppUtils.md5Hex("pass1234"));
        saved.setAutoLogin(true);
        SettingsHelper.saveMemberInfo(app, saved);
        open(HomeActivity.class, null);
        waitFor(app::isLoggedIn);
        assertEquals("10002", app.getAccountInfo().getMemberId());
        // Clearing the flag and opening home again must send no second request (currentRequest
        // stays null), so the auto-login is not repeated.
        app.setLoggedIn(false);
        HomeActivity again = open(HomeActivity.class, null);
        assertNull(again.currentRequest);
        assertFalse(app.isLoggedIn());
    }

    // ---- LoginActivity ---------------------------------------------------------------------------

    private LoginActivity logIn(String user, String password) {
        // logIn only submits the form; each caller waits for its own outcome.
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void loginAndLogout() {
        LoginActivity login = logIn("1001234", "pass1234");
        waitFor(app::isLoggedIn);
        assertEquals("10002", app.getAccountInfo().getMemberId());
        // The saved password is the MD5 hex of what was typed, not the plain text.
        assertEquals(AppUtils.md5Hex("pass1234"), SettingsHelper.loadMemberInfo(app).getPassword());
        assertEquals(0, switchBundle(login).getInt("main_menu"));

        // A second LoginActivity opened while logged in shows the logout button.
        LoginActivity logout = open(LoginActivity.class, null);
        assertEquals(View.VISIBLE, logout.findViewById(R.id.button_logout).getVisibility());
        logout.findViewById(R.id.button_logout).performClick();
        // Logout clears the account info to null. The screen then routes with dialog_id 6.
        waitFor(() -> app.getAccountInfo() == null);
        assertFalse(app.isLoggedIn());
        assertEquals(6, switchBundle(logout).getInt("dialog_id"));
    }

    @Test
    public void wrongPasswordOrFreeMemberFailsTheLogin() {
        LoginActivity login = logIn("1001234", "wrong");
        // progressDialog going back to null marks that the reply has been handled.
        waitFor(() -> login.progressDialog == null);
        assertFalse(app.isLoggedIn());
        // A wrong password still leaves account info behind, with valid "0", and the screen still
        // routes to main_menu 0.
        assertEquals("0", app.getAccountInfo().getValid());
        assertEquals(0, switchBundle(login).getInt("main_menu"));
        // access level 1 (free member): a valid reply that still counts as a failed login
        LoginActivity free = logIn("free", "free1234");
        waitFor(() -> free.progressDialog == null);
        assertEquals("1", app.getAccountInfo().getValid());
        assertEquals(1, app.getAccountInfo().getAccessLevel());
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void memberNotActivatedRequestsTheActivationMail() {
        LoginActivity login = logIn("newuser", "newuser1");
        // A member who is not activated gets an alert whose input field is filled with the
        // account's mail address.
        waitFor(() -> login.alertDialog != null && login.alertDialog.isShowing());
        assertEquals("newuser@mail.example", login.inputText.getText().toString());
        ((AlertDialog) login.alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button requests the activation mail. Success is shown as a new alert with
        // this message, and the member stays logged out.
        String success = login.getString(R.string.account_activation_message_success);
        waitFor(() -> login.alertDialog != null && login.alertDialog.isShowing()
                && success.equals(String.valueOf(Shadows.shadowOf((AlertDialog) login.alertDialog).getMessage())));
        assertFalse(app.isLoggedIn());
    }

    // ---- MWinnerService ---------------------------------------------------------------------------

    /** Logs in, opens the chart screen (it has the indices bar) and binds it to the started service. */
    private StockChartActivity loggedInBoundScreen() {
        // Logging in makes LoginActivity start SwitchActivity. Routing that bundle captures the
        // MWinnerService start intent.
        LoginActivity login = logIn("demo", "demo1234");
        waitFor(app::isLoggedIn);
        Intent started = startedService(route(next(login).getBundleExtra("bundle")));
        // The service is built from the captured intent and started once. Registering its binder
        // lets the screen's bindService reach it.
        service = Robolectric.buildService(MWinnerService.class, started).create().startCommand(0, 1);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MWinnerService.class), service.get().onBind(started));
        return open(StockChartActivity.class, null);
    }

    @Test
    public void pushFeedIndicesReachTheBoundScreen() {
        StockChartActivity chart = loggedInBoundScreen();
        // Waits for the push feed to put an IndexQuote under "110000", then for the indices bar to
        // show that quote's last price.
        waitFor(() -> app.getExchangeMap().get("110000") instanceof IndexQuote);
        IndexQuote hsi = (IndexQuote) app.getExchangeMap().get("110000");
        TextView last = (TextView) chart.findViewById(R.id.layout_indices_bar).findViewById(R.id.text_view_indices_last);
        waitFor(() -> hsi.getLast().equals(last.getText().toString()));
    }

    @Test
    public void loginElsewhereForcesLogout() throws Exception {
        StockChartActivity chart = loggedInBoundScreen();
        // the same member logs in on another device
        AppUtils.httpGet(app, ServiceUrls.getLoginUrl("demo", AppUtils.md5Hex("demo1234")));
        // a start with dialog 9 (alert settings saved) wakes the service's session check
        Intent wake = startedService(route(menu(0, "dialog_id", 9)));
        // Drains the screens SwitchActivity opened, so that the next intent read from the chart
        // comes from the session check.
        while (next(chart) != null) {
            // the screens that SwitchActivity opened
        }
        // The wake intent is delivered as the second start command. Because the member logged in
        // elsewhere, the session check routes with dialog_id 11 and ends the login.
        service.withIntent(wake).startCommand(0, 2);
        assertEquals(11, switchBundle(chart).getInt("dialog_id"));
        assertFalse(app.isLoggedIn());
    }

    // ---- BaseActivity -----------------------------------------------------------------------------

    @Test
    public void mainMenuBarAndOptionsMenu() {
        HomeActivity home = open(HomeActivity.class, null);
        // The six main-menu buttons must route with main_menu 0 to 5, in this order.
        int[] buttons = {R.id.main_menu_button_home, R.id.main_menu_button_quote, R.id.main_menu_button_top20,
            R.id.main_menu_button_indices, R.id.main_menu_button_news, R.id.main_menu_button_trade};
        for (int menu = 0; menu < buttons.length; menu++) {
            home.findViewById(buttons[menu]).performClick();
            assertEquals(menu, switchBundle(home).getInt("main_menu"));
        }
        // The settings item routes to main_menu 0, and about opens the disclaimer.
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(0, switchBundle(home).getInt("main_menu"));
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_about);
        assertEquals(DisclaimerActivity.class.getName(), target(next(home)));
        // not logged in: the logout item logs out locally, with no request
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_login);
        assertNull(home.currentRequest);
        assertEquals(6, switchBundle(home).getInt("dialog_id"));
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_quit_app);
        ((AlertDialog) home.alertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so the quit confirmation can finish the screen and stop
        // MWinnerService.
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertEquals(MWinnerService.class.getName(),
                Shadows.shadowOf(home).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void refreshResendsTheLastRequest() {
        ForexActivity forex = open(ForexActivity.class, null);
        // Waits until the first request has finished and its dialog is hidden, so the refresh
        // starts from a finished task.
        waitFor(() -> !forex.loadingDialog.isShowing() && forex.currentRequest.getStatus() == AsyncTask.Status.FINISHED);
        RequestTask first = forex.currentRequest;
        String[] codes = forex.refreshCodes;
        Shadows.shadowOf(forex).clickMenuItem(R.id.menu_refresh);
        assertTrue(forex.loadingDialog.isShowing());
        // Refresh shows the loading dialog again, starts a new RequestTask and keeps the same
        // refresh codes.
        assertTrue(forex.currentRequest != first);
        waitFor(() -> !forex.loadingDialog.isShowing());
        assertEquals(Arrays.asList(codes), Arrays.asList(forex.refreshCodes));
    }

    @Test
    public void idleSessionEndsWithTheIdleDialog() {
        logIn("1001234", "pass1234");
        waitFor(app::isLoggedIn);
        DisplaySettings settings = SettingsHelper.loadSettings(app);
        // With 3000 ms of idle time, the first CHECK_SESSION broadcast shows nothing. After the
        // looper's clock moves on 3 seconds, the next broadcast shows the idle message.
        settings.setIdleTime(3000);
        SettingsHelper.saveSettings(app, settings);
        HomeActivity home = open(HomeActivity.class, null);
        Intent check = new Intent("com.valletro.android.bs.action.CHECK_SESSION");
        app.sendBroadcast(check);
        ShadowLooper.idleMainLooper();
        assertTrue(home.alertDialog == null || !home.alertDialog.isShowing());
        // three seconds without a touch
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        app.sendBroadcast(check);
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.home_menu_idle_message),
                String.valueOf(Shadows.shadowOf((AlertDialog) home.alertDialog).getMessage()));
        ((AlertDialog) home.alertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the idle message logs out and routes with dialog_id 18.
        ShadowLooper.idleMainLooper();
        assertFalse(app.isLoggedIn());
        assertEquals(18, switchBundle(home).getInt("dialog_id"));
    }

    @Test
    public void pushAlertsOpenTheirScreenOrAskForTheVersion() {
        HomeActivity home = open(HomeActivity.class, null);
        Intent alert = new Intent("com.valletro.android.bs.action.ALERT_MESSAGE");
        // Alert type "1" shows the pushed message. Its negative button opens the IPO list with
        // page_id 35.
        alert.putExtra("alert_type", "1");
        alert.putExtra("message", "IPO subscription opens");
        app.sendBroadcast(alert);
        ShadowLooper.idleMainLooper();
        assertEquals("IPO subscription opens", String.valueOf(Shadows.shadowOf((AlertDialog) home.alertDialog).getMessage()));
        ((AlertDialog) home.alertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent ipo = next(home);
        assertEquals(IPOListActivity.class.getName(), target(ipo));
        assertEquals(35, ipo.getBundleExtra("bundle").getInt("page_id"));
        // type 6: a new version is out; the version request reads it ("version|store") from the feed
        alert.putExtra("alert_type", "6");
        app.sendBroadcast(alert);
        // Type "6" fetches the version. Only the part before '|' is kept as the latest version.
        waitFor(() -> !app.getLatestVersion().isEmpty());
        assertFalse(app.getLatestVersion().contains("|"));
    }

    // ---- RequestTask ------------------------------------------------------------------------------

    /** A server whose first answers fail (status 500), then answer body. */
    private static HttpServer flakyServer(int failures, String body, AtomicInteger hits) throws Exception {
        // Port 0 picks a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // The counter counts every hit; the first `failures` hits get status 500 and later
            // ones 200. With Integer.MAX_VALUE as the limit, every hit fails.
            exchange.sendResponseHeaders(hits.incrementAndGet() <= failures ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void requestsAreRetriedThenReportedAsNetworkError() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        AtomicInteger hits = new AtomicInteger();
        AtomicInteger downHits = new AtomicInteger();
        HttpServer flaky = flakyServer(2, "2.0|market://details", hits);
        HttpServer down = flakyServer(Integer.MAX_VALUE, "", downHits);
        try {
            // two failures, then the version: a newer one is offered
            new RequestTask(home).execute("54", "http://127.0.0.1:" + flaky.getAddress().getPort() + "/getversion.ashx");
            waitFor(() -> home.alertDialog != null && home.alertDialog.isShowing());
            assertEquals("2.0", app.getLatestVersion());
            assertEquals(3, hits.get());
            assertEquals(home.getString(R.string.upgrade_alert_title),
                    String.valueOf(Shadows.shadowOf((AlertDialog) home.alertDialog).getTitle()));
            // four failures: the network error dialog
            String downUrl = "http://127.0.0.1:" + down.getAddress().getPort() + "/GetForex.ashx";
            // Request code 28 against the always-failing server is tried four times before the
            // network error dialog shows.
            new RequestTask(home).execute("28", downUrl);
            waitFor(() -> home.getString(R.string.network_error).equals(
                    String.valueOf(Shadows.shadowOf((AlertDialog) home.alertDialog).getMessage())));
            assertEquals(4, downHits.get());
            // a failed watch list refresh (code 2) shows nothing
            home.alertDialog.dismiss();
            // Code 2 is also tried four times (8 hits in all), but its failure shows no dialog.
            RequestTask refresh = new RequestTask(home);
            refresh.execute("2", downUrl);
            waitFor(() -> refresh.getStatus() == AsyncTask.Status.FINISHED);
            // The looper is run after the task finishes so any failure handling posted to it has
            // run before the dialog is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(8, downHits.get());
            assertFalse(home.alertDialog.isShowing());
        } finally {
            // Both servers are stopped at once in finally, so a failed assertion does not leave
            // them bound.
            flaky.stop(0);
            down.stop(0);
        }
    }

    @Test
    public void secondLevelMenuIsReadFromTheMenuFeed() {
        EnterpriseMultiFunctionActivity menu = open(EnterpriseMultiFunctionActivity.class, null);
        ListView list = (ListView) menu.findViewById(R.id.list_view_channel_list);
        // The menu feed gives two first-level items. Tapping position 1 must replace them with two
        // second-level entries, the first "IPO financing offer", and show no error dialog.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // "Promotions" has no type: it opens the second level (request 64, section Promote)
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter().getCount() == 2
                && "IPO financing offer".equals(((HomeItem) list.getAdapter().getItem(0)).text));
        assertTrue(menu.alertDialog == null || !menu.alertDialog.isShowing());
    }
}
