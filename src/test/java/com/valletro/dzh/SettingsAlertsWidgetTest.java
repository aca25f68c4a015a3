/*
 * Robolectric tests for the settings screens, the in-app web pages, alert settings, push messages
 * handled by GCMIntentService, and the home-screen widget backed by AAWidgetService. StandInServer
 * starts once for the class, and DzhAppDriver signs in before each test and settles after it. Push
 * tests register a device id first and then hand message intents to GCMIntentService. Whether
 * NewsActivity is resumed or paused decides if a message becomes an alert dialog or a
 * notification. Widget tests save a latest search, create the widget through the shadow
 * AppWidgetManager, and run AAWidgetService by hand with each intent the widget sends, because
 * Robolectric only records started services.
 */
package com.valletro.dzh;

import static com.valletro.dzh.DzhAppDriver.app;
import static com.valletro.dzh.DzhAppDriver.bundle;
import static com.valletro.dzh.DzhAppDriver.extras;
import static com.valletro.dzh.DzhAppDriver.follow;
import static com.valletro.dzh.DzhAppDriver.idle;
import static com.valletro.dzh.DzhAppDriver.start;
import static com.valletro.dzh.DzhAppDriver.started;
import static com.valletro.dzh.DzhAppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.dzh.appwidget.AAWidget;
import com.valletro.dzh.appwidget.AAWidgetNewConfigure;
import com.valletro.dzh.appwidget.AAWidgetService;
import com.valletro.enterprise.EnterpriseLaunchActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** dzh settings, alerts, push messages, the home-screen widget and the web functions (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class SettingsAlertsWidgetTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        DzhAppDriver.signIn();
    }

    @After
    public void settle() {
        DzhAppDriver.settle();
    }

    // ---- settings and web functions ---------------------------------------------------------

    @Test
    public void theChosenThemeIsSavedAndTheNextScreenShowsIt() {
        ThemeAndUpDownColorActivity menu = start(ThemeAndUpDownColorActivity.class, null);
        // The icon is read before any choice, so it reflects the saved default theme.
        assertEquals(R.drawable.ic_style_change, icon(menu));
        ((ListView) menu.findViewById(R.id.list_view_home_menu)).performItemClick(null, 0, 0);
        // Row 0 of the menu opens the theme screen, which is built by follow.
        ThemeActivity theme = follow(menu, ThemeActivity.class);
        assertTrue(((RadioButton) theme.findViewById(R.id.radio_button_default)).isChecked());
        theme.findViewById(R.id.layout_dark).performClick();
        theme.findViewById(R.id.button_change).performClick();
        // Changing the theme starts SwitchActivity on main menu 0.
        assertEquals(0, extras(started(theme, SwitchActivity.class)).getInt("main_menu"));
        assertEquals(1, SettingsHelper.loadSettings(app()).getTheme());
        // A screen built after the save shows the dark icon, so the icon comes from the saved
        // setting when the screen is built.
        assertEquals(R.drawable.ic_style_change_dark, icon(start(ThemeAndUpDownColorActivity.class, null)));
    }

    @Test
    public void theSetupFlowGoesOnFromThemeToUpDownColourAndSavesRedUp() {
        ThemeActivity theme = start(ThemeActivity.class, bundle("setup", true));
        // In the setup flow the main menu bar is hidden.
        assertEquals(View.GONE, theme.findViewById(R.id.layout_main_menu_bar).getVisibility());
        theme.findViewById(R.id.button_change).performClick();
        // In setup, Change goes on to the up/down colour screen instead of SwitchActivity, and the
        // setup extra is passed along.
        UpDownColorActivity colours = follow(theme, UpDownColorActivity.class);
        assertTrue(extras(colours.getIntent()).getBoolean("setup"));
        assertTrue(((RadioButton) colours.findViewById(R.id.radio_button_green_up_red_down)).isChecked());
        colours.findViewById(R.id.layout_red_up_green_down).performClick();
        colours.findViewById(R.id.button_change).performClick();
        // The colour screen ends the setup flow at SwitchActivity on main menu 0, and the choice
        // is saved as 1.
        assertEquals(0, extras(started(colours, SwitchActivity.class)).getInt("main_menu"));
        assertEquals(1, SettingsHelper.loadSettings(app()).getUpDownColor());
    }

    @Test
    public void termsMustBeAgreedToGoOn() {
        TCAgreementActivity terms = start(TCAgreementActivity.class, null);
        terms.findViewById(R.id.button_tc_disagree).performClick();
        assertEquals(terms.getString(R.string.tc_accept_term), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Disagreeing only shows the message; no screen is started.
        assertNull(Shadows.shadowOf(terms).getNextStartedActivity());
        terms.findViewById(R.id.button_tc_agree).performClick();
        assertEquals(0, extras(started(terms, SwitchActivity.class)).getInt("main_menu"));
    }

    @Test
    public void theAboutMenuShowsTheDisclaimerWithTheVersion() {
        NewsActivity news = start(NewsActivity.class, null);
        // The about entry in the options menu opens the disclaimer.
        Shadows.shadowOf(news).clickMenuItem(R.id.menu_about);
        DisclaimerActivity disclaimer = follow(news, DisclaimerActivity.class);
        String html = Shadows.shadowOf((WebView) disclaimer.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // The disclaimer HTML holds the version label, a space, the app version and then the
        // closing font tag.
        assertTrue(html.contains(disclaimer.getString(R.string.disclaimer_version) + " " + app().getAppVersion() + "</font>"));
        assertTrue(html.contains(disclaimer.getString(R.string.enterprise_disclaimer_disclaimer)));
    }

    @Test
    public void aboutUsShowsThePageOfTheLanguage() {
        DisplaySettings settings = SettingsHelper.loadSettings(app());
        settings.setLanguage(2);
        // Only the language is saved here, through saveLanguage, before the about page is built.
        SettingsHelper.saveLanguage(app(), settings);
        assertEquals("http://www.quotefeed.example/apps/data/iPhone/Aboutus.aspx?language=tc", url(start(AboutUsActivity.class, null)));
    }

    @Test
    public void tradeShowsThePageOfItsUrlInsideTheApp() {
        String page = "https://www.brokerage.example/portal.web/trading_mobile/More.aspx?lang=en";
        TradeActivity trade = start(TradeActivity.class, bundle("url", page, "source_id", "2"));
        WebView web = trade.findViewById(R.id.web_view);
        // The page is loaded in the app's own WebView, with JavaScript on and TradeWebViewClient
        // handling its navigation.
        assertEquals(page, url(trade));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(Shadows.shadowOf(web).getWebViewClient() instanceof TradeWebViewClient);
    }

    @Test
    public void aVendorFunctionOpensItsPageWhichCanPickAFile() throws Exception {
        MultifunctionActivity menu = start(MultifunctionActivity.class, null);
        ListView rows = menu.findViewById(R.id.list_view_multifunction);
        assertEquals(6, rows.getCount());
        // Row 2 of the six starts the content screen with the page address in web_content.
        rows.performItemClick(null, 2, 2);
        Intent page = started(menu, MultifunctionContentActivity.class);
        assertEquals("https://www.brokerage.example/portal.web/trading_mobile/VendorStockWithdrawal.aspx",
                extras(page).getString("web_content"));
        // The content screen is built from the started intent, so it gets the same extras, and its
        // title comes from the row.
        MultifunctionContentActivity content = Robolectric.buildActivity(MultifunctionContentActivity.class, page).setup().get();
        assertEquals(content.getString(R.string.setting_multifunction_stock_withdrawal),
                ((TextView) content.findViewById(R.id.text_view_title_bar_title)).getText().toString());

        // The page's file input: the WebView calls the chooser hook by its name.
        WebChromeClient chrome = Shadows.shadowOf((WebView) content.findViewById(R.id.web_view)).getWebChromeClient();
        // openFileChooser is not part of the public WebChromeClient API, so getMethod finds it by
        // name on the client's class, and setAccessible lets it be called even if that class is
        // not public.
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        open.setAccessible(true);
        List<Object> picked = new ArrayList<>();
        // The callback only records what it receives, so the picked value can be checked
        // afterwards.
        open.invoke(chrome, (ValueCallback<Object>) picked::add);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(content).getNextStartedActivityForResult();
        // Other screens started for a result may come first; they are skipped until request code
        // 444.
        while (chooser.requestCode != 444) {
            chooser = Shadows.shadowOf(content).getNextStartedActivityForResult();
        }
        // The started intent is a chooser that wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri file = Uri.parse("content://downloads/statement.pdf");
        // Answering the chooser intent with RESULT_OK and the file's URI delivers that URI to the
        // callback.
        Shadows.shadowOf(content).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked.get(0));
    }

    // ---- alerts -----------------------------------------------------------------------------

    @Test
    public void alertSettingsAreLoadedAndSavedUnderTheRegistrationId() {
        // Settings are stored under this registration id, so it is registered before the alert
        // screens open.
        register("device-41");
        AlertSettingActivity menu = start(AlertSettingActivity.class, null);
        ((ListView) menu.findViewById(R.id.list_view_home_menu)).performItemClick(null, 1, 1);
        AlertActivity alerts = follow(menu, AlertActivity.class);
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.linear_layout_alert_dividend).getVisibility());
        assertEquals(View.GONE, alerts.findViewById(R.id.linear_layout_alert_ipo).getVisibility());
        // The loading dialog hides once the saved settings have arrived; checking the boxes before
        // that would read defaults.
        waitFor(() -> !alerts.loadingDialog.isShowing());
        assertTrue(checked(alerts, R.id.check_box_alert_dividend));
        alerts.findViewById(R.id.layout_layout_dividend).performClick();
        // The click saves the dividend setting, and the wait lets that save finish before the
        // screen is opened again.
        waitFor(() -> !alerts.loadingDialog.isShowing());

        AlertActivity again = start(AlertActivity.class, bundle("alert_type", 1));
        // The new screen with alert_type 1 reloads from the server, so an unchecked dividend box
        // proves the change was saved under the id.
        waitFor(() -> !again.loadingDialog.isShowing() && checked(again, R.id.check_box_alert_application_start));
        assertTrue(!checked(again, R.id.check_box_alert_dividend));
    }

    @Test
    public void anAlertOfEachKindReachesItsScreen() {
        register("device-7");
        NewsActivity foreground = start(NewsActivity.class, null);
        // Each row gives an alert type, the screen it must open and the page_id that screen gets.
        Object[][] kinds = {{"1", IPOListActivity.class, 35}, {"2", IPOListActivity.class, 36},
            {"3", IPOListActivity.class, 37}, {"4", DividendHistoryActivity.class, 0},
            {"5", DividendHistoryActivity.class, 0}, {"200", NewsContentActivity.class, 0}};
        Intent article = null;
        for (Object[] kind : kinds) {
            push((String) kind[0], "device-7");
            // With NewsActivity in front, each message shows an alert dialog, and its negative
            // button opens the alert's screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(100);
            Intent screen = started(foreground, (Class<?>) kind[1]);
            assertEquals(-1, extras(screen).getInt("page_no"));
            // The page id is stored as an Integer in the Object row, so it is cast twice to
            // compare as an int.
            assertEquals((int) (Integer) kind[2], extras(screen).getInt("page_id"));
            article = screen;
        }
        // Only the last kind, 200, is kept; it carries the news id from the message's extra.
        assertEquals("50003", extras(article).getString("news_id"));
        NewsContentActivity news = Robolectric.buildActivity(NewsContentActivity.class, article).setup().get();
        WebView page = news.findViewById(R.id.web_view);
        // The article's HTML arrives asynchronously, so the test waits for it to load.
        waitFor(() -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("HSBC announces share buy-back"));

        push("100", "device-7"); // a notice: its View opens nothing
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        // Type 100 still shows a dialog, but its button starts nothing.
        assertNull(Shadows.shadowOf(foreground).getNextStartedActivity());
        push("6", "device-7"); // a new version: the version check instead of a dialog
        // Type 6 shows no dialog and runs the version check instead; the test waits until the
        // latest version is known.
        waitFor(() -> "1.0".equals(app().getLatestVersion()));
    }

    @Test
    public void aMessageInTheBackgroundBecomesANotificationThatOpensTheLauncher() {
        register("device-9");
        // The activity is paused, so the app treats the messages as arriving in the background.
        Robolectric.buildActivity(NewsActivity.class).setup().pause();
        push("3", "device-9");
        push("6", "device-9");
        push("3", "another-device");
        push("7", "device-9");
        List<Notification> notes = Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Of the four pushes, only two become notifications.
        assertEquals(2, notes.size());
        Intent launcher = null;
        Intent store = null;
        for (Notification note : notes) {
            Intent opened = Shadows.shadowOf(note.contentIntent).getSavedIntent();
            // The notification with a component opens the launcher; the one without opens the
            // store address.
            if (opened.getComponent() != null) {
                launcher = opened;
            } else {
                store = opened;
            }
        }
        assertEquals(EnterpriseLaunchActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("3", extras(launcher).getString("alert_type"));
        assertEquals("market://details?id=com.valletro.dzh", store.getDataString());
    }

    // ---- widget -----------------------------------------------------------------------------

    @Test
    public void theWidgetShowsTheLatestSearchedQuoteAndOpensTheApp() {
        View widget = placeWidget(5);
        // The widget reads the code saved as the latest search, shown padded to five digits.
        assertEquals("00005", text(widget, R.id.widget_common_textview_code));
        assertEquals("HSBC HOLDINGS", text(widget, R.id.widget_common_textview_name));
        assertEquals("+0.400", text(widget, R.id.widget_common_textview_change));
        widget.findViewById(R.id.widget_common_imagebutton_aa_logo).performClick();
        // The logo click only sends a service intent, so the service is run by hand to start the
        // launcher.
        runWidgetService();
        waitFor(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        Intent launcher = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(EnterpriseLaunchActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_LAUNCHER));

        int id = AppWidgetManager.getInstance(app()).getAppWidgetIds(new ComponentName(app(), AAWidget.class))[0];
        Intent configure = new Intent(app(), AAWidgetNewConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        AAWidgetNewConfigure configured = Robolectric.buildActivity(AAWidgetNewConfigure.class, configure).setup().get();
        // Opened with the widget's id, the configure screen sets RESULT_OK and finishes at once.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configured).getResultCode());
        assertTrue(configured.isFinishing());
    }

    @Test
    public void aNewUpDownColourReachesTheWidgetThroughTheLatestCodeBroadcast() {
        View widget = placeWidget(5);
        TextView nominal = widget.findViewById(R.id.widget_common_textview_nominal);
        // The nominal field starts in the up colour.
        assertEquals(app().getResources().getColor(R.color.widget_hsi_up_color), nominal.getCurrentTextColor());
        // The manifest's receiver entry (Robolectric registers no manifest receivers here).
        app().registerReceiver(new AAWidget(), new IntentFilter("com.valletro.android.bs.action.PASS_LATEST_CODE"));
        UpDownColorActivity colours = start(UpDownColorActivity.class, null);
        // Opening the colour screen sends a refresh intent for the latest code, which is taken
        // here so the next intent read is the update.
        assertEquals("com.valletro.widget.refresh.CLICK", widgetIntent().getAction()); // the screen's latest code
        colours.findViewById(R.id.layout_red_up_green_down).performClick();
        colours.findViewById(R.id.button_change).performClick();
        // Saving the colour sends the setting update intent, and running the service with it
        // recolours the field.
        assertEquals("com.valletro.widget.setting.UPDATE", runWidgetService().getAction());
        int down = app().getResources().getColor(R.color.widget_hsi_down_color);
        // The colour change arrives through the broadcast and the service, so the test waits for
        // it.
        waitFor(() -> nominal.getCurrentTextColor() == down);
    }

    @Test
    public void aWidgetUpdateWithAnUnknownCodeKeepsTheFieldsEmptyAndStillTakesTaps() {
        // Code 99999 gets no quote, so the code and name stay empty.
        View widget = placeWidget(99999);
        assertEquals("", text(widget, R.id.widget_common_textview_code));
        assertEquals("", text(widget, R.id.widget_common_textview_name));
        assertEquals(R.drawable.widget_refresh, Shadows.shadowOf(((ImageView) widget
                .findViewById(R.id.widget_common_imagebutton_refresh)).getDrawable()).getCreatedFromResId());
        widget.findViewById(R.id.widget_common_imagebutton_refresh).performClick();
        // Even without a quote, the refresh button still sends its refresh intent.
        assertEquals("com.valletro.widget.refresh.CLICK", widgetIntent().getAction());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** A GCM registration reaching the app's GCMIntentService. */
    private static void register(String id) {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id);
        // handleIntent runs the intent service's work at once on the test thread.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
    }

    /** A push message of the alert type, for the device, about news 50003, reaching GCMIntentService. */
    private static void push(String type, String device) {
        // AAExt is given the same value in every message, which is why the news screen reached
        // from type 200 has id 50003.
        Intent message = new Intent().putExtra("AAAlertType", type).putExtra("AAMessage", "Alert " + type)
                .putExtra("AAExt", "HK,1,50003").putExtra("AAID", device);
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        // The idle lets the work posted by the message run before the caller looks for a dialog,
        // screen or notification.
        idle(200);
    }

    /**
     * Places a widget while the code is the latest search, and gives its view once the update the
     * widget asks for on placement is done (the tap targets are bound and the service has freed it).
     */
    private static View placeWidget(int code) {
        DisplaySettings settings = SettingsHelper.loadSettings(app());
        // The code is saved as the latest search before the widget exists, so its first update
        // shows it.
        settings.addLatestSearch(code);
        SettingsHelper.saveLatestSearch(app(), settings);
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        // Creating the widget triggers the update it asks for on placement, and that update sends
        // a service intent.
        View widget = Shadows.shadowOf(manager).getViewFor(Shadows.shadowOf(manager).createWidget(AAWidget.class,
                R.layout.widget_main_common));
        runWidgetService();
        // The tap targets are bound only after the service has handled the update, so the test
        // waits for the logo's click listener.
        waitFor(() -> widget.findViewById(R.id.widget_common_imagebutton_aa_logo).hasOnClickListeners());
        idle(200);
        return widget;
    }

    /** The next service intent the widget sent (waited for). */
    private static Intent widgetIntent() {
        // One-element array so the lambda can store the intent it reads.
        Intent[] intent = new Intent[1];
        // Each poll takes one started-service intent, so intents for other services are dropped
        // until one for AAWidgetService appears.
        waitFor(() -> (intent[0] = Shadows.shadowOf(app()).getNextStartedService()) != null
                && AAWidgetService.class.getName().equals(intent[0].getComponent().getClassName()));
        return intent[0];
    }

    /** Runs AAWidgetService with the next service intent the widget sent, and gives that intent. */
    private static Intent runWidgetService() {
        Intent intent = widgetIntent();
        // startCommand(0, 1) passes no flags and start id 1; the service is created fresh for each
        // intent.
        Robolectric.buildService(AAWidgetService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private static int icon(Activity menu) {
        ListView rows = menu.findViewById(R.id.list_view_home_menu);
        // Reads the icon of the list's first child, so the list must already have laid out its
        // rows.
        ImageView icon = rows.getChildAt(0).findViewById(R.id.image_view_menu_icon);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    private static String url(Activity screen) {
        return Shadows.shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
