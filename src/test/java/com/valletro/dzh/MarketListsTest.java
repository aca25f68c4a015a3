/*
 * Robolectric tests that drive the market-list screens against the quote feed served by
 * StandInServer. Each screen is reached the way the app reaches it: through SwitchActivity's
 * main_menu extra, through a Home menu row, or by starting it directly. The helpers read back what
 * a ListView's adapter draws as "|"-joined text, pull the five-digit stock codes out of it, and
 * click rows or the views inside them. The server starts once per class and the sign-in runs
 * before every test. The started-activity intents are then checked for the target screen and its
 * "symbol" extra.
 */
package com.valletro.dzh;

import static com.valletro.dzh.DzhAppDriver.app;
import static com.valletro.dzh.DzhAppDriver.bundle;
import static com.valletro.dzh.DzhAppDriver.follow;
import static com.valletro.dzh.DzhAppDriver.memberSignIn;
import static com.valletro.dzh.DzhAppDriver.settle;
import static com.valletro.dzh.DzhAppDriver.signIn;
import static com.valletro.dzh.DzhAppDriver.start;
import static com.valletro.dzh.DzhAppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.CalendarDay;
import com.valletro.android.model.NewsMenuItem;
import com.valletro.android.model.QuoteData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The dzh market lists against the stand-in quote feed, opened the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

    /**
     * Finds five digits that end a text field and are not part of a longer number or a decimal. In
     * "TENCENT|00700|300.000|" it yields 00700, while "0.12812|" yields nothing because its digits
     * follow a dot.
     */
    private static final Pattern CODE = Pattern.compile("(?<![\\d.])(\\d{5})(?=\\|)");

    /**
     * Set before each test from the driver and used for the feed's HTTP calls and the saved
     * settings.
     */
    private MWinner app;

    /**
     * Starts the feed server once for the whole class, before any sign-in needs its replies.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The enterprise start's login, which loads the quote feed's URL table these screens need. */
    @Before
    public void signInToTheApp() {
        // The sign-in must come first: app() is read after it, and the screens depend on what the
        // sign-in loads.
        signIn();
        app = app();
    }

    @After
    public void settleRequests() {
        // Hands the end of each test to DzhAppDriver.settle after its assertions are done.
        settle();
    }

    /**
     * Compares String.valueOf(text), so lists can be passed and are checked against their joined
     * toString form. The failure message shows the whole text.
     */
    private static void assertHas(Object text, String part) {
        assertTrue(text + " lacks " + part, String.valueOf(text).contains(part));
    }

    /** SwitchActivity with main_menu, as AppUtils.openMainMenuFlag and the push links start it. */
    private static <T extends Activity> T fromSwitch(Class<T> screen, int menu, String title) {
        // Starts SwitchActivity with the main_menu id and title in its bundle, then follows
        // whatever screen it starts, which must be of the given class.
        return follow(start(SwitchActivity.class, bundle("main_menu", menu, "title", title)), screen);
    }

    /** SwitchActivity -> HomeActivity, then the Home menu row that opens screen (with that page id, 0 any). */
    private static <T extends Activity> T fromHome(Class<T> screen, int pageId) {
        // Home's menu list is refilled for each of the four tabs, so every tab is selected in turn
        // and its rows are scanned.
        HomeActivity home = follow(start(SwitchActivity.class, null), HomeActivity.class);
        ListView menu = home.findViewById(R.id.list_view_home_menu);
        for (int tab = 0; tab < 4; tab++) {
            home.onTabSelected(tab);
            for (int i = 0; i < menu.getCount(); i++) {
                Object item = menu.getItemAtPosition(i);
                // Only NewsMenuItem rows count. A page id of 0 takes the first row that opens the
                // class, while a nonzero id also has to match the row's page id, since one class
                // serves several rows.
                if (item instanceof NewsMenuItem && ((NewsMenuItem) item).getActivityClass() == screen
                        && (pageId == 0 || ((NewsMenuItem) item).getPageId() == pageId)) {
                    // The null view is passed on purpose: the click goes by position only.
                    menu.performItemClick(null, i, i);
                    return follow(home, screen);
                }
            }
        }
        // Reached only when none of the four tabs lists a matching row.
        throw new AssertionError("no Home row opens " + screen.getSimpleName());
    }

    /** The visible texts of a view, each followed by "|". */
    private static String texts(View view) {
        // INVISIBLE and GONE views both give "", which also hides all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and edit boxes are TextViews too, so their text is included. A TextView is never
        // searched for children.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // Walks a ViewGroup's children depth first in child order. A plain View that is neither a
        // TextView nor a group gives "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and a NullPointerException if the
        // id is not on the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of each row the list's adapter draws (headers and section rows included). */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Draws every row afresh through getView with no recycled view, so off-screen rows are
        // included too. A list with no adapter yet gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The first row holding that text, once there is one. */
    private static String row(ListView list, String text) {
        // Waits until the text appears anywhere in the joined rows, then redraws them to find the
        // first matching row. That is why calling it only to wait for a list to load is common
        // below.
        waitFor(() -> rows(list).toString().contains(text));
        return rows(list).get(position(list, text));
    }

    private static int position(ListView list, String text) {
        List<String> rows = rows(list);
        // Matching is by substring, so a code like 00700 also matches a row where it sits inside a
        // longer text. The first such row wins.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        // The failure shows every row, which helps when a filter or sort left the list different
        // from what was expected.
        throw new AssertionError(text + " not in " + rows);
    }

    /** The five-digit codes shown in the list, in order. */
    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        // Scans the rows' joined toString, where each row ends in "|". A row's last field is
        // therefore matched as well, and the order of the codes follows the row order.
        for (Matcher code = CODE.matcher(rows(list).toString()); code.find();) {
            codes.add(code.group(1));
        }
        return codes;
    }

    private static void clickRow(ListView list, String text) {
        int at = position(list, text);
        // The clicked view is a freshly drawn copy, not the row on screen. Position and id are
        // both the row index.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** Clicks the view of that id in the row holding text. */
    private static void clickIn(ListView list, String text, int id) {
        int at = position(list, text);
        // Clicks a child inside a newly drawn copy of the row. This works only through a listener
        // that the adapter attaches while drawing the row.
        list.getAdapter().getView(at, null, list).findViewById(id).performClick();
    }

    private static void assertOpens(Activity screen, Class<?> quote, String symbol) {
        // Takes the oldest started intent off Robolectric's queue, so each call checks the next
        // screen started. The symbol is read from the Bundle extra stored under "bundle".
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(quote.getName(), intent.getComponent().getClassName());
        assertEquals(symbol, intent.getBundleExtra("bundle").getString("symbol"));
    }

    private static void enter(Activity screen, String text) {
        EditText input = screen.findViewById(R.id.edit_text_input);
        input.setText(text);
        // Only a key-up Enter is dispatched, with no key-down, after the text has been set.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    // ---- A+H, ADR, forex, metals --------------------------------------------------------------

    @Test
    public void ahListOpensTheHShareQuote() {
        // Page id 0: the first Home row opening AHActivity is used.
        AHActivity screen = fromHome(AHActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_a_h);
        assertHas(row(list, "00939"), "CCB|00939|6.080|7.360|");
        assertHas(rows(list), "RMB/HKD exchange rate: 1.0800");
        // The click goes to the H-share part of the 01398 row, which must open QuoteActivity and
        // then load that stock's name.
        clickIn(list, "01398", R.id.layout_h_share);
        QuoteActivity quote = follow(screen, QuoteActivity.class);
        waitFor(() -> text(quote, R.id.text_view_name).equals("ICBC"));
    }

    @Test
    public void adrListIsFilteredByTheBox() {
        ADRActivity screen = start(ADRActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view_adr);
        row(list, "TCEHY");
        ((EditText) screen.findViewById(R.id.edit_text_input)).setText("chl");
        waitFor(() -> codes(list).equals(List.of("00941")));
        assertHas(row(list, "00941"), "CHINA MOBILE (CHL)|00941|71.200|45.600|");
        clickIn(list, "00941", R.id.layout_h_share);
        assertOpens(screen, QuoteActivity.class, "00941");
    }

    @Test
    public void forexAgainstUsdThenHkd() {
        ForexActivity screen = fromHome(ForexActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_forex);
        // The screen starts with rates against the US dollar.
        assertHas(row(list, "Hong Kong Dollar"), "|0.12812|");
        // After switching the base to HKD, the HKD row itself must be gone and the other
        // currencies show their HKD rates.
        screen.findViewById(R.id.against_hkd).performClick();
        assertHas(row(list, "US Dollar"), "|7.80518|");
        assertHas(row(list, "Euro"), "|8.47018|");
        assertFalse(rows(list).toString().contains("Hong Kong Dollar"));
    }

    @Test
    public void commoditiesPerOunceOrBarrel() {
        // Started directly, without SwitchActivity or Home.
        ListView list = start(CommoditiesActivity.class, null).findViewById(R.id.list_view_commodities);
        assertHas(row(list, "XAU"), "(USD/oz)|2331.40|+12.65|");
        assertHas(row(list, "BRO"), "(USD/barrel)|82.45|+0.52|");
    }

    // ---- HK top 20, indices, constituents, industries, 52 weeks -------------------------------

    @Test
    public void hkTopTwentyByTurnoverThenPercentGainers() {
        HKTopActivity screen = fromHome(HKTopActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_hktop);
        // Waits for the list to load. The first row then holds the default turnover order's
        // leader.
        row(list, "00388");
        assertHas(rows(list).get(0), "TENCENT|00700|300.000|");
        // The second sort button reorders the same list. The wait compares all eight codes in
        // order.
        screen.findViewById(R.id.horizontal_btn_02).performClick();
        waitFor(() -> codes(list).equals(
                List.of("08083", "00388", "02266", "00001", "00857", "00005", "02377", "00941")));
        clickRow(list, "00388");
        assertOpens(screen, QuoteActivity.class, "00388");
    }

    /** Logged in, the main menu's Top 20 polls the streaming list (25); rows open the teletext. */
    @Test
    public void hkTopTwentyStreamsWhenLoggedIn() {
        // A member sign-in on top of the class-wide sign-in turns the list into its streaming
        // mode.
        memberSignIn("1001234", "pass1234");
        // Main menu 2 with no title. The method label must then read the streaming text.
        HKTopActivity screen = fromSwitch(HKTopActivity.class, 2, null);
        ListView list = screen.findViewById(R.id.list_view_hktop);
        assertHas(row(list, "00700"), "TENCENT|00700|");
        assertEquals("Auto update (streaming)", text(screen, R.id.text_view_method));
        screen.findViewById(R.id.horizontal_btn_03).performClick();
        waitFor(() -> codes(list).equals(List.of("08222", "02455", "00700", "00939", "01398")));
        // When streaming, a row opens TeletextActivity instead of QuoteActivity.
        clickRow(list, "08222");
        assertOpens(screen, TeletextActivity.class, "08222");
    }

    @Test
    public void indicesByMarketAndTheCsiPage() {
        IndicesActivity screen = fromHome(IndicesActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_indices);
        assertHas(row(list, "Hang Seng Index"), "23180.52");
        clickRow(list, "Hang Seng Index");
        // The Hang Seng row opens the chart screen with the ".HK" symbol, not a quote.
        assertOpens(screen, StockChartActivity.class, "HSI.HK");
        screen.findViewById(R.id.textView_china).performClick();
        assertHas(row(list, "SSE Composite"), "3325.18");
        screen.findViewById(R.id.textView_world).performClick();
        row(list, "FTSE 100");
        // Each name must sit lower in the list than the one before: regions head their indices in
        // this order. Starting from -1, the first name only has to be present.
        int at = -1;
        for (String name : new String[] {"Asia", "Nikkei 225", "Europe", "FTSE 100", "Americas", "Dow Jones"}) {
            assertTrue(name, position(list, name) > at);
            at = position(list, name);
        }
        // The CSI tab hides the list and loads a web page instead. Only "csi" in the loaded URL is
        // checked.
        screen.findViewById(R.id.textView_csi).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertHas(Shadows.shadowOf((WebView) screen.findViewById(R.id.webview_csi)).getLastLoadedUrl(), "csi");
    }

    /** The local index list (6), then the chosen index's stocks (8). */
    @Test
    public void indexConstituentsOfTheChosenIndex() {
        // Home row with page id 8. Four codes are expected in ascending order for the first index.
        ConstituentsActivity screen = fromHome(ConstituentsActivity.class, 8);
        ListView list = screen.findViewById(R.id.list_view_stock);
        row(list, "CHINA MOBILE");
        assertEquals(List.of("00005", "00388", "00700", "00941"), codes(list));
        Spinner types = screen.findViewById(R.id.spinner_type);
        // Reads the spinner's second dropdown entry before choosing it, to make sure position 1 is
        // that index.
        assertEquals("HS China Enterprises Index|", texts(types.getAdapter().getDropDownView(1, null, types)));
        // Choosing a type reloads the list and updates the type label.
        types.setSelection(1);
        waitFor(() -> codes(list).equals(List.of("00700")));
        assertEquals("HS China Enterprises Index", text(screen, R.id.text_view_type));
        clickRow(list, "00700");
        assertOpens(screen, QuoteActivity.class, "00700");
    }

    /** The industries (5) and the ETF types (7), then the first one's stocks (8). */
    @Test
    public void industryAndEtfConstituents() {
        // Page ids 9 and 10 open the same ConstituentsActivity, preloaded with the first industry
        // and the first ETF type.
        ConstituentsActivity industry = fromHome(ConstituentsActivity.class, 9);
        assertHas(row(industry.findViewById(R.id.list_view_stock), "00005"), "HSBC HOLDINGS");
        assertEquals("Banks", text(industry, R.id.text_view_type));
        ConstituentsActivity etf = fromHome(ConstituentsActivity.class, 10);
        assertHas(row(etf.findViewById(R.id.list_view_stock), "02800"), "TRACKER FUND");
        assertEquals("Hong Kong Equity", text(etf, R.id.text_view_type));
    }

    @Test
    public void industryTopTenOfTheChosenIndustry() {
        IndustryTopTenActivity screen = fromHome(IndustryTopTenActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_stock);
        row(list, "HSBC HOLDINGS");
        Spinner types = screen.findViewById(R.id.spinner_type);
        // Checks the third spinner entry's text before selecting it, then waits for that
        // industry's two codes.
        assertEquals("Software and Services|", texts(types.getAdapter().getDropDownView(2, null, types)));
        types.setSelection(2);
        waitFor(() -> codes(list).equals(List.of("00700", "08083")));
        clickRow(list, "08083");
        assertOpens(screen, QuoteActivity.class, "08083");
    }

    /** The feed serves three rows a page (week52-page-size): the screen asks for the next page itself. */
    @Test
    public void weekHighsPagedThenLows() {
        WeekHighLowActivity screen = fromHome(WeekHighLowActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_week_high_low);
        row(list, "HKEX");
        // Four codes arrive while the feed serves three rows a page, so the list holds a second
        // page that the screen fetched by itself.
        assertEquals(List.of("00941", "02800", "00005", "00388"), codes(list));
        // The 52-week lows button replaces the highs with its own list.
        screen.findViewById(R.id.week_low).performClick();
        waitFor(() -> codes(list).equals(List.of("02800")));
        clickRow(list, "02800");
        assertOpens(screen, QuoteActivity.class, "02800");
    }

    // ---- IPOs -------------------------------------------------------------------------------

    /** The push links (SwitchActivity 102, titles 1 and 2) open the current and the upcoming IPOs. */
    @Test
    public void currentAndUpcomingIpos() {
        // Each pair is the title extra and the text its single row must hold.
        for (String[] page : new String[][] {{"1", "GREENLEAF FOODS|02188|"}, {"2", "SWIFT LOGISTICS|02099|"}}) {
            ListView list = fromSwitch(IPOListActivity.class, 102, page[0]).findViewById(R.id.list_view_ipo);
            assertHas(row(list, page[1]), page[1]);
            // Exactly one code per page: neither page mixes in the other's stocks.
            assertEquals(1, codes(list).size());
        }
    }

    /** Listed IPOs (push link 3): newest first, three sorts, the filter box, quote and industry links. */
    @Test
    public void listedIposSortFilterAndOpen() {
        IPOListActivity screen = fromSwitch(IPOListActivity.class, 102, "3");
        ListView list = screen.findViewById(R.id.list_view_ipo);
        row(list, "02455");
        // The listed IPOs come newest first. Each sort button below reorders the same three codes,
        // checked right after the click without waiting.
        assertEquals(List.of("02266", "02377", "02455"), codes(list));
        screen.findViewById(R.id.ipo_sort_type_list_date).performClick();
        assertEquals(List.of("02455", "02377", "02266"), codes(list));
        screen.findViewById(R.id.ipo_sort_type_first_day).performClick();
        assertEquals(List.of("02455", "02266", "02377"), codes(list));
        screen.findViewById(R.id.ipo_sort_type_acc_perchange).performClick();
        assertEquals(List.of("02266", "02455", "02377"), codes(list));
        ((EditText) screen.findViewById(R.id.edit_text_input)).setText("harbour");
        waitFor(() -> codes(list).equals(List.of("02377")));
        // The description part of the row opens the quote. The industry name in the same row opens
        // that industry's top ten with its type label set.
        clickIn(list, "02377", R.id.layout_ipo_desp);
        QuoteActivity quote = follow(screen, QuoteActivity.class);
        waitFor(() -> text(quote, R.id.text_view_name).equals("HARBOUR REIT"));
        clickIn(list, "02377", R.id.text_view_industry_name);
        IndustryTopTenActivity industry = follow(screen, IndustryTopTenActivity.class);
        // Waits for the industry screen's loading dialog to close before reading its type label.
        waitFor(() -> !industry.loadingDialog.isShowing());
        assertEquals("Health Care", text(industry, R.id.text_view_type));
    }

    /** The days of the month's IPO events in the feed's reply (month 0-based). */
    private Set<Integer> eventDays(Calendar month) throws Exception {
        // Calendar months are 0-based, so one is added for the feed's month. The reply is fetched
        // straight from the feed and does not go through the screen.
        String reply = new String(AppUtils.httpGet(app, ServiceUrls.ipoEventsUrlFor(0,
                month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1)));
        Set<Integer> days = new TreeSet<>();
        // A reply of exactly "1" means no events. Otherwise everything before the last '#' is
        // split on "|". The last two characters of each row give the day, so a row ending in "07"
        // adds 7.
        for (String row : reply.equals("1") ? new String[0] : reply.substring(0, reply.lastIndexOf('#')).split("\\|")) {
            days.add(Integer.parseInt(row.substring(row.length() - 2)));
        }
        return days;
    }

    /** The marked days of the month the grid shows, once loaded; the 1st must sit in its weekday's column. */
    private static Set<Integer> marked(IPOCalendarActivity screen, Calendar month) {
        waitFor(() -> !screen.loadingDialog.isShowing());
        GridView grid = screen.findViewById(R.id.gridView_calendar);
        // Mutates the caller's Calendar to the 1st, so DAY_OF_WEEK below, and in the caller
        // afterwards, is that of the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so a month starting on a Tuesday (3) must have
        // its 1st at cell 2.
        CalendarDay first = (CalendarDay) grid.getItemAtPosition(month.get(Calendar.DAY_OF_WEEK) - 1);
        assertTrue(first.isCurrentMonth() && first.getDay() == 1);
        Set<Integer> days = new TreeSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            CalendarDay day = (CalendarDay) grid.getItemAtPosition(i);
            // Cells of the previous and next month are skipped, even if highlighted.
            if (day.isCurrentMonth() && day.isHighlighted()) {
                days.add(day.getDay());
            }
        }
        return days;
    }

    /** The month grid marks the days of the month's events (39), the list shows them by date, and the
     *  next months reload up to one without events ("1"). */
    @Test
    public void ipoCalendarMonths() throws Exception {
        IPOCalendarActivity screen = start(IPOCalendarActivity.class, null);
        Calendar month = Calendar.getInstance();
        // The current month must have events, or the cell picked below would have no day to point
        // at.
        Set<Integer> days = eventDays(month);
        assertFalse(days.isEmpty());
        // marked() leaves month on the 1st, which the cell arithmetic below relies on.
        assertEquals(days, marked(screen, month));
        GridView grid = screen.findViewById(R.id.gridView_calendar);
        // The 1st sits at cell DAY_OF_WEEK - 1, and day d lies d - 1 cells later. With a Tuesday
        // 1st (3) and a first event on the 5th, the cell is 3 + 5 - 2 = 6.
        int cell = month.get(Calendar.DAY_OF_WEEK) + days.iterator().next() - 2;
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        // Clicking a marked day must fill the event list below the grid.
        assertFalse(rows(screen.findViewById(R.id.list_view_ipo)).isEmpty());
        // The list view must show a row for every event day.
        screen.findViewById(R.id.checked_textview_list).performClick();
        for (int day : days) {
            // A four-digit year, then a two-digit month taken from the same Calendar by %<, then
            // the day padded to two digits.
            String date = String.format(Locale.ROOT, "%tY-%<tm-%02d", month, day);
            assertHas(rows(screen.findViewById(R.id.list_view_ipo)), date);
        }
        screen.findViewById(R.id.checked_textview_month).performClick();
        // Four times: advance both the screen and the Calendar one month, check the header, then
        // check the marks against the feed's reply for that month.
        for (int next = 1; next <= 4; next++) {
            screen.findViewById(R.id.image_button_next).performClick();
            month.add(Calendar.MONTH, 1);
            // The header is the month name from R.array.month, indexed by the 0-based month,
            // followed by the year.
            assertEquals(String.format(Locale.ROOT, "%s %tY", screen.getResources().getStringArray(R.array.month)[
                    month.get(Calendar.MONTH)], month), text(screen, R.id.text_view_date));
            assertEquals(eventDays(month), marked(screen, month));
        }
        // The fourth month ahead must have no events in the feed.
        assertTrue(eventDays(month).isEmpty());
    }

    // ---- corporate events, dividends, live picks ----------------------------------------------

    /** Events by month (37; three months on there are none: "1") and result announcements by code (38). */
    @Test
    public void corporateEventsByMonthAndResultsByCode() {
        CorporateEventsActivity screen = start(CorporateEventsActivity.class, null);
        ListView events = screen.findViewById(R.id.list_view_event);
        // Waits for today's date to appear. The row right after it must be the first event of
        // today.
        row(events, LocalDate.now().toString());
        int today = position(events, LocalDate.now().toString());
        assertHas(rows(events).get(today + 1), "HKEX|00388|Ex-dividend|");
        ((Spinner) screen.findViewById(R.id.spinner_type)).setSelection(6);
        waitFor(() -> rows(events).isEmpty());
        screen.findViewById(R.id.button_result_announce).performClick();
        // The code is typed without its leading zeros and still finds 00700, with the result
        // header shown.
        enter(screen, "700");
        ListView results = screen.findViewById(R.id.list_view_result);
        row(results, "00700");
        assertEquals(List.of("00700"), codes(results));
        assertHas(texts(screen.findViewById(R.id.layout_list_item_header)), "Quarterly results|");
        enter(screen, "2800");
        // For 2800 the header is checked only after loading ends, because it must end up hidden.
        waitFor(() -> !screen.loadingDialog.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_list_item_header).getVisibility());
    }

    /** All companies newest first, one company by code, a row's detail, and the no-dividend dialog. */
    @Test
    public void dividendHistorySearchAndDetail() {
        DividendHistoryActivity screen = fromHome(DividendHistoryActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view);
        row(list, "02800");
        // 00005 appears twice: the order is by date across companies, not grouped by company.
        assertEquals(List.of("00005", "08083", "00941", "00700", "00388", "02800", "00005"), codes(list));
        enter(screen, "700");
        // Entering a code narrows the list to exactly two adapter rows.
        waitFor(() -> rows(list).size() == 2);
        // The particular text of a row opens its detail screen, whose visible texts must read in
        // this order.
        clickIn(list, "HKD 4.50", R.id.text_view_particular);
        assertHas(texts(follow(screen, DividendHistoryContentActivity.class).getWindow().getDecorView()),
                "|2025-03-19|Year end|2024/12|Particular|HKD 4.50 a share|Ex-date|2025-05-16|");
        enter(screen, "8222");
        String none = screen.getString(R.string.dividend_history_data_not_found);
        // An unknown code shows an alert dialog. The wait checks for a dialog first, then for the
        // not-found text among its views.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(none));
    }

    /** Live picks of the saved trend and pattern (36), another pattern, and a pick's chart and quote. */
    @Test
    public void livePicksByPatternOpenTheirChart() {
        InvestmentAdviseActivity screen = start(InvestmentAdviseActivity.class, null);
        ListView list = screen.findViewById(R.id.list_view_live_pick);
        row(list, "00388");
        // The trend and pattern saved in the settings give two picks without any click.
        assertEquals(List.of("00700", "00388"), codes(list));
        screen.findViewById(R.id.button_death_cross).performClick();
        waitFor(() -> codes(list).equals(List.of("00005", "08083")));
        // The click goes to the second part of the row for 08083. The chart screen must show the
        // bearish text and load a chart URL containing the code.
        clickIn(list, "08083", R.id.layout_live_pick_2);
        InvestmentAdviseChartActivity chart = follow(screen, InvestmentAdviseChartActivity.class);
        assertHas(texts(chart.getWindow().getDecorView()), chart.getString(R.string.investment_advise_bearish_signal));
        assertHas(Shadows.shadowOf((WebView) chart.findViewById(R.id.web_view)).getLastLoadedUrl(), "08083");
        // Done on the chart screen opens that stock's quote.
        chart.findViewById(R.id.button_done).performClick();
        assertOpens(chart, QuoteActivity.class, "08083");
    }

    // ---- stock search, latest search ----------------------------------------------------------

    /** Searches in the finder (4) in add mode and adds the found stock; its add button then turns off. */
    private static void add(StocksFinderActivity finder, String keyword, String code, int message) {
        enter(finder, keyword);
        ListView found = finder.findViewById(R.id.list_view_stock);
        row(found, code);
        // The add button is clicked in a redrawn copy of the row, and the toast must show the
        // given message.
        clickIn(found, code, R.id.button_add);
        assertEquals(finder.getString(message), ShadowToast.getTextOfLatestToast());
        int at = position(found, code);
        // Redrawing the row after the add must show its add button disabled.
        assertFalse(found.getAdapter().getView(at, null, found).findViewById(R.id.button_add).isEnabled());
    }

    /** Home's finder opens the found quote; in My Portfolio's add mode it adds to the portfolio. */
    @Test
    public void stocksFinderOpensQuotesAndAddsToThePortfolio() {
        StocksFinderActivity screen = fromHome(StocksFinderActivity.class, 0);
        enter(screen, "tencent");
        ListView list = screen.findViewById(R.id.list_view_stock);
        assertHas(row(list, "00700"), "00700|TENCENT|");
        clickRow(list, "00700");
        assertOpens(screen, QuoteActivity.class, "00700");
        // A second finder, started with add_stock, adds to the portfolio rather than opening a
        // quote.
        add(start(StocksFinderActivity.class, bundle("add_stock", true)), "hsbc", "00005",
                R.string.add_to_my_portfolio);
        // The portfolio keeps codes as numbers, so 00005 is saved as 5.
        assertEquals(List.of(5), SettingsHelper.loadSettings(app).getPortfolio());
    }

    /** The menu's add opens the finder for the latest list; back on the list the stock is quoted (2). */
    @Test
    public void latestSearchListsTheAddedStocks() {
        LatestSearchActivity screen = fromHome(LatestSearchActivity.class, 0);
        // The menu's add item must start the finder, which is followed so the stock can be added
        // there.
        Shadows.shadowOf(screen).clickMenuItem(R.id.menu_add_stock);
        add(follow(screen, StocksFinderActivity.class), "hsbc", "00005", R.string.add_to_latest_search);
        // The return from the finder is delivered by hand, cancelled and with no data. The list is
        // then expected to reload and show the added stock.
        screen.onActivityResult(0, Activity.RESULT_CANCELED, null);
        ListView list = screen.findViewById(R.id.list_view_stock);
        assertHas(row(list, "00005"), "HSBC HOLDINGS|00005|62.500|");
        // The first row carries the 15-minute delay notice, as the user is not a member.
        assertHas(rows(list).get(0), screen.getString(R.string.delay_15_mins));
        clickRow(list, "00005");
        assertOpens(screen, QuoteActivity.class, "00005");
        // Edit must start MyPortfolioEditActivity with the current stocks as a serialized list
        // under "stock_list".
        screen.findViewById(R.id.button_edit).performClick();
        Intent edit = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MyPortfolioEditActivity.class.getName(), edit.getComponent().getClassName());
        List<?> stocks = (List<?>) edit.getBundleExtra("bundle").getSerializable("stock_list");
        assertEquals("00005", ((QuoteData) stocks.get(0)).getSymbol());
    }

    /** Logged in, the latest list streams (23, then 24) and its rows open the teletext. */
    @Test
    public void latestSearchStreamsWhenLoggedIn() {
        memberSignIn("1001234", "pass1234");
        // The stock is added through a finder started with latest_search before the list opens, so
        // the list has something to stream.
        add(start(StocksFinderActivity.class, bundle("add_stock", true, "latest_search", true)), "tencent", "00700",
                R.string.add_to_latest_search);
        LatestSearchActivity screen = fromHome(LatestSearchActivity.class, 0);
        ListView list = screen.findViewById(R.id.list_view_stock);
        assertHas(row(list, "00700"), "TENCENT|00700|");
        // The streaming label sits in the first row, in place of the delay notice.
        assertHas(rows(list).get(0), "Auto update (streaming)");
        clickRow(list, "00700");
        assertOpens(screen, TeletextActivity.class, "00700");
    }
}
