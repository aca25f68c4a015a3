package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtils;
import com.valletro.android.EnterpriseActivities;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.data.ResponseParser;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.QuoteData;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The dzh quote and chart screens (QuoteActivity, charts, US and A-share quotes, fundamentals,
 * landing and help pages) against the stand-in quote feed, each opened as the app opens it after
 * the quote member login.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteChartScreensTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Runs the main looper until done, for at most 15 s. */
    static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
    }

    /**
     * What the enterprise start keeps of the quote feed's URL table (ConfigLoadTask), then the quote
     * member login of LoginActivity; returns the login screen, which has opened the main menu.
     */
    static LoginActivity login(String user, String password) throws Exception {
        MWinner app = (MWinner) RuntimeEnvironment.getApplication();
        ResponseParser urls = new ResponseParser(new String(AppUtils.httpGet(app, ServiceUrls.appUrlUrl())));
        app.setUserId(urls.getValue("Login"));
        app.setPassword(urls.getValue("SessionIDAndTS"));
        app.setApiHost(urls.getValue("DelayQuote"));
        app.setStreamUrl(urls.getValue("DelayTop20"));
        app.setDelayWatchListUrl(urls.getValue("DelayWatchList"));
        app.setClientId(urls.getValue("DelayNewsHeadline"));
        app.setChannel(urls.getValue("DelayNewsContent"));
        app.setRegion(urls.getValue("RTQuote"));
        app.setDeviceToken(urls.getValue("RTTop20"));
        app.setTheme(urls.getValue("RTWatchList"));
        app.setDisplayName(urls.getValue("RTNewsHeadline"));
        app.setExchangeCode(urls.getValue("RTNewsContent"));
        app.setAuthToken(urls.getValue("Index"));
        app.setSessionKey(urls.getValue("StockSearch"));
        app.setServerAddress(urls.getValue("ChartUrl"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Shadows.shadowOf(login).getNextStartedActivity();
        if (app.isLoggedIn()) {
            // the screens of a logged-in member bind the service that the main menu started
            Intent started = new Intent(app, MWinnerService.class);
            service = Robolectric.buildService(MWinnerService.class, started).create().startCommand(0, 1);
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MWinnerService.class), service.get().onBind(started));
        }
        return login;
    }

    static ServiceController<MWinnerService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The screen the activity started, which must be the expected one. */
    static Intent started(Activity from, Class<?> expected) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The started screen's "bundle" extra (before the screen reads it). */
    static Bundle extras(Activity from, Class<?> expected) {
        return started(from, expected).getBundleExtra("bundle");
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The main menu bar's quote button (main menu 1): SwitchActivity opens the quote screen. */
    static <T extends Activity> T quoteMenu(Activity from, Class<T> expected) throws Exception {
        AppUtils.openMainMenuFlag(from, 1, false);
        return follow(follow(from, SwitchActivity.class), expected);
    }

    static <T extends Activity> T open(Class<T> screen, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Every text under the view, joined by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Types the code into the StockCodeDialog that the view opens and presses OK. */
    static void enterCode(View input, String code) {
        input.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(code);
        ((Button) content.getChildAt(1)).performClick();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }


    /**
     * Gives the chart view the size of a layout pass, 300 x 150 (Robolectric's WebView takes no
     * size), and returns the source of the chart image it then shows.
     */
    static String chart(View chart) throws Exception {
        Method sizeChanged = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
        sizeChanged.setAccessible(true);
        sizeChanged.invoke(chart, 300, 150, 0, 0);
        waitFor(() -> Shadows.shadowOf((WebView) chart).getLastLoadDataWithBaseURL() != null);
        String html = Shadows.shadowOf((WebView) chart).getLastLoadDataWithBaseURL().data;
        int src = html.indexOf("src=\"") + 5;
        return html.substring(src, html.indexOf('"', src));
    }

    /** The chart image the stand-in draws for the URL: a PNG. */
    static void assertImage(String url) throws Exception {
        byte[] png = AppUtils.httpGet(RuntimeEnvironment.getApplication(), url);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    /** The texts of quote_item_1 to quote_item_n. */
    static String items(Activity screen, int n) {
        StringBuilder all = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            all.append(texts(screen.findViewById(screen.getResources().getIdentifier("quote_item_" + i, "id",
                    screen.getPackageName()))));
        }
        return all.toString();
    }

    static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else {
            bundle.putString(key, (String) value);
        }
        return bundle;
    }

    // ---- QuoteActivity ------------------------------------------------------------------------------

    /** A member without real-time access (failed login): the delayed snapshot, its 12 fields and chart. */
    @Test
    public void delayedQuoteShowsTwelveFieldsChartAndWarrantUnderlying() throws Exception {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "5");
        waitFor(() -> text(quote, R.id.text_view_name).equals("HSBC HOLDINGS"));
        assertEquals("00005.HK", text(quote, R.id.text_view_input));
        assertEquals("+0.400(+0.64%)", text(quote, R.id.text_view_rise_drop));
        assertEquals(quote.getString(R.string.delay_15_mins), text(quote, R.id.text_view_method));
        assertEquals("Open|62.200|Prev. Close|62.100|Volume|18450000|Turnover|1152000000|EPS|5.820|P/E|10.74|"
                + "Yield|5.04|Div. Payout|54.12|Market Cap|1168.13B|Lot Size|400|52-Week Low|48.35|52-Week High|68.80|",
                items(quote, 12));
        String image = chart(quote.findViewById(R.id.web_view_chart));
        assertTrue(image, image.contains("stockid=5.HK"));
        assertImage(image);

        enterCode(quote.findViewById(R.id.text_view_input), "12345");
        waitFor(() -> text(quote, R.id.text_view_input).equals("12345.HK"));
        assertEquals("Underlying|00005|", texts(quote.findViewById(R.id.quote_item_5)));
        quote.findViewById(R.id.quote_item_5).performClick();
        assertEquals("5", extras(quote, QuoteActivity.class).getString("symbol"));
    }

    /** Add to portfolio, bid/ask to the order screen, news, fundamentals and the chart screen. */
    @Test
    public void quoteButtonsOpenPortfolioOrderNewsFundamentalsAndChart() throws Exception {
        DisplaySettings chinese = SettingsHelper.loadSettings(RuntimeEnvironment.getApplication());
        chinese.setLanguage(2);
        SettingsHelper.saveSettings(RuntimeEnvironment.getApplication(), chinese);
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "700");
        waitFor(() -> text(quote, R.id.text_view_input).equals("00700.HK"));
        ToggleButton add = (ToggleButton) quote.findViewById(R.id.button_add);
        add.performClick();
        assertEquals(quote.getString(R.string.add_to_my_portfolio), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isChecked() && !add.isEnabled());

        quote.findViewById(R.id.button_ask).performClick();
        Bundle order = extras(quote, EnterpriseActivities.tradingActivity);
        assertEquals(700, order.getInt("symbol"));
        assertEquals(false, order.getBoolean("is_buy", true));
        quote.findViewById(R.id.button_news).performClick();
        assertEquals("700", extras(quote, CompanyNewsListActivity.class).getString("symbol"));
        quote.findViewById(R.id.button_info).performClick();
        BasicFundamentalsActivity info = follow(quote, BasicFundamentalsActivity.class);
        waitFor(() -> text(info, R.id.text_view_name).equals("TENCENT"));
        tap(quote.findViewById(R.id.web_view_chart));
        assertEquals("700", extras(quote, StockChartActivity.class).getString("symbol"));
    }

    /** A code not listed leaves the quote with a toast; a suspended stock's quote comes with a warning. */
    @Test
    public void unknownCodeIsRejectedAndSuspendedStockWarns() throws Exception {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "99999");
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        enterCode(quote.findViewById(R.id.text_view_input), "8222");
        waitFor(() -> text(quote, R.id.text_view_name).equals("EASTLAND TECH"));
        assertEquals(quote.getString(R.string.suspension),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    /**
     * Enterprise snapshot mode (access level 1): blank start with the quote meter, quotes by request
     * counted on the meter, the CAS popup opening by itself and its VCM page; the chart tap clears
     * the screen.
     */
    @Test
    public void enterpriseSnapshotModeCountsQuotesAndShowsCasVcm() throws Exception {
        QuoteActivity quote = quoteMenu(login("free", "free1234"), QuoteActivity.class);
        View meter = quote.findViewById(R.id.layout_enterprise_snapshot);
        assertEquals(View.VISIBLE, meter.getVisibility());
        waitFor(() -> text(quote, R.id.text_view_method).equals(quote.getString(R.string.real_time_by_request)));
        int before = Integer.parseInt(text(quote, R.id.text_view_quote_meter));
        enterCode(quote.findViewById(R.id.text_view_input), "700");
        waitFor(() -> text(quote, R.id.text_view_name).equals("TENCENT"));
        assertEquals(before + 1, Integer.parseInt(text(quote, R.id.text_view_quote_meter)));
        View popup = quote.findViewById(R.id.bubble_popup_1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("300.000/12.00K", text(quote, R.id.text_view_bubble_pop_up_iep_iev));
        assertEquals("287.280-317.520", text(quote, R.id.text_view_bubble_popup_cas_price_limit));
        quote.findViewById(R.id.button_bubble_popup_vcm).performClick();
        assertEquals(View.VISIBLE, quote.findViewById(R.id.layout_bubble_popup_vcm).getVisibility());
        assertEquals("272.160-332.640", text(quote, R.id.text_view_bubble_popup_vcm_price_limit));
        assertTrue(text(quote, R.id.text_view_bubble_popup_vcm_cooling_period).matches("\\d\\d:\\d\\d:\\d\\d-\\d\\d:\\d\\d:\\d\\d"));

        tap(quote.findViewById(R.id.web_view_chart));
        started(quote, StockChartActivity.class);
        assertEquals("", text(quote, R.id.text_view_name));
        assertEquals(View.GONE, popup.getVisibility());
    }

    // ---- charts -------------------------------------------------------------------------------------

    /** The last chart image the screen loaded (after a change it reloads without a new size). */
    static String image(Activity screen) {
        String html = Shadows.shadowOf((WebView) screen.findViewById(R.id.webView_chart)).getLastLoadDataWithBaseURL().data;
        int src = html.indexOf("src=\"") + 5;
        return html.substring(src, html.indexOf('"', src));
    }

    /**
     * The home menu's stock chart: the Hang Seng Index until a stock is chosen, its one-day period
     * delayed without a login; period and type buttons.
     */
    @Test
    public void stockChartDrawsTheIndexAndFollowsPeriodAndType() throws Exception {
        login("nobody", "x");
        StockChartActivity chart = open(StockChartActivity.class, null);
        String image = chart(chart.findViewById(R.id.webView_chart));
        assertTrue(image, image.contains("stockid=HSI.HK&period=2&") && image.contains("chartwidth=300&chartheight=150"));
        assertImage(image);
        chart.findViewById(R.id.button_1M).performClick();
        chart.findViewById(R.id.button_line).performClick();
        assertTrue(image(chart), image(chart).contains("period=5&") && image(chart).endsWith("&type=5" + ServiceUrls.default_chart_params_1));
        assertImage(image(chart));
        assertEquals(5, SettingsHelper.loadChartSettings(chart).getQuickPeriod());
    }

    /**
     * Landscape: the chart is square, the menu popup changes the period, the index and the stock,
     * and the settings window's indicator parameters reach the chart after OK.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeChartPopupsChangePeriodIndexStockAndIndicator() throws Exception {
        login("nobody", "x");
        StockChartActivity chart = open(StockChartActivity.class, bundle("symbol", "5"));
        assertTrue(chart(chart.findViewById(R.id.webView_chart)).contains("chartwidth=300&chartheight=300"));
        tap(chart.findViewById(R.id.webView_chart));
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.button_type_3M).performClick();
        assertTrue(image(chart), image(chart).contains("stockid=000005.HK&period=7&"));
        menu.findViewById(R.id.button_indices).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(image(chart), image(chart).contains("stockid=HSCEI.HK&"));
        assertImage(image(chart));
        enterCode(menu.findViewById(R.id.editText_code), "700");
        assertEquals("000700.HK", ((TextView) menu.findViewById(R.id.editText_code)).getText().toString());

        menu.findViewById(R.id.button_setting).performClick();
        View settings = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.button_setting1).performClick();
        Dialog params = ShadowDialog.getLatestDialog();
        enterCode(params.findViewById(R.id.editText_param1), "30");
        params.findViewById(R.id.param_ok).performClick();
        settings.findViewById(R.id.button_ok).performClick();
        assertTrue(image(chart), image(chart).contains("stockid=000700.HK&") && image(chart).contains("&indpara1=30&"));
    }

    // ---- US and A-share quotes ------------------------------------------------------------------------

    static void typeSymbol(Activity screen, String symbol) {
        EditText input = (EditText) screen.findViewById(R.id.edit_text_input);
        input.setText(symbol);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** A guest's US quote (request 50): fields, the symbol "1" rejected, the chart screen with the US chart. */
    @Test
    public void usQuoteForAGuestRejectsSymbolOneAndOpensTheUsChart() throws Exception {
        login("nobody", "x");
        USQuote2Activity quote = open(USQuote2Activity.class, null);
        waitFor(() -> text(quote, R.id.text_view_name).equals("INTL BUSINESS MACHINES"));
        assertEquals("IBM.US", text(quote, R.id.edit_text_input));
        assertEquals("+2.130(+0.96%)", text(quote, R.id.text_view_rise_drop));
        assertEquals("223.47", text(quote, R.id.text_view_bid_price));
        typeSymbol(quote, "1");
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("IBM.US", text(quote, R.id.edit_text_input));

        tap(quote.findViewById(R.id.web_view_chart));
        USStockChartActivity chart = follow(quote, USStockChartActivity.class);
        String image = chart(chart.findViewById(R.id.webView_chart));
        assertTrue(image, image.contains("stockid=IBM.US&"));
        assertImage(image);
    }

    /** A logged-in member's US quote comes from the quote server's text reply (request 56). */
    @Test
    public void usQuoteForAMemberComesFromTheQuoteServer() throws Exception {
        login("demo", "demo1234");
        USQuote2Activity quote = open(USQuote2Activity.class, bundle("symbol", "AAPL"));
        waitFor(() -> text(quote, R.id.text_view_name).equals("APPLE INC"));
        assertEquals("195.64", text(quote, R.id.text_view_last_price));
        assertEquals(quote.getString(R.string.delay_15_mins), text(quote, R.id.text_view_method));
        assertTrue(items(quote, 4), items(quote, 4).matches("Open\\|197.20\\|Prev. Close\\|196.58\\|Volume\\|.*\\|EPS\\|6.430\\|"));
    }

    /** The older US quote screen opens on IBM and reads the same reply (request 50) with the name and exchange. */
    @Test
    public void olderUsQuoteScreenShowsNameAndExchange() throws Exception {
        login("nobody", "x");
        USQuoteActivity quote = open(USQuoteActivity.class, null);
        waitFor(() -> text(quote, R.id.text_view_name).equals("INTL BUSINESS MACHINES"));
        assertEquals("Exchange|NYSE|", texts(quote.findViewById(R.id.quote_item_9)));
    }

    /**
     * The A-share screens: no account has Shanghai/Shenzhen quote levels (nothing sets them), so
     * both show "quote unavailable"; a code typed behind the dialog is quoted (request 57), a code
     * not listed is rejected (101) and an ended session (202) logs out.
     */
    @Test
    public void aShareQuoteStatusCodes() throws Exception {
        login("nobody", "x");
        AQuoteActivity quote = open(AQuoteActivity.class, bundle("page_id", 58));
        assertEquals(quote.getString(R.string.stock_quote_unavailable),
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        enterCode(quote.findViewById(R.id.text_view_input), "1");
        waitFor(() -> text(quote, R.id.text_view_name).equals("平安银行"));
        assertEquals("11.05", text(quote, R.id.text_view_last_price));
        enterCode(quote.findViewById(R.id.text_view_input), "2");
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        AQuoteActivity shanghai = open(AQuoteActivity.class, bundle("page_id", 56));
        enterCode(shanghai.findViewById(R.id.text_view_input), "600036");
        waitFor(() -> Shadows.shadowOf(shanghai).peekNextStartedActivity() != null);
        assertEquals(11, extras(shanghai, SwitchActivity.class).getInt("dialog_id"));

        AStockChartActivity chart = open(AStockChartActivity.class, bundle("page_id", 59));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(chart.isFinishing());
    }

    // ---- fundamentals, landing page, help overlay -----------------------------------------------------

    /** The seven categories: five web pages, related securities (34) and related warrants/CBBCs (35). */
    @Test
    public void fundamentalsShowPagesRelatedSecuritiesAndWarrants() throws Exception {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "5");
        waitFor(() -> text(quote, R.id.text_view_name).equals("HSBC HOLDINGS"));
        quote.findViewById(R.id.button_info).performClick();
        BasicFundamentalsActivity info = follow(quote, BasicFundamentalsActivity.class);
        WebView page = (WebView) info.findViewById(R.id.web_view_basic_fundamentals);
        int[] pages = {R.id.button_bf_profile, R.id.button_bf_earnings, R.id.button_bf_statistics,
            R.id.button_bf_profit_loss, R.id.button_bf_balance_sheet};
        String[] titles = {"Company profile", "Earnings summary", "Key statistics", "Profit and loss", "Balance sheet"};
        for (int i = 0; i < pages.length; i++) {
            info.findViewById(pages[i]).performClick();
            String url = Shadows.shadowOf(page).getLastLoadedUrl();
            assertTrue(url, new String(AppUtils.httpGet(info, url), "UTF-8").contains(titles[i]));
        }
        info.findViewById(R.id.button_bf_related_securities).performClick();
        ListView related = (ListView) info.findViewById(R.id.list_view_stock);
        waitFor(() -> related.getAdapter().getCount() == 3);
        assertEquals("00388", ((QuoteData) related.getAdapter().getItem(0)).getSymbol());
        related.performItemClick(null, 0, 0);
        assertEquals("00388", extras(info, QuoteActivity.class).getString("symbol"));

        info.findViewById(R.id.button_bf_related_warrants).performClick();
        ListView warrants = (ListView) info.findViewById(R.id.list_view_warrant_cbbc);
        waitFor(() -> warrants.getAdapter().getCount() == 1);
        assertEquals("12345|0.215|4.88||||", texts(warrants.getAdapter().getView(0, null, warrants)));
        info.findViewById(R.id.button_cbbc).performClick();
        assertEquals("61234|0.780|5.41||||", texts(warrants.getAdapter().getView(0, null, warrants)));
    }

    /** A help page opens in the web view, a video address plays in the video view. */
    @Test
    public void landingShowsAWebPageOrPlaysAVideo() throws Exception {
        LandingActivity page = open(LandingActivity.class, bundle("message", ServiceUrls.default_vcm_help_url[0] + "Bright"));
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(new String(AppUtils.httpGet(page, url), "UTF-8").contains("Volatility control mechanism help"));
        LandingActivity video = open(LandingActivity.class, bundle("message", "http://www.broker.example/video/fintv-live.mp4"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.web_view).getVisibility());
        assertTrue(!video.findViewById(R.id.button_back).isEnabled());
    }

    /** The title bar's help button opens the indices bar overlay, which closes on its button or after 5 s idle. */
    @Test
    public void indicesBarHelpOverlayClosesOnItsButtonOrWhenIdle() throws Exception {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        quote.findViewById(R.id.button_question).performClick();
        Intent help = started(quote, IndicesBarDemoActivity.class);
        IndicesBarDemoActivity demo = Robolectric.buildActivity(IndicesBarDemoActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.text_view_tip).getVisibility());
        demo.findViewById(R.id.button_close).performClick();
        assertTrue(demo.isFinishing());
        IndicesBarDemoActivity idle = Robolectric.buildActivity(IndicesBarDemoActivity.class, help).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(idle.isFinishing());
        assertEquals(5000, Shadows.shadowOf(idle).getResultCode());
    }
}
