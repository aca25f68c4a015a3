/*
 * Drives the BS home screen from the app launcher under Robolectric and checks what its settings,
 * disclaimer, Fin-TV, promotion and branch screens do with the StandInServer's data. Most steps
 * click a view or a list row, take the Intent the screen started with nextScreen and build that
 * screen with open; both helpers come from BsTradingTest. The login flags in AppConfig are static
 * and shared between tests, so they are cleared before and after each test. The settings
 * SharedPreferences are read directly to check what a tap saved.
 */
package com.valletro.android.bs;

import static com.valletro.android.bs.BsTradingTest.nextScreen;
import static com.valletro.android.bs.BsTradingTest.open;
import static com.valletro.android.bs.BsTradingTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.maps.MapView;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.view.DataRefreshView;
import com.valletro.dzh.view.SettingLanguageView;
import com.valletro.dzh.view.SettingView;
import com.valletro.dzh.view.StockMainMenuSearchScreen;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Valletro;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The BS home screen's jobs from the app's start (Valletro -> InitScreen -> MainView): settings
 * (language, data refresh, the older settings pages), disclaimer, Fin-TV, promotions, branches,
 * against the stand-in server's menus and branch list.
 */
@RunWith(RobolectricTestRunner.class)
public class BsHomeTest {

    private Locale savedLocale;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every screen the tests open loads its menus and lists from
        // it.
        StandInServer.start();
    }

    /** Like a new process, before and after each test: nobody logged in; the device locale kept. */
    @Before
    public void newProcess() {
        savedLocale = Locale.getDefault();
        // Both flags are static, so a login from an earlier test would otherwise send the Trading
        // button and the settings rows down the logged-in path.
        AppConfig.tradeAvailable = false;
        AppConfig.loggedIn = false;
    }

    @After
    public void restore() {
        // Clears the login flags again, so a login made in this test does not reach the next one.
        newProcess();
        Locale.setDefault(savedLocale);
    }

    /**
     * Builds only the launcher with create, then opens the screen it starts (InitScreen) and the
     * screen that one starts, which the return type expects to be MainView.
     */
    private static MainView home() throws Exception {
        Activity launcher = Robolectric.buildActivity(Valletro.class).create().get();
        return open(nextScreen(open(nextScreen(launcher))));
    }

    /** Clicks the view and opens the screen it starts. */
    private static <T extends Activity> T click(Activity from, int id) throws Exception {
        // T is inferred from the caller's variable; a view that starts no screen makes nextScreen
        // fail on its timeout.
        from.findViewById(id).performClick();
        return open(nextScreen(from));
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.simple_list_view);
    }

    /** Taps the row of the screen's list; returns the screen it starts (null: none). */
    private static Intent row(Activity screen, int row) {
        list(screen).performItemClick(null, row, row);
        // getNextStartedActivity takes the Intent off the queue, so a later nextScreen on this
        // screen sees only later starts; null means the tap started nothing, as with a promotion
        // menu row.
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    private static String text(ListView list, int row) {
        // Map rows give their Text entry and other rows their own string form; String.valueOf
        // turns a missing entry into the text null instead of throwing.
        Object item = list.getItemAtPosition(row);
        return String.valueOf(item instanceof Map ? ((Map<?, ?>) item).get("Text") : item);
    }

    private static void back(Activity screen) {
        // Sends only the key-down event, which the screens' onKeyDown acts on; the tests then
        // check what the screen did: finished, started another screen or swapped its list back.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String screenOf(Intent intent) {
        // Needs an explicit Intent; a dial Intent has no component, so it is checked through its
        // action and data instead.
        return intent.getComponent().getClassName();
    }

    private static android.content.SharedPreferences settings() {
        // Holds languageId and dataRefreshIndex as the settings screens save them.
        return RuntimeEnvironment.getApplication().getSharedPreferences("valletro_settings", Context.MODE_PRIVATE);
    }

    private static BSSettingView settingsOf(MainView home) throws Exception {
        return click(home, R.id.bs_title_bar_right_img_btn);
    }

    /** The login the settings ask for before the data refresh row: LoginProxyView -> LoginView -> the trading hub. */
    private static TradingSystemTradeView loginFromTheSettings(BSSettingView settings) throws Exception {
        // Logged out, row 2 shows a please-login dialog instead of starting a screen, so the
        // returned Intent is ignored.
        row(settings, 2);
        AlertDialog please = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.bs_please_login_first), String.valueOf(Shadows.shadowOf(please).getMessage()));
        please.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent proxy = nextScreen(settings);
        assertEquals(LoginProxyView.class.getName(), screenOf(proxy));
        LoginView login = open(nextScreen(open(proxy)));
        login.usernameField.setText("1001234");
        login.passwordField.setText("pass1234");
        login.findViewById(R.id.bs_login_layout_login_btn).performClick();
        // Waits for a new message dialog after the login tap: not the please-login dialog,
        // showing, and not the progress dialog shown while the request runs. Its OK then starts
        // the trading hub.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != please
            && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        return open(nextScreen(login));
    }

    /** Logs in from the settings, goes home and opens the data refresh row. */
    private static BSDataRefreshView refreshScreen() throws Exception {
        // Logs in first, since the refresh row opens its screen only when logged in; back from the
        // hub starts a home screen, and its settings lead on to that row.
        TradingSystemTradeView hub = loginFromTheSettings(settingsOf(home()));
        back(hub);
        BSSettingView settings = settingsOf(open(nextScreen(hub)));
        Intent refresh = row(settings, 2);
        assertEquals(BSDataRefreshView.class.getName(), screenOf(refresh));
        return open(refresh);
    }

    @Test
    public void chosenLanguageIsStoredAndTheNextScreensTakeIt() throws Exception {
        BSSettingView settings = settingsOf(home());
        // Three rows: the language list at 0 and the data refresh row at 2.
        assertEquals(3, list(settings).getCount());
        BSSettingLanguageView languages = open(row(settings, 0));
        // Row 2 of the language list stores languageId 2 and shows a one-button confirmation
        // dialog.
        row(languages, 2);
        assertEquals(2, settings().getInt("languageId", -1));
        assertEquals(languages.getString(R.string.language_change_confim),
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_onebutton_text)).getText().toString());
        back(languages);
        // Back starts a new settings screen and its left button a new home, so the chosen locale
        // applies to the screens built after the choice: traditional Chinese labels on home, and
        // the Fin-TV rows in that language once the list arrives.
        BSSettingView again = open(nextScreen(languages));
        MainView home = click(again, R.id.bs_title_bar_left_img_btn);
        assertEquals(Locale.TRADITIONAL_CHINESE, home.getResources().getConfiguration().locale);
        assertEquals("財經台", ((TextView) home.findViewById(R.id.bs_main_layout_img_view_fin_tv)).getText().toString());
        FinancialVideoView finTv = click(home, R.id.bs_main_layout_img_view_fin_tv);
        waitUntil(() -> list(finTv).getCount() == 3);
        assertEquals("財經台直播", text(list(finTv), 0));
    }

    @Test
    public void dataRefreshAsksForTheLoginFirstThenSavesTheChosenOption() throws Exception {
        BSDataRefreshView refresh = refreshScreen();
        ListView options = refresh.findViewById(R.id.simple_list_view);
        assertEquals(AppConfig.dataRefreshAttributes.length, options.getCount());
        // Option 1 is saved as dataRefreshIndex 1 and at once makes the refresh interval 0.
        options.performItemClick(null, 1, 1);
        assertEquals(1, settings().getInt("dataRefreshIndex", 0));
        assertEquals(0, AppConfig.getRefreshInterval());
        back(refresh);
        BSSettingView settings = open(nextScreen(refresh));
        // A new refresh screen marks the stored index as selected in its adapter.
        assertEquals(1, ((BSDataRefreshView) open(row(settings, 2))).adapter.getSelectedIndex());
        // Logged in, the home screen's Trading button goes straight to the trading hub.
        MainView home = home();
        // AppConfig.loggedIn is still set from refreshScreen, so LoginProxyView skips the login,
        // starts the hub and finishes.
        home.findViewById(R.id.bs_main_layout_img_view_trading_sys).performClick();
        LoginProxyView proxy = open(nextScreen(home));
        assertEquals(TradingSystemTradeView.class.getName(), screenOf(nextScreen(proxy)));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void olderSettingsPagesLeadFromOneAnotherBackToTheQuoteMenu() throws Exception {
        BSDataRefreshView refresh = refreshScreen();
        // Leads to the older SettingView rather than BSSettingView.
        refresh.onSettingButton();
        SettingView settings = open(nextScreen(refresh));
        assertEquals(3, list(settings).getCount());
        SettingLanguageView languages = open(row(settings, 0));
        // On the older language list, row 1 starts the same list again and stores languageId 1.
        assertEquals(SettingLanguageView.class.getName(), screenOf(row(languages, 1)));
        assertEquals(1, settings().getInt("languageId", -1));
        back(languages);
        assertEquals(SettingView.class.getName(), screenOf(nextScreen(languages)));
        DataRefreshView older = open(row(settings, 2));
        assertEquals(View.GONE, older.findViewById(R.id.login_shenqing_btn).getVisibility());
        back(older);
        assertEquals(SettingView.class.getName(), screenOf(nextScreen(older)));
        // Back from the older settings starts the quote menu with its four rows.
        back(settings);
        StockMainMenuSearchScreen quoteMenu = open(nextScreen(settings));
        assertEquals(4, list(quoteMenu).getCount());
    }

    @Test
    public void disclaimerShowsThePageOfTheLanguageAndAgreeLeadsToTheLogin() throws Exception {
        MainView home = home();
        DisclaimerView disclaimer = open(new Intent(home, DisclaimerView.class));
        // The disclaimer WebView loads the English asset page; the asset is also opened to show
        // the file exists in the app.
        String page = Shadows.shadowOf((WebView) disclaimer.findViewById(R.id.bs_dc_layout_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/bs_disclaimer_en.html", page);
        assertNotNull(disclaimer.getAssets().open("bs_disclaimer_en.html"));
        // Agree starts LoginProxyView; on a second disclaimer, disagree starts MainView and
        // finishes.
        disclaimer.findViewById(R.id.bs_dc_layout_agree).performClick();
        assertEquals(LoginProxyView.class.getName(), screenOf(nextScreen(disclaimer)));
        DisclaimerView again = open(new Intent(home, DisclaimerView.class));
        again.findViewById(R.id.bs_dc_layout_disagree).performClick();
        assertEquals(MainView.class.getName(), screenOf(nextScreen(again)));
        assertTrue(again.isFinishing());
    }

    @Test
    public void finTvListsTheMenuAndItsRowsPlayTheVideoOrDial() throws Exception {
        FinancialVideoView finTv = click(home(), R.id.bs_main_layout_img_view_fin_tv);
        waitUntil(() -> list(finTv).getCount() == 3);
        assertEquals("Market wrap replay", text(list(finTv), 1));
        // Row 1 plays a video: its Intent carries the video address as data, and BSPlayVideoView
        // plays it on creation. Row 2 starts an ACTION_DIAL Intent instead.
        Intent play = row(finTv, 1);
        assertEquals("http://www.broker.example/video/market-wrap.mp4", play.getDataString());
        BSPlayVideoView player = open(play);
        VideoView video = player.findViewById(R.id.bs_video_player);
        assertEquals("http://www.broker.example/video/market-wrap.mp4", Shadows.shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        back(player);
        assertTrue(player.isFinishing());
        Intent dial = row(finTv, 2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:85228881234", dial.getDataString());
    }

    private static PromotionView promotions() throws Exception {
        PromotionView promotions = click(home(), R.id.bs_main_layout_img_view_promotion);
        waitUntil(() -> list(promotions).getCount() == 4);
        return promotions;
    }

    @Test
    public void promotionPageRowOpensTheWebScreenAndAMenuRowItsSecondaryListUntilBack() throws Exception {
        PromotionView promotions = promotions();
        ListAdapter primary = list(promotions).getAdapter();
        // A page row: starts BSWebScreen with the address in the url extra and the offer title in
        // its title bar.
        Intent page = row(promotions, 0);
        assertEquals("https://www.brokerage.example/portal.web/trading_mobile/VendorIPO.aspx", page.getStringExtra("url"));
        BSWebScreen web = open(page);
        assertEquals("IPO financing offer", ((TextView) web.findViewById(R.id.bs_title_bar_txt)).getText().toString());
        // A menu row starts nothing and swaps the list to a secondary adapter of two rows once it
        // loads.
        assertNull(row(promotions, 1));
        waitUntil(() -> list(promotions).getCount() == 2);
        assertEquals("Terms and conditions", text(list(promotions), 1));
        // The first back puts back the same primary adapter object and keeps the screen open; only
        // the second back starts MainView.
        back(promotions);
        assertSame(primary, list(promotions).getAdapter());
        assertFalse(promotions.isFinishing());
        back(promotions);
        assertEquals(MainView.class.getName(), screenOf(nextScreen(promotions)));
    }

    @Test
    public void emptySecondaryMenuShowsNoRowsAndBackReturnsToThePromotions() throws Exception {
        PromotionView promotions = promotions();
        row(promotions, 3);
        // Row 3's secondary menu is empty, so the wait checks the adapter swap itself; a count of
        // zero alone could not tell that the load finished.
        waitUntil(() -> list(promotions).getAdapter() == promotions.secondaryAdapter && promotions.secondaryAdapter != null);
        assertEquals(0, list(promotions).getCount());
        back(promotions);
        assertEquals(4, list(promotions).getCount());
    }

    @Test
    public void branchMarkerOpensTheBranchDetailWhoseTelephoneDials() throws Exception {
        BranchesMapView map = click(home(), R.id.bs_main_layout_img_view_branches);
        MapView mapView = map.mapView;
        // The overlay is added only once the branch list arrives, hence the wait.
        waitUntil(() -> !mapView.getOverlays().isEmpty());
        BranchOverlay branches = (BranchOverlay) mapView.getOverlays().get(0);
        assertEquals(3, branches.size());
        // Focusing item 1 shows the popup bubble with that branch's title; clicking the popup
        // opens its detail screen, whose telephone field starts a dial Intent.
        branches.setFocus(branches.createItem(1));
        assertEquals(View.VISIBLE, map.popupView.getVisibility());
        assertEquals("Mong Kok", ((TextView) map.popupView.findViewById(R.id.text_view_map_bubble_title)).getText().toString());
        map.popupView.performClick();
        BranchesDetailView detail = open(nextScreen(map));
        assertEquals("688 Nathan Road, Kowloon", ((TextView) detail.findViewById(R.id.branche_address)).getText().toString());
        assertEquals("2888 2002", ((TextView) detail.findViewById(R.id.branche_fax)).getText().toString());
        detail.findViewById(R.id.branche_tel).performClick();
        Intent dial = nextScreen(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2888 1002", dial.getDataString());
    }
}
