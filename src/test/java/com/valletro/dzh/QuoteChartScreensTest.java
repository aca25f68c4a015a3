/*
 * Robolectric tests that drive the quote, chart, US and A-share quote, fundamentals and
 * help-overlay screens along the paths a user takes, with StandInServer started once for the class
 * and DzhAppDriver signing in before each test and settling after it. Most tests go through
 * login(), which builds and binds MWinnerService into the static field service only when the app
 * reports a logged-in member; settle() destroys that service again. Helpers turn clicks, code
 * entry, taps and chart sizing into the view events the screens react to. Results are read back
 * from text views, dialogs, toasts, started intents and the WebView shadow's loaded data. Chart
 * image addresses are pulled from the loaded HTML and fetched, and the reply is checked for the
 * PNG signature.
 */
package com.valletro.dzh;

import static com.valletro.dzh.DzhAppDriver.app;
import static com.valletro.dzh.DzhAppDriver.bundle;
import static com.valletro.dzh.DzhAppDriver.extras;
import static com.valletro.dzh.DzhAppDriver.follow;
import static com.valletro.dzh.DzhAppDriver.start;
import static com.valletro.dzh.DzhAppDriver.started;
import static com.valletro.dzh.DzhAppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtils;
import com.valletro.android.EnterpriseActivities;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.QuoteData;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The dzh quote and chart screens against the stand-in, opened as their callers open them after the start and quote login. */
@RunWith(RobolectricTestRunner.class)
public class QuoteChartScreensTest {

