package com.valletro.dzh.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.ysamlan.horizontalpager.HorizontalPager;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradingView;
import com.valletro.dzh.adapter.StockListAdapter;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.AttributesView;
import com.valletro.dzh.ctrl.BottomCtrl;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.ctrl.MiddlePanelControl;
import com.valletro.dzh.ctrl.PriceTable;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Valletro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The quote screens of dzh.view against the stand-in quote feed, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

    /**
     * Holds the locale the JVM had before any test ran, so that restoreLocale can put it back
     * after boot has forced US.
     */
    private static Locale deviceLocale;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        // Captured here, before the first boot changes the default.
        deviceLocale = Locale.getDefault();
    }

    /** The screens set the JVM's default locale. */
    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /** A new process: nobody logged in; the quote start (Valletro -> InitScreen) up to the home screen. */
    @Before
    public void boot() {
        // The screens change the default locale, so each test starts again from US, whatever the
        // previous test's screens left behind.
        Locale.setDefault(Locale.US);
        // These AppConfig fields are static and survive between tests, so a login from one test
        // must be cleared before the next.
        AppConfig.loggedIn = false;
        AppConfig.isRealTime = false;
        AppConfig.accessLevel = null;
        AppConfig.sessionId = null;
        // Cleared so that the first open of this test does not pause a controller left over from
        // the previous test.
        front = null;
        // The launcher is only created; the Intent it starts during creation is the one handed to
        // InitScreen.
        Activity launcher = Robolectric.buildActivity(Valletro.class).create().get();
        InitScreen init = Robolectric.buildActivity(InitScreen.class,
                Shadows.shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Boot counts as done once InitScreen asks for the next screen; that screen is never built
        // here.
        waitFor(() -> Shadows.shadowOf(init).getNextStartedActivity() != null);
    }

    /** Runs the main looper until done, for at most 15 s (timed refreshes take 5 to 8 s). */
    private static void waitFor(BooleanSupplier done) {
        // nanoTime is monotonic, so changes to the wall clock cannot shorten or stretch the
        // deadline.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the looper tasks due within the next 100 ms of looper time, and the
            // short real sleep gives background threads talking to the server time to post their
            // results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Extras come as alternating key and value pairs, so open(StockSingleView.class, "symbol",
     * "00005") puts symbol=00005; an odd count makes extras[i + 1] throw.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    /** The screen in front; opening another one pauses it, as the system does. */
    private static ActivityController<? extends Activity> front;

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A screen that finished itself when it started the next one is not paused again; any
        // other front screen goes through pause and stop before the new one resumes.
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
        }
        // setup carries the new screen through create, start and resume, so it is in front when
        // returned.
        ActivityController<T> next = Robolectric.buildActivity(screen, intent).setup();
        front = next;
        return next.get();
    }

    /** The screen that the activity started, built from the Intent it sent. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the Intent, so a second follow on the same start fails
        // with "nothing started".
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The target class is checked before building, so a wrong destination fails here rather
        // than inside the new screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** The quote menu of the trading hub (TradingSystemTradeView), row by row as it lists them. */
    private static <T extends Activity> T fromQuoteMenu(int row, Class<T> expected) {
        // A fresh hub is opened on every call, which pauses whatever screen is in front.
        TradingSystemTradeView hub = open(TradingSystemTradeView.class);
        ListView menu = find(hub, ListView.class);
        // No row view is passed; the row number serves as both position and id. The tests use row
        // 1 for latest stocks, 2 for My Quotes, 3 for search and 4 for news.
        menu.performItemClick(null, row, row);
        return follow(hub, expected);
    }

    private static String[] rowCodes(Activity screen) {
        String[][] rows = find(screen, PriceTable.class).getTableData();
        // The first cell of the first row is skipped and the rest are returned as codes; with no
        // data yet the result is empty rather than null, so waitFor can poll on its length.
        return rows == null ? new String[0] : Arrays.copyOfRange(rows[0], 1, rows[0].length);
    }

    private static StockSingleView quote(String code) {
        StockSingleView view = open(StockSingleView.class, "symbol", code);
        // Quote data and the chart image load separately, so the wait covers both.
        waitFor(() -> view.quoteData != null && view.chartImage.getDrawable() != null);
        return view;
    }

    /**
     * The walk is depth-first with each parent before its children, so the list follows the view
     * tree's order and find takes the earliest match.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view of the type on the screen. */
    private static <T extends View> T find(Activity screen, Class<T> type) {
        // get(0) throws if the screen has no view of the type.
        return all(screen.getWindow().getDecorView(), type).get(0);
    }

    /** A finger tap at (x, y) of a view; the canvas controls get it from the screen. */
    private static void tap(Activity screen, View control, int x, int y) {
        int[] at = new int[2];
        // Window coordinates make x and y offsets inside the control, and dispatching through the
        // activity lets the window route the touch as it would a real finger.
        control.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The up event comes 40 ms after the down at the same point, which reads as a tap; idling
        // afterwards runs whatever the tap posted.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void tapFooterTab(Activity screen, int tab) {
        MenuView footer = find(screen, MenuView.class);
        // The footer is split into five equal slots, and the centre of slot t sits at (2t + 1)/10
        // of the width, so tab 2 lands at the middle and tab 3 at 7/10.
        tap(screen, footer, (2 * tab + 1) * footer.getWidth() / 10, footer.getHeight() / 2);
    }

    private static void key(Activity screen, int code) {
        // onKeyDown is called directly, skipping key dispatch, and the looper is idled so work
        // posted by the key runs.
        screen.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        ShadowLooper.idleMainLooper();
    }

    /** Member login of the quote feed on the data refresh page, as its login dialog sends it. */
    private static void login(String user, String password) {
        DataRefreshView page = open(DataRefreshView.class);
        page.findViewById(R.id.login_shenqing_btn).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's edit fields are taken in view-tree order, with the first for the user and
        // the second for the password.
        List<EditText> fields = all(form.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The login reply arrives asynchronously, so the wait ends only once the static flag is
        // set.
        waitFor(() -> AppConfig.loggedIn);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text((TextView) screen.findViewById(id));
    }

    @Test
    public void unknownCodeShowsItsMessageAndIsNotRemembered() {
        StockSingleView view = open(StockSingleView.class, "symbol", "99999");
        // Another dialog can be latest at first, so the wait is for one that holds the one-button
        // message text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_onebutton_text) != null);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(view.getString(R.string.input_code_error),
                text((TextView) message.findViewById(R.id.simple_dialog_onebutton_text)));
        message.findViewById(R.id.simple_dialog_onebutton_button_yes).performClick();
        assertFalse(message.isShowing());
        // The recent-stocks list stays empty, which shows the rejected code was not recorded.
        assertTrue(AppConfig.stockList.isEmpty());
    }

    @Test
    public void warrantAndCbbcShowTheirBriefAndFullQuotes() {
        // The first pass runs with delayed quotes before anyone is logged in and the second runs
        // in real time after login; both show the same warrant and CBBC fields.
        for (int realTime = 0; realTime < 2; realTime++) {
            if (realTime == 1) {
                login("1001234", "pass1234");
            }
            StockSingleView warrant = quote("12345");
            assertEquals("HS-HSBC@EC2812A", text(warrant.stockNameText));
            assertTrue(text(warrant.rightColumnValues[3]).endsWith("00005"));
            StockSingleView cbbc = quote("61234");
            assertEquals("BI-HSBC RC2803A", text(cbbc.stockNameText));
            assertTrue(text(cbbc.rightColumnValues[3]).endsWith("00005"));
        }
        // The screen in front is the CBBC quote opened last in the second pass.
        StockSingleView cbbc = (StockSingleView) front.get();
        assertTrue(text(cbbc.leftColumnValues[5]).endsWith("57.000"));
        // A tap on the underlying shows its quote.
        cbbc.rightColumnValues[3].performClick();
        // The underlying's quote replaces the CBBC's on the same screen, so the wait watches its
        // name field.
        waitFor(() -> text(cbbc.stockNameText).equals("HSBC HOLDINGS"));
    }

    @Test
    public void realTimeQuoteRefreshesOnItsTimerWithoutOrderBookBelowPremium() {
        login("1001234", "pass1234");
        assertTrue(AppConfig.isRealTime);
        StockSingleView view = quote("00005");
        assertEquals("62.500", text(view.lastPriceText));
        assertEquals(view.getString(R.string.auto_update_streaming), text(view, R.id.aa_single_stock_view_update_method_txt));
        // A single page in the pager means no order-book page for this member.
        assertEquals(1, find(view, HorizontalPager.class).getChildCount());
        // Blanking the price and waiting for it to come back shows that the timer rewrote it
        // rather than the first load.
        view.lastPriceText.setText("");
        waitFor(() -> text(view.lastPriceText).equals("62.500"));
    }

    @Test
    public void memberWithAPlusSignInTheNameLogsIn() {
        login("ann+lee", "ann12345");
        assertTrue(AppConfig.isRealTime);
    }

    @Test
    public void premiumUserGetsTheOrderBookPage() {
        login("demo", "demo1234");
        StockSingleView view = quote("00005");
        // The demo member gets a second page holding the order book.
        assertEquals(2, find(view, HorizontalPager.class).getChildCount());
        waitFor(() -> text(view.streamLeftValues[0]).contains("12000"));
        assertTrue(text(view.streamRightValues[0]).contains("8400"));
        assertEquals("4482", text(view.streamLeftValues[5]));
    }

    @Test
    public void addToMyQuotesStopsAtTwentyStocks() {
        StockSingleView view = quote("00700");
        view.findViewById(R.id.aa_single_stock_view_add_img_btn).performClick();
        assertEquals(view.getString(R.string.add_mine_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("00700", view.getSharedPreferences("valletro_settings", 0).getString("myStocks", null));
        // The watch list is filled with placeholder codes up to twenty; 00700 is already in it, so
        // nineteen are added.
        for (int i = 1; AppConfig.watchList.size() < 20; i++) {
            AppConfig.watchList.add("0100" + i);
        }
        view = quote("00005");
        view.findViewById(R.id.aa_single_stock_view_add_img_btn).performClick();
        assertEquals(view.getString(R.string.add_mine_out_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppConfig.watchList.size());
        assertFalse(AppConfig.watchList.contains("00005"));

        // Adding through My Quotes' search stops there too.
        StockMineTableView mine = fromQuoteMenu(2, StockMineTableView.class);
        // The second menu item opens the search screen in add mode.
        Shadows.shadowOf(mine).clickMenuItem(R.id.mine_stock_item2);
        StockSearchListView search = follow(mine, StockSearchListView.class);
        search(search, "HKEX", true);
        find(search, ListView.class).performItemClick(null, 0, 0);
        // Confirming the add dialog triggers the limit check.
        search.dialog.findViewById(R.id.simple_dialog_button_yes).performClick();
        assertEquals(search.getString(R.string.add_mine_out_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppConfig.watchList.size());
    }

    @Test
    public void delayedStockQuoteOpensOrdersAtBidAndAskAndTheChart() {
        StockSingleView view = quote("00005");
        assertEquals("HSBC HOLDINGS", text(view.stockNameText));
        assertEquals("62.500", text(view.lastPriceText));
        assertEquals(view.getString(R.string.infodelay), text(view, R.id.aa_single_stock_view_update_method_txt));
        // The opened code is the first entry of the recent-stocks list.
        assertEquals("00005", AppConfig.stockList.get(0));
        view.findViewById(R.id.aa_single_stock_view_bid_panel).performClick();
        Intent buy = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals(TradingView.class.getName(), buy.getComponent().getClassName());
        assertEquals("BS_BUY_INTENT_ACTION", buy.getAction());
        assertEquals("00005", buy.getStringExtra("CODE_FIELD"));
        // The bid panel orders at the bid price of 62.5 and the ask panel, below, at the ask of
        // 62.55, both compared within 0.001 because they are floats.
        assertEquals(62.5f, buy.getFloatExtra("PRICE_FIELD", 0), 0.001);
        view.findViewById(R.id.aa_single_stock_view_ask_panel).performClick();
        Intent sell = Shadows.shadowOf(view).getNextStartedActivity();
        assertEquals("BS_SELL_INTENT_ACTION", sell.getAction());
        assertEquals(62.55f, sell.getFloatExtra("PRICE_FIELD", 0), 0.001);
        view.chartImage.performClick();
        assertEquals("00005", follow(view, ImageChartView.class).getIntent().getStringExtra("symbol"));
    }

    @Test
    public void latestScreenListsTheRecentStocksAndARowOpensItsQuote() {
        quote("00700");
        quote("00005");
        StockLatestScreen latest = fromQuoteMenu(1, StockLatestScreen.class);
        // The rows list the latest stock first, so 00005, opened after 00700, comes first.
        waitFor(() -> rowCodes(latest).length == 2);
        assertArrayEquals(new String[] {"00005", "00700"}, rowCodes(latest));
        assertEquals("HSBC HOLDINGS", find(latest, PriceTable.class).cellData[0][0]);
        // Moving down one row and pressing centre selects the second row, 00700.
        key(latest, KeyEvent.KEYCODE_DPAD_DOWN);
        key(latest, KeyEvent.KEYCODE_DPAD_CENTER);
        StockSingleView view = follow(latest, StockSingleView.class);
        assertEquals("00700", view.stockCode);
        // back_string carries the label the quote screen shows for going back.
        assertEquals(latest.getString(R.string.zjsk), view.getIntent().getStringExtra("back_string"));
    }

    @Test
    public void latestScreenInRealTimeRefreshesItsPricesOnItsTimer() {
        // The quote is opened before login so the stock is already in the recent list when the
        // real-time screen opens.
        quote("00941");
        login("1001234", "pass1234");
        StockLatestScreen latest = fromQuoteMenu(1, StockLatestScreen.class);
        PriceTable table = find(latest, PriceTable.class);
        waitFor(() -> table.cellData != null);
        String[][] first = table.cellData;
        assertEquals("CHINA MOBILE", first[0][0]);
        // The timer installs a new cellData array instead of editing the old one, so comparing
        // references detects a refresh.
        waitFor(() -> table.cellData != first);
        assertEquals("CHINA MOBILE", table.cellData[0][0]);
        assertEquals("71.200", table.cellData[0][1]);
    }

    @Test
    public void myQuotesDeletesInDeleteModeAndAddsThroughSearch() {
        for (String code : new String[] {"00005", "00700"}) {
            quote(code).findViewById(R.id.aa_single_stock_view_add_img_btn).performClick();
        }
        StockMineTableView mine = fromQuoteMenu(2, StockMineTableView.class);
        waitFor(() -> rowCodes(mine).length == 2);
        Shadows.shadowOf(mine).clickMenuItem(R.id.mine_stock_item1);
        // The first menu item turns on delete mode, Enter asks to delete the selected first row
        // (00005), and the dialog confirms it.
        key(mine, KeyEvent.KEYCODE_ENTER);
        mine.deleteDialog.findViewById(R.id.simple_dialog_button_yes).performClick();
        waitFor(() -> rowCodes(mine).length == 1);
        assertEquals(Arrays.asList("00700"), AppConfig.watchList);
        assertEquals("00700", rowCodes(mine)[0]);

        Shadows.shadowOf(mine).clickMenuItem(R.id.mine_stock_item2);
        StockSearchListView search = follow(mine, StockSearchListView.class);
        assertEquals(1, search.searchType);
        search(search, "HKEX", true);
        find(search, ListView.class).performItemClick(null, 0, 0);
        search.dialog.findViewById(R.id.simple_dialog_button_yes).performClick();
        assertEquals(Arrays.asList("00700", "00388"), AppConfig.watchList);
        // After the add, the first result row shows the selected image.
        assertTrue(search.resultAdapter.getImage(0) == AppConfig.selectYesImg);
    }

    /** Types the keyword and searches; waits for the rows of that keyword (or for none). */
    private static void search(StockSearchListView search, String keyword, boolean found) {
        search.searchEdit.setText(keyword);
        // The search runs through the keyboard's search action, as typing and pressing search
        // would.
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StockListAdapter rows = search.resultAdapter;
        // Requiring the keyword in the first row's name keeps rows left from an earlier keyword
        // from ending the wait; with found false the wait is for zero rows, as after "NO SUCH
        // STOCK".
        waitFor(() -> found ? rows.getCount() > 0 && rows.getItem(0)[1].contains(keyword) : rows.getCount() == 0);
    }

    @Test
    public void searchListsTheMatchesAndARowOpensTheQuote() {
        StockSearchListView search = fromQuoteMenu(3, StockSearchListView.class);
        search(search, "HSBC", true);
        assertArrayEquals(new String[] {"00005", "HSBC HOLDINGS"}, search.resultAdapter.getItem(0));
        find(search, ListView.class).performItemClick(null, 0, 0);
        StockSingleView view = follow(search, StockSingleView.class);
        assertEquals("00005", view.getIntent().getStringExtra("symbol"));
        assertEquals(search.getString(R.string.gpss), view.getIntent().getStringExtra("back_string"));
    }

    @Test
    public void searchWithNoMatchEmptiesTheList() {
        StockSearchListView search = fromQuoteMenu(3, StockSearchListView.class);
        search(search, "HSBC", true);
        search(search, "NO SUCH STOCK", false);
        // A search with no match must not leave a dialog showing.
        assertFalse(search.dialog != null && search.dialog.isShowing());
    }

    @Test
    public void newsListOpensAnArticleThatStepsToItsNeighbours() {
        StockNewsListView news = fromQuoteMenu(4, StockNewsListView.class);
        // More than two titles ensures that row 1 has a neighbour on each side.
        waitFor(() -> news.newsTitles.size() > 2);
        // The titles are copied because the screen's list can change while the article is open.
        List<String> titles = new ArrayList<String>(news.newsTitles);
        find(news, ListView.class).performItemClick(null, 1, 1);
        NewsContentView article = follow(news, NewsContentView.class);
        TextView title = article.findViewById(R.id.news_content_title_text);
        waitFor(() -> text(title).equals(titles.get(1)));
        assertTrue(text(article, R.id.news_content_text).trim().length() > 0);
        ListView neighbours = find(article, ListView.class);
        // In the article the neighbour list holds the previous headline first and the next one
        // second.
        assertEquals(titles.get(0), neighbours.getAdapter().getItem(0).toString());
        assertEquals(titles.get(2), neighbours.getAdapter().getItem(1).toString());
        neighbours.performItemClick(null, 1, 1);
        waitFor(() -> text(title).equals(titles.get(2)));
        neighbours.performItemClick(null, 0, 0);
        waitFor(() -> text(title).equals(titles.get(1)));
        key(article, KeyEvent.KEYCODE_BACK);
        // Back starts the news list again with bool_back set.
        assertTrue(follow(article, StockNewsListView.class).getIntent().getBooleanExtra("bool_back", false));
    }

    /** Taps page button 0 (first), 1 (previous), 2 (last) or 3 (next) and waits for the page. */
    private static void page(StockNewsListView news, int button, int expectedPage) {
        MiddlePanelControl bar = find(news, MiddlePanelControl.class);
        int size = bar.getHeight();
        // The buttons are squares as tall as the bar, two at each end, so with width 480 and
        // height 40 the centres are 20 and 60 for first and previous and 460 and 420 for last and
        // next.
        int[] left = {size / 2, 3 * size / 2, bar.getWidth() - size / 2, bar.getWidth() - 3 * size / 2};
        // Clearing the titles lets the wait below tell when the requested page has loaded.
        news.newsTitles.clear();
        tap(news, bar, left[button], size / 2);
        waitFor(() -> !news.newsTitles.isEmpty());
        assertEquals(expectedPage, news.pageNo);
    }

    @Test
    public void newsPagingStopsAtTheLastPageAndArticlesCrossPages() {
        // Chinese readers get source AAFN, whose headlines fill more than one page.
        RuntimeEnvironment.getApplication().getSharedPreferences("valletro_settings", 0).edit()
                .putInt("languageId", 2).commit();
        boot();
        StockNewsListView news = fromQuoteMenu(4, StockNewsListView.class);
        waitFor(() -> !news.newsTitles.isEmpty());
        int last = news.totalPages;
        assertTrue("the headlines need two pages", last >= 2);
        page(news, 3, 2);
        String firstOfPage2 = news.newsTitles.get(0).toString();
        // Pressing next on the last page stays on the last page but still reloads it, so the wait
        // still ends.
        page(news, 2, last);
        page(news, 3, last);
        page(news, 1, last - 1);
        page(news, 0, 1);

        // The last article of page 1 steps on to the first of page 2.
        int end = news.newsTitles.size() - 1;
        find(news, ListView.class).performItemClick(null, end, end);
        NewsContentView article = follow(news, NewsContentView.class);
        ListView neighbours = find(article, ListView.class);
        waitFor(() -> neighbours.getCount() == 2);
        assertEquals(firstOfPage2, neighbours.getAdapter().getItem(1).toString());
        neighbours.performItemClick(null, 1, 1);
        // Stepping on from the end of page 1 moves the article to page 2, index 0.
        waitFor(() -> article.currentPage == 2 && article.newsIndex == 0);
        // The new article's previous neighbour must be the page 1 headline it came from.
        waitFor(() -> neighbours.getAdapter().getItem(0).toString().equals(news.newsTitles.get(end).toString()));
    }

    @Test
    public void footerTabsOpenTheActiveStocksAndTheIndices() {
        StockLatestScreen latest = fromQuoteMenu(1, StockLatestScreen.class);
        tapFooterTab(latest, 2);
        StockActiveTableView active = follow(latest, StockActiveTableView.class);
        waitFor(() -> rowCodes(active).length > 0);
        assertTrue(Arrays.asList(rowCodes(active)).contains("00005"));
        AttributesView boards = find(active, AttributesView.class);
        // The tap lands at 3/8 of the width of the board selector, which lists only codes that
        // start with 08.
        tap(active, boards, 3 * boards.getWidth() / 8, boards.getHeight() / 2);
        waitFor(() -> rowCodes(active).length > 0 && rowCodes(active)[0].startsWith("08"));
        for (String code : rowCodes(active)) {
            assertTrue(code, code.startsWith("08"));
        }
        // The first row is kept to check which code centre opens.
        String gem = rowCodes(active)[0];
        key(active, KeyEvent.KEYCODE_DPAD_CENTER);
        StockSingleView view = follow(active, StockSingleView.class);
        assertEquals(gem, view.getIntent().getStringExtra("symbol"));
        assertEquals(active.getString(R.string.active_stock), view.getIntent().getStringExtra("back_string"));

        tapFooterTab(view, 3);
        StockIndexTableView indices = follow(view, StockIndexTableView.class);
        PriceTable table = find(indices, PriceTable.class);
        waitFor(() -> table.cellData != null);
        assertEquals("Hang Seng Index", table.cellData[0][0]);
        AttributesView markets = find(indices, AttributesView.class);
        // A tap at 5/6 of the width of the market selector switches the table to the Dow Jones.
        tap(indices, markets, 5 * markets.getWidth() / 6, markets.getHeight() / 2);
        waitFor(() -> table.cellData != null && table.cellData[0][0].equals("Dow Jones Industrial"));
    }

    /** Turns the device; the chart screens handle it themselves (manifest configChanges). */
    private static void rotate(boolean landscape) {
        // Qualifiers and display rotation are changed together so that the resources and the
        // display agree.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(landscape ? Surface.ROTATION_90 : Surface.ROTATION_0);
        Activity screen = front.get();
        // The activity is not recreated; onConfigurationChanged is called directly, and the chart
        // screen reacts by starting the other chart screen.
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
    }

    private static void tapAndReload(Activity screen, View control, int x, int y, ImageView chart) {
        // Clearing the image lets the wait see the chart that the tap loads, not the old one.
        chart.setImageDrawable(null);
        tap(screen, control, x, y);
        waitFor(() -> chart.getDrawable() != null);
    }

    @Test
    public void chartsSwitchTypeAndPeriodAndFollowTheRotation() {
        StockSingleView view = quote("00005");
        view.chartImage.performClick();
        ImageChartView chart = follow(view, ImageChartView.class);
        ImageView image = chart.findViewById(R.id.img_chart);
        waitFor(() -> image.getDrawable() != null);
        ActiveDataController buttons = find(chart, ActiveDataController.class);
        // The controller is split into six equal slots, and the taps hit the centres of slot 1 and
        // slot 3.
        int slot = buttons.getWidth() / 6;
        tapAndReload(chart, buttons, slot + slot / 2, buttons.getHeight() / 2, image);
        tapAndReload(chart, buttons, 3 * slot + slot / 2, buttons.getHeight() / 2, image);

        rotate(true);
        Intent toLarge = Shadows.shadowOf(chart).getNextStartedActivity();
        // The type and id picked by the two taps are carried to the large chart.
        assertEquals(1, toLarge.getIntExtra("normal_type", -1));
        assertEquals(2, toLarge.getIntExtra("normal_id", -1));
        ImageLargeChartView large = open(ImageLargeChartView.class, toLarge);
        ImageView largeImage = large.findViewById(R.id.img_chart);
        waitFor(() -> largeImage.getDrawable() != null);
        // A tap shows the button bar; its seventh button is one year.
        tap(large, largeImage, largeImage.getWidth() / 2, largeImage.getHeight() / 2);
        BottomCtrl bar = find(large, BottomCtrl.class);
        ShadowLooper.idleMainLooper();
        // The bar has eleven equal buttons, so the seventh (index 6) is centred at (2 × 6 + 1)/22
        // = 13/22 of the width.
        tapAndReload(large, bar, 13 * bar.getWidth() / 22, bar.getHeight() / 2, largeImage);

        rotate(false);
        Intent back = Shadows.shadowOf(large).getNextStartedActivity();
        assertEquals(ImageChartView.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("normal_type", -1));
        // The one-year choice made on the large chart comes back as id 4.
        assertEquals(4, back.getIntExtra("normal_id", -1));
    }

    @Test
    public void webScreenLoadsItsPageUnderALoadingDialog() {
        String url = "http://www.quotes.example/en/memberinfo/mobilecomment.aspx?platform=Android";
        StockWebScreen web = open(StockWebScreen.class, "url", url);
        WebView page = find(web, WebView.class);
        // The screen loads the given address unchanged.
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Reporting 100 percent progress through the chrome client is what closes the loading
        // dialog.
        Shadows.shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(loading.isShowing());
    }
}