    /**
     * Shared by login() and settle(). It is static because the static login helper sets it, and it
     * stays null when the login leaves the app logged out.
     */
    static ServiceController<MWinnerService> service;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, so every test talks to the same running server.
        StandInServer.start();
    }

    @Before
    public void signIn() {
        DzhAppDriver.signIn();
    }

    @After
    public void settle() {
        // Tests that log in as "nobody" never set the service, so only a bound service is
        // destroyed. Clearing the field keeps a later test from destroying it twice.
        if (service != null) {
            service.destroy();
            service = null;
        }
        DzhAppDriver.settle();
    }

    /** The quote member login; a logged-in member's screens bind the service that the main menu starts. */
    static LoginActivity login(String user, String password) {
        // The login screen starts with no extras; the fields are filled and the button clicked as
        // a user would.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // The login click must lead to SwitchActivity whether the login succeeded or not; only the
        // app's logged-in flag decides whether a service is bound.
        started(login, SwitchActivity.class);
        if (app().isLoggedIn()) {
            Intent intent = new Intent(app(), MWinnerService.class);
            // startCommand(0, 1) passes no flags and start id 1, as a first start by the main menu
            // would.
            service = Robolectric.buildService(MWinnerService.class, intent).create().startCommand(0, 1);
            // Registers the service's own binder for its component, so a screen that later binds
            // MWinnerService through the application receives this instance.
            Shadows.shadowOf(app()).setComponentNameAndServiceForBindService(
                    new ComponentName(app(), MWinnerService.class), service.get().onBind(intent));
        }
        return login;
    }

    /** The main menu bar's quote button (main menu 1): SwitchActivity opens the quote screen. */
    static <T extends Activity> T quoteMenu(Activity from, Class<T> expected) {
        // The flag asks for main menu 1 without the last option set; the click itself goes through
        // SwitchActivity.
        AppUtils.openMainMenuFlag(from, 1, false);
        // follow is applied twice: the inner call builds the SwitchActivity that the source screen
        // started, and the outer one builds the screen that SwitchActivity starts in turn.
        return follow(follow(from, SwitchActivity.class), expected);
    }

    static String text(Activity screen, int id) {
        // The view must exist and be a TextView (buttons and edit texts qualify); otherwise the
        // cast or the call fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Flattens a view tree depth-first into its texts, each followed by "|"; a group holding
     * "Open" and "62.200" gives "Open|62.200|".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the descent and an empty one still adds "|", which is why empty
            // fields show up as runs of bars such as "||||".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither a TextView nor
        // a group adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Types the code into the StockCodeDialog that the view opens and presses OK. */
    static void enterCode(View input, String code) {
        // The click must open the dialog; the latest dialog is used, so any dialog shown after it
        // would be read instead.
        input.performClick();
        // The first child of the dialog's content frame is its layout root; its child 0 is taken
        // as the code field and child 1 as the OK button, so the layout order matters.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(code);
        content.getChildAt(1).performClick();
    }

    static void tap(View view) {
        // Both events share one down time and land on the same point (5, 5), 50 ms apart, so the
        // view sees a short press with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Sizes the chart view 300 x 150 as a layout pass would (Robolectric's WebView takes no size); its image. */
    static String chart(View chart) throws Exception {
        // onSizeChanged is protected, so it is reached by reflection. Invoking View's method still
        // runs the chart class's override.
        Method sizeChanged = View.class.getDeclaredMethod("onSizeChanged", int.class, int.class, int.class, int.class);
        sizeChanged.setAccessible(true);
        // 300 x 150 reaches the chart address as chartwidth=300&chartheight=150 in portrait. The
        // landscape test gets chartheight=300 from the same call.
        sizeChanged.invoke(chart, 300, 150, 0, 0);
        // The chart writes its HTML only after it has a size, so this waits until
        // loadDataWithBaseURL has been recorded.
        waitFor(() -> Shadows.shadowOf((WebView) chart).getLastLoadDataWithBaseURL() != null);
        return image(chart);
    }

    static String image(View chart) {
        String html = Shadows.shadowOf((WebView) chart).getLastLoadDataWithBaseURL().data;
        // The +5 skips the five characters of src=" itself; the HTML must contain that attribute.
        // For <img src="chart?stockid=5.HK"> the result is chart?stockid=5.HK.
        int src = html.indexOf("src=\"") + 5;
        // The address ends at the first double quote after the attribute's opening quote.
        return html.substring(src, html.indexOf('"', src));
    }

    static void assertImage(String url) throws Exception {
        // A PNG file begins with one byte of 0x89 and then the ASCII letters PNG, so bytes 1 to 3
        // are decoded and compared.
        assertEquals("PNG", new String(AppUtils.httpGet(app(), url), 1, 3, "US-ASCII"));
    }

    static String page(Activity screen, String url) throws Exception {
        // The screen serves as the context for the request, and the reply is decoded as UTF-8.
        return new String(AppUtils.httpGet(screen, url), "UTF-8");
    }

    static String dialogMessage() {
        // String.valueOf turns the dialog's CharSequence message into a String, so it compares
        // equal to getString results.
        return String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    // ---- QuoteActivity ------------------------------------------------------------------------------

    /** A member without real-time access (failed login): the delayed snapshot, its 12 fields and chart. */
    @Test
    public void delayedQuoteShowsTwelveFieldsChartAndWarrantUnderlying() throws Exception {
        // The "nobody" login fails, so no service is bound and the screen shows the delayed quote.
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        // Waiting for the default code's reply first keeps that reply from overwriting the one for
        // the code entered next.
        waitFor(() -> text(quote, R.id.text_view_name).equals("CK HUTCHISON")); // the default code 00001
        enterCode(quote.findViewById(R.id.text_view_input), "5");
        waitFor(() -> text(quote, R.id.text_view_name).equals("HSBC HOLDINGS"));
        // The typed "5" comes back padded to five digits with the market suffix.
        assertEquals("00005.HK", text(quote, R.id.text_view_input));
        assertEquals("Add", text(quote, R.id.button_add));
        // Change 0.400 over previous close 62.100 is 0.644 %, shown with two decimals as +0.64%.
        assertEquals("+0.400(+0.64%)", text(quote, R.id.text_view_rise_drop));
        assertEquals(quote.getString(R.string.delay_15_mins), text(quote, R.id.text_view_method));
        // The parent of the first item holds all twelve label/value pairs, read in layout order.
        assertEquals("Open|62.200|Prev. Close|62.100|Volume|18450000|Turnover|1152000000|EPS|5.820|P/E|10.74|"
                + "Yield|5.04|Div. Payout|54.12|Market Cap|1168.13B|Lot Size|400|52-Week Low|48.35|52-Week High|68.80|",
                texts((View) quote.findViewById(R.id.quote_item_1).getParent()));
        String image = chart(quote.findViewById(R.id.web_view_chart));
        // The chart address uses the code without padding, 5.HK rather than 00005.HK.
        assertTrue(image, image.contains("stockid=5.HK"));
        assertImage(image);

        enterCode(quote.findViewById(R.id.text_view_input), "12345");
        waitFor(() -> text(quote, R.id.text_view_input).equals("12345.HK"));
        // For code 12345 the fifth item shows the underlying stock instead of its usual field.
        assertEquals("Underlying|00005|", texts(quote.findViewById(R.id.quote_item_5)));
        quote.findViewById(R.id.quote_item_5).performClick();
        // Clicking the underlying opens another quote screen whose symbol extra is "5", without
        // the leading zeros shown on screen.
        assertEquals("5", extras(started(quote, QuoteActivity.class)).getString("symbol"));
    }

    /** Add to portfolio, bid/ask to the order screen, news (Chinese only), fundamentals and the chart screen. */
    @Test
    public void quoteButtonsOpenPortfolioOrderNewsFundamentalsAndChart() throws Exception {
        // The language is saved before the quote screen opens, so the screen reads it when it is
        // built.
        DisplaySettings chinese = SettingsHelper.loadSettings(app());
        chinese.setLanguage(2);
        SettingsHelper.saveSettings(app(), chinese);
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "700");
        waitFor(() -> text(quote, R.id.text_view_input).equals("00700.HK"));
        ToggleButton add = (ToggleButton) quote.findViewById(R.id.button_add);
        add.performClick();
        assertEquals(quote.getString(R.string.add_to_my_portfolio), ShadowToast.getTextOfLatestToast());
        // After the add, the toggle stays checked and is disabled, so the same stock cannot be
        // added again.
        assertTrue(add.isChecked() && !add.isEnabled());

        quote.findViewById(R.id.button_ask).performClick();
        // Ask starts the order screen given by EnterpriseActivities.tradingActivity, with the
        // symbol as an int.
        Intent order = started(quote, EnterpriseActivities.tradingActivity);
        assertEquals(700, extras(order).getInt("symbol"));
        // The default is true, so the assertion only passes when is_buy is present and false.
        assertFalse(extras(order).getBoolean("is_buy", true));
        quote.findViewById(R.id.button_news).performClick();
        // The news screen gets the symbol as a String, unlike the int the order screen gets.
        assertEquals("700", extras(started(quote, CompanyNewsListActivity.class)).getString("symbol"));
        quote.findViewById(R.id.button_info).performClick();
        // The fundamentals screen is built here, and the quote screen is still used afterwards for
        // the chart tap.
        BasicFundamentalsActivity info = follow(quote, BasicFundamentalsActivity.class);
        waitFor(() -> text(info, R.id.text_view_name).equals("TENCENT"));
        tap(quote.findViewById(R.id.web_view_chart));
        assertEquals("700", extras(started(quote, StockChartActivity.class)).getString("symbol"));
    }

    /**
     * A suspended stock's quote comes with a warning; a code not listed leaves the quote with a
     * toast, and the order buttons stay on the quoted stock.
     */
    @Test
    public void unknownCodeIsRejectedAndSuspendedStockWarns() {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        enterCode(quote.findViewById(R.id.text_view_input), "8222");
        waitFor(() -> text(quote, R.id.text_view_name).equals("EASTLAND TECH"));
        // The suspension warning is an alert dialog that arrives with the quote.
        assertEquals(quote.getString(R.string.suspension), dialogMessage());
        enterCode(quote.findViewById(R.id.text_view_input), "99999");
        // A code that is not listed produces only a toast; the screen keeps the previous stock.
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        quote.findViewById(R.id.button_bid).performClick();
        // Because the failed code changed nothing, Bid still orders 8222.
        assertEquals(8222, extras(started(quote, EnterpriseActivities.tradingActivity)).getInt("symbol"));
    }

    /**
     * Enterprise snapshot mode (access level 1): blank start with the quote meter, quotes by request
     * counted on the meter, the CAS popup opening by itself and its VCM page with its help page (a
     * video address plays instead); the chart tap clears the screen.
     */
    @Test
    public void enterpriseSnapshotModeCountsQuotesAndShowsCasVcm() throws Exception {
        // The "free" login leaves the app logged in, so login() binds the service and the screen
        // opens in snapshot mode.
        QuoteActivity quote = quoteMenu(login("free", "free1234"), QuoteActivity.class);
        assertEquals(View.VISIBLE, quote.findViewById(R.id.layout_enterprise_snapshot).getVisibility());
        waitFor(() -> text(quote, R.id.text_view_method).equals(quote.getString(R.string.real_time_by_request)));
        // The meter is read only once the mode text has arrived, so the count taken is the one
        // before the request.
        int before = Integer.parseInt(text(quote, R.id.text_view_quote_meter));
        enterCode(quote.findViewById(R.id.text_view_input), "700");
        waitFor(() -> text(quote, R.id.text_view_name).equals("TENCENT"));
        // Each quote by request adds exactly one to the meter.
        assertEquals(before + 1, Integer.parseInt(text(quote, R.id.text_view_quote_meter)));
        View popup = quote.findViewById(R.id.bubble_popup_1);
        // The CAS popup is shown by itself once the quote arrives; no click opens it.
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("300.000/12.00K", text(quote, R.id.text_view_bubble_pop_up_iep_iev));
        assertEquals("287.280-317.520", text(quote, R.id.text_view_bubble_popup_cas_price_limit));
        quote.findViewById(R.id.button_bubble_popup_vcm).performClick();
        assertEquals(View.VISIBLE, quote.findViewById(R.id.layout_bubble_popup_vcm).getVisibility());
        assertEquals("272.160-332.640", text(quote, R.id.text_view_bubble_popup_vcm_price_limit));
        // Only the shape of the cooling period is checked (two times as hh:mm:ss joined by a
        // dash), not the times themselves.
        assertTrue(text(quote, R.id.text_view_bubble_popup_vcm_cooling_period).matches("\\d\\d:\\d\\d:\\d\\d-\\d\\d:\\d\\d:\\d\\d"));
        quote.findViewById(R.id.image_view_bubble_pop_up_vcm_info).performClick();
        LandingActivity help = follow(quote, LandingActivity.class);
        // The help page is not rendered by Robolectric's WebView, so its address is fetched
        // directly and the text searched.
        String url = Shadows.shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(page(help, url).contains("Volatility control mechanism help"));
        // A message that is a video address makes LandingActivity show its video layout and hide
        // the web view.
        LandingActivity video = start(LandingActivity.class, bundle("message", "http://www.broker.example/video/fintv-live.mp4"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.web_view).getVisibility());

        // The chart tap starts the chart screen and also clears the quote: the name is emptied and
        // the popup hidden.
        tap(quote.findViewById(R.id.web_view_chart));
        started(quote, StockChartActivity.class);
        assertEquals("", text(quote, R.id.text_view_name));
        assertEquals(View.GONE, popup.getVisibility());
    }

    // ---- charts -------------------------------------------------------------------------------------

    /**
     * The home menu's stock chart: the Hang Seng Index until a stock is chosen, its one-day period
     * delayed without a login; period and type buttons.
     */
    @Test
    public void stockChartDrawsTheIndexAndFollowsPeriodAndType() throws Exception {
        login("nobody", "x");
        // With no symbol extra the chart shows the index, and its period is 2 because no member is
        // logged in.
        StockChartActivity chart = start(StockChartActivity.class, null);
        View view = chart.findViewById(R.id.webView_chart);
        String image = chart(view);
        assertTrue(image, image.contains("stockid=HSI.HK&period=2&") && image.contains("chartwidth=300&chartheight=150"));
        assertImage(image);
        chart.findViewById(R.id.button_1M).performClick();
        chart.findViewById(R.id.button_line).performClick();
        // The one-month button changes the period to 5, and the line button puts type=5 right
        // before the fixed default chart parameters at the end of the address.
        assertTrue(image(view), image(view).contains("period=5&") && image(view).endsWith("&type=5" + ServiceUrls.default_chart_params_1));
        assertImage(image(view));
    }

    /**
     * Landscape: the chart is square, the menu popup changes the period, the index and the stock,
     * and the settings window's indicator parameters reach the chart after OK.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeChartPopupsChangePeriodIndexStockAndIndicator() throws Exception {
        login("nobody", "x");
        // The symbol "5" appears in the chart address as 000005.HK, padded to six digits.
        StockChartActivity chart = start(StockChartActivity.class, bundle("symbol", "5"));
        View view = chart.findViewById(R.id.webView_chart);
        // In landscape the height follows the 300 width, not the 150 passed as height.
        assertTrue(chart(view).contains("chartwidth=300&chartheight=300"));
        tap(view);
        // The tap opens a popup window; its content view stays in use for the later clicks.
        View menu = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.button_type_3M).performClick();
        assertTrue(image(view), image(view).contains("stockid=000005.HK&period=7&"));
        menu.findViewById(R.id.button_indices).performClick();
        // Item 1 of the indices list switches the chart to the index shown next.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(image(view), image(view).contains("stockid=HSCEI.HK&"));
        assertImage(image(view));
        // The popup's code field opens its own input dialog, so enterCode works on it, and the
        // field then shows the padded code.
        enterCode(menu.findViewById(R.id.editText_code), "700");
        assertEquals("000700.HK", ((TextView) menu.findViewById(R.id.editText_code)).getText().toString());

        menu.findViewById(R.id.button_setting).performClick();
        View settings = Shadows.shadowOf(app()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.button_setting1).performClick();
        Dialog params = ShadowDialog.getLatestDialog();
        // The first parameter field also opens an input dialog, filled by enterCode like a code.
        enterCode(params.findViewById(R.id.editText_param1), "30");
        params.findViewById(R.id.param_ok).performClick();
        settings.findViewById(R.id.button_ok).performClick();
        // The parameter reaches the chart only after both the parameter dialog's OK and the
        // settings popup's OK; the stock chosen earlier is kept.
        assertTrue(image(view), image(view).contains("stockid=000700.HK&") && image(view).contains("&indpara1=30&"));
    }

    // ---- US and A-share quotes ------------------------------------------------------------------------

    static void typeSymbol(Activity screen, String symbol) {
        // Sets the text and sends Enter down and up through the field's own key dispatch, as a
        // keyboard would, to submit the symbol.
        EditText input = (EditText) screen.findViewById(R.id.edit_text_input);
        input.setText(symbol);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * A guest's US quotes (request 50): fields, the symbol "1" rejected, the US chart screen; the
     * older US screen opens on IBM and reads the name and exchange from the same reply.
     */
    @Test
    public void usQuoteForAGuestRejectsSymbolOneAndOpensTheUsChart() throws Exception {
        login("nobody", "x");
        // With no symbol extra the screen opens on IBM.
        USQuote2Activity quote = start(USQuote2Activity.class, null);
        waitFor(() -> text(quote, R.id.text_view_name).equals("INTL BUSINESS MACHINES"));
        assertEquals("IBM.US", text(quote, R.id.edit_text_input));
        assertEquals("+2.130(+0.96%)", text(quote, R.id.text_view_rise_drop));
        assertEquals("223.47", text(quote, R.id.text_view_bid_price));
        typeSymbol(quote, "1");
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        // The rejected symbol leaves the previous one in the field.
        assertEquals("IBM.US", text(quote, R.id.edit_text_input));

        tap(quote.findViewById(R.id.web_view_chart));
        // The chart tap on the US quote opens the US chart screen, which is built and sized like
        // the others.
        USStockChartActivity chart = follow(quote, USStockChartActivity.class);
        String image = chart(chart.findViewById(R.id.webView_chart));
        assertTrue(image, image.contains("stockid=IBM.US&"));
        assertImage(image);
        // The older US screen also opens on IBM, and its ninth item shows the exchange.
        USQuoteActivity older = start(USQuoteActivity.class, null);
        waitFor(() -> text(older, R.id.text_view_name).equals("INTL BUSINESS MACHINES"));
        assertEquals("Exchange|NYSE|", texts(older.findViewById(R.id.quote_item_9)));
    }

    /** A logged-in member's US quote comes from the quote server's text reply (request 56). */
    @Test
    public void usQuoteForAMemberComesFromTheQuoteServer() {
        login("demo", "demo1234");
        USQuote2Activity quote = start(USQuote2Activity.class, bundle("symbol", "AAPL"));
        waitFor(() -> text(quote, R.id.text_view_name).equals("APPLE INC"));
        assertEquals("195.64", text(quote, R.id.text_view_last_price));
        // The change 0.940 over a previous close of 196.580 is 0.478 %, shown here with three
        // decimals, unlike the two on the HK screen.
        assertEquals("-0.940(-0.478%)", text(quote, R.id.text_view_rise_drop));
        assertEquals(quote.getString(R.string.real_time_by_request), text(quote, R.id.text_view_method));
        assertEquals("Open|197.20|", texts(quote.findViewById(R.id.quote_item_1)));
    }

    /**
     * The A-share screens: no account has Shanghai/Shenzhen quote levels (nothing sets them), so
     * both show "quote unavailable"; a code typed behind the dialog is quoted (request 57), a code
     * not listed is rejected (101) and an ended session (202) logs out.
     */
    @Test
    public void aShareQuoteStatusCodes() {
        login("nobody", "x");
        // The page id chooses which A-share market the screen serves; the "unavailable" dialog
        // appears as soon as it opens.
        AQuoteActivity quote = start(AQuoteActivity.class, bundle("page_id", 58));
        assertEquals(quote.getString(R.string.stock_quote_unavailable), dialogMessage());
        // The dialog is left open, and a code typed behind it is still quoted.
        enterCode(quote.findViewById(R.id.text_view_input), "1");
        waitFor(() -> text(quote, R.id.text_view_name).equals("平安银行"));
        assertEquals("11.05", text(quote, R.id.text_view_last_price));
        enterCode(quote.findViewById(R.id.text_view_input), "2");
        waitFor(() -> quote.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
        AQuoteActivity shanghai = start(AQuoteActivity.class, bundle("page_id", 56));
        enterCode(shanghai.findViewById(R.id.text_view_input), "600036");
        // For this session the code leads to SwitchActivity with dialog_id 11 instead of a quote.
        assertEquals(11, extras(started(shanghai, SwitchActivity.class)).getInt("dialog_id"));

        AStockChartActivity chart = start(AStockChartActivity.class, bundle("page_id", 59));
        // The chart screen also opens with an alert; dismissing it finishes the screen, but only
        // once the main looper has run the queued work.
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
        WebView web = (WebView) info.findViewById(R.id.web_view_basic_fundamentals);
        // The five buttons and five titles are parallel arrays in the same order, so each page is
        // matched with its own title.
        int[] pages = {R.id.button_bf_profile, R.id.button_bf_earnings, R.id.button_bf_statistics,
            R.id.button_bf_profit_loss, R.id.button_bf_balance_sheet};
        String[] titles = {"Company profile", "Earnings summary", "Key statistics", "Profit and loss", "Balance sheet"};
        for (int i = 0; i < pages.length; i++) {
            info.findViewById(pages[i]).performClick();
            String url = Shadows.shadowOf(web).getLastLoadedUrl();
            // Each page address carries the code as =00005, and the fetched page must contain its
            // own title.
            assertTrue(url, url.contains("=00005") && page(info, url).contains(titles[i]));
        }
        info.findViewById(R.id.button_bf_related_securities).performClick();
        ListView related = (ListView) info.findViewById(R.id.list_view_stock);
        // The related list loads asynchronously, so the test waits for its three rows.
        waitFor(() -> related.getAdapter().getCount() == 3);
        assertEquals("00388", ((QuoteData) related.getAdapter().getItem(0)).getSymbol());
        related.performItemClick(null, 0, 0);
        // A related row opens the quote screen with the five-digit symbol as stored in its
        // QuoteData.
        assertEquals("00388", extras(started(info, QuoteActivity.class)).getString("symbol"));

        info.findViewById(R.id.button_bf_related_warrants).performClick();
        ListView warrants = (ListView) info.findViewById(R.id.list_view_warrant_cbbc);
        waitFor(() -> warrants.getAdapter().getCount() == 1);
        assertTrue(warrants.isShown());
        // The row view is built from the adapter directly; its last four text fields are empty.
        assertEquals("12345|0.215|4.88||||", texts(warrants.getAdapter().getView(0, null, warrants)));
        info.findViewById(R.id.button_cbbc).performClick();
        // The CBBC button refills the same list view with a different row.
        assertEquals("61234|0.780|5.41||||", texts(warrants.getAdapter().getView(0, null, warrants)));
    }

    /** The title bar's help button opens the indices bar overlay, which closes on its button or after 5 s idle. */
    @Test
    public void indicesBarHelpOverlayClosesOnItsButtonOrWhenIdle() {
        QuoteActivity quote = quoteMenu(login("nobody", "x"), QuoteActivity.class);
        quote.findViewById(R.id.button_question).performClick();
        Intent help = started(quote, IndicesBarDemoActivity.class);
        // The intent the help button started is built twice, once for each way the overlay closes.
        IndicesBarDemoActivity demo = Robolectric.buildActivity(IndicesBarDemoActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.text_view_tip).getVisibility());
        demo.findViewById(R.id.button_close).performClick();
        assertTrue(demo.isFinishing());
        IndicesBarDemoActivity idle = Robolectric.buildActivity(IndicesBarDemoActivity.class, help).setup().get();
        // Five seconds of idle main looper is enough for the overlay to finish by itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(idle.isFinishing());
        assertEquals(5000, Shadows.shadowOf(idle).getResultCode());
    }
}
