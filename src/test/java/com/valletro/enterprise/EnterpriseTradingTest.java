/*
 * Logs in through the enterprise login screen against StandInServer, then drives the trading menu,
 * order entry, order status, order details and edit, portfolio and TradingService, reading results
 * from views, dialogs and started intents. Server replies come from worker threads, so await polls
 * the main looper with real pauses and fails after sixty seconds. logIn returns the SwitchActivity
 * intent, build turns any started intent into a live activity, and open starts a screen with a
 * bundle extra. trade and order send requests straight through the app's trading client, so a test
 * can set up orders without the UI. Tests find order rows by their own order number rather than by
 * position.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.data.OrderItem;
import com.valletro.android.model.CurrencyCashItem;
import com.valletro.android.model.DisplaySettings;
import com.valletro.d.response.ResponseFactory;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.net.Described;
import com.valletro.net.Request;
import com.valletro.net.Response;
import com.valletro.net.ResultAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The enterprise trading screens and TradingService after a login on the enterprise login screen,
 * against the stand-in trading server. Account 1003456 trades (its orders pile up during a run;
 * its 00941 holding is never traded); 1007777 is a snapshot quote member whose trading session the
 * server ends right after its login; 1009999 has no quote membership.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTradingTest {

    /**
     * The account used by most tests; trade sends this user and PASSWORD with every request.
     */
    private static final String USER = "1003456";
    private static final String PASSWORD = "pass3456";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    private static void await(BooleanSupplier condition) {
        // Unlike idleUntil in EnterpriseStartTest, the timeout is asserted inside the loop, so a
        // test fails at the first check past sixty seconds instead of getting false back.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Runs 50 ms of looper time per pass before the real pause below.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(20_000_000); // real time for the worker threads
        }
    }

    /** Logs in on the enterprise login screen; returns the screen it opens (SwitchActivity). */
    private static Intent logIn(String user, String password) {
        // A new login screen on each call, so a test can log in as a second account after the
        // first.
        EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        Intent[] next = new Intent[1];
        // Each pass clicks the yes button of a one-button dialog if one is showing, then pops any
        // started screen. The array hands the intent out of the lambda, and the loop ends only
        // once a screen was started.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog without that button, or one no longer showing, gives null and is left
            // alone.
            View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.simple_dialog_onebutton_button_yes);
            if (ok != null) {
                ok.performClick(); // "Login successful"
            }
            return (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null;
        });
        assertEquals(SwitchActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // Waits until some screen was started from the activity; the array carries the popped
        // intent out of the lambda.
        await(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Activity build(Intent intent) {
        try {
            // Loads the activity class named in the intent and passes the intent in, so the screen
            // sees its extras; setup runs the lifecycle through resume.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception that every
            // caller would have to handle.
            throw new AssertionError(e);
        }
    }

    /** Opens a screen as AppUtils.startActivityDirect does (the trading menu: an empty bundle). */
    private static <T extends Activity> T open(Class<T> screen, Bundle bundle) {
        // The cast checks the built activity against screen, so a wrong class fails here.
        return screen.cast(build(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle)));
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView, or NullPointerException if the
        // id is not in the screen's layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views, in order. */
    private static List<String> texts(View view) {
        // Depth-first, parent before children: a visible TextView's own text comes first, then
        // each child's texts in child order. Only the view's own visibility is checked, so a
        // visible child inside a hidden group is still collected.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<String> dialogTexts() {
        // Reads the whole window of the latest dialog, so the texts include the title and any
        // visible buttons as well as the body lines.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText editText(View view) {
        // Children are searched before the view itself, so the first EditText in depth-first order
        // wins; an EditText, having no children, returns itself, and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static AlertDialog alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded here; a wait on alert() then goes
        // on past a spinner to the real message.
        return alert != null && alert.isShowing() && !(alert instanceof ProgressDialog) ? alert : null;
    }

    private static String message(AlertDialog alert) {
        // String.valueOf turns a null message into the text null instead of throwing.
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets work the button posted, such as opening a follow-up dialog,
        // run before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a picker row of the screen; returns its list dialog. */
    private static AlertDialog pick(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // Relies on the click opening its list dialog at once; otherwise an older alert would be
        // returned.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types a stock code into the order entry's code dialog and waits for its quote. */
    private static void quote(EnterpriseTradingActivity screen, String code, String name) {
        screen.findViewById(R.id.layout_input).performClick();
        // The code dialog's first EditText takes the code, and the Done action submits it as the
        // keyboard would.
        EditText input = editText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The wait ends when the name appears, so the name must differ from the one already shown;
        // otherwise it passes at once.
        await(() -> text(screen, R.id.text_view_name).equals(name));
    }

    /** Confirms the order on the order entry screen, then in its confirmation dialog. */
    private static List<String> confirm(Activity screen) {
        screen.findViewById(R.id.button_confirm).performClick();
        // The texts are read before button_right is clicked, while the confirmation is still the
        // latest dialog.
        List<String> lines = dialogTexts();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        return lines;
    }

    /** Sends an order action of a test's setup through the app's trading client; the reply. */
    private static Response trade(int code, Object... fields) {
        Response[] reply = new Response[1];
        // onSuccess fills reply; the assertion below reads it right after send without waiting, so
        // this needs send to call onSuccess before it returns.
        Request request = BaseActivity.getServer().createRequest(new ResultAdapter() {
            @Override
            public void onSuccess(Request request, Object data) {
                reply[0] = (Response) data;
            }
        });
        // Fields 0 and 1 always carry the test account's credentials, ahead of the caller's
        // fields.
        request.put(0, USER);
        request.put(1, PASSWORD);
        // fields alternates key and value: an odd count makes fields[i + 1] throw, and a key that
        // is not an Integer throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            request.put((Integer) fields[i], fields[i + 1]);
        }
        BaseActivity.getServer().send((short) code, request);
        // An error reply fails the test with the server's message as the assertion text.
        assertFalse(reply[0].getErrorMessage(), reply[0].isError());
        return reply[0];
    }

    /** Places a limit order, sent as confirmed (a far price is not questioned); its number. */
    private static String order(String side, String code, String price, String quantity) {
        // Sends code 501 with the fixed fields HKEX, L and N, placing side, code, price and
        // quantity in their slots; for example order("B", "08083", "0.440", "2000") puts in a B
        // order of 2000 at 0.440. The cast to Described fails if the reply is of another type.
        return ((Described) trade(501, 3, "HKEX", 150, side, 151, code, 152, "L", 101, price, 102, quantity, 162, "N"))
                .getOrderNo();
    }

    /** The order status screen as the trading menu opens it, once its list holds the order. */
    private static EnterpriseOrderStatusActivity orderStatus(String orderNo) {
        // An empty bundle opens the list as the trading menu does; the rows load after setup,
        // hence the wait for the order.
        EnterpriseOrderStatusActivity screen = open(EnterpriseOrderStatusActivity.class, new Bundle());
        await(() -> item(screen, orderNo) != null);
        return screen;
    }

    private static OrderItem[] rowItems(Activity screen) {
        // Reads the adapter's items rather than row views, so every row counts, laid out or not;
        // an item that is not an OrderItem throws ClassCastException.
        ListAdapter rows = ((ListView) screen.findViewById(R.id.list_view_order_status)).getAdapter();
        OrderItem[] items = new OrderItem[rows.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (OrderItem) rows.getItem(i);
        }
        return items;
    }

    private static OrderItem item(Activity screen, String orderNo) {
        // Matches the order number against each item's getAccount; null when no row matches, which
        // the waits read as not yet loaded.
        return Stream.of(rowItems(screen)).filter(order -> orderNo.equals(order.getAccount())).findFirst().orElse(null);
    }

    /** Taps the order's row and chooses the menu entry. */
    private static void menu(EnterpriseOrderStatusActivity screen, String orderNo, String entry) {
        // indexOf gives -1 if the order is not listed; callers wait for the order first. The click
        // below passes a null view, with the position as both position and id.
        int row = List.of(rowItems(screen)).indexOf(item(screen, orderNo));
        ((ListView) screen.findViewById(R.id.list_view_order_status)).performItemClick(null, row, row);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The entries are read from the dialog and the choice is clicked by index, so a missing
        // entry fails with this order's entries in the message.
        List<CharSequence> entries = List.of(Shadows.shadowOf(menu).getItems());
        assertTrue(entries + " has " + entry, entries.contains(entry));
        Shadows.shadowOf(menu).clickOnItem(entries.indexOf(entry));
    }

    private static void assertSorted(Activity screen, Comparator<OrderItem> order) {
        List<OrderItem> shown = List.of(rowItems(screen));
        // Sorting a copy of the rows and comparing it with the shown list checks their order
        // whichever rows exist; stream sorting is stable, so ties must already appear in their
        // shown order.
        assertEquals(shown.stream().sorted(order).collect(Collectors.toList()), shown);
    }

    @Test
    public void tradeButtonOpensTheTradingMenuAndItsScreens() {
        // Login leads to SwitchActivity, which starts the home screen; building each started
        // intent walks that chain.
        Activity home = build(started(build(logIn(USER, PASSWORD))));
        home.findViewById(R.id.main_menu_button_trade).performClick();
        // The trade button reaches the trading menu through one more screen, hence two rounds of
        // started and build.
        Activity menu = build(started(build(started(home))));
        assertEquals(EnterpriseTradeActivity.class, menu.getClass());
        ListView rows = (ListView) menu.findViewById(R.id.list_view_home_menu);
        // Only the first three rows are compared; the menu may hold more below them.
        assertEquals(List.of("Trading", "Order Status", "Portfolio"), texts(rows).subList(0, 3));
        Class<?>[] screens = {EnterpriseTradingActivity.class, EnterpriseOrderStatusActivity.class,
            EnterprisePortfolioActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each click's intent is popped before the next, so row i must start screens[i].
            rows.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), started(menu).getComponent().getClassName());
        }
        ((MWinner) menu.getApplication()).setStockList(null); // no news entries
        Activity bare = open(EnterpriseTradeActivity.class, new Bundle());
        assertEquals(4, ((ListView) bare.findViewById(R.id.list_view_home_menu)).getCount());
    }

    @Test
    public void orderEntryPlacesALimitOrderFromThePriceLadderAndTheLots() {
        logIn(USER, PASSWORD);
        EnterpriseTradingActivity screen = open(EnterpriseTradingActivity.class, new Bundle());
        quote(screen, "2800", "TRACKER FUND"); // a real-time member's quote (26)
        // The typed 2800 shows padded to five digits.
        assertEquals("02800", text(screen, R.id.text_view_input));
        assertEquals("17.360", text(screen, R.id.text_view_trading_price)); // a buy starts at the bid
        assertEquals("500", text(screen, R.id.text_view_trading_qty)); // one lot
        // 50 prices either side of the bid; 02800 steps by 0.05 at any price (spread table 3)
        AlertDialog prices = pick(screen, R.id.layout_trading_price);
        ListAdapter ladder = prices.getListView().getAdapter();
        // 101 entries: 50 below, the bid itself checked at position 50, and 50 above. With a 0.05
        // step, position 49 is 17.360 − 0.050 = 17.310 and position 51 is 17.410.
        assertEquals(101, ladder.getCount());
        assertEquals(50, prices.getListView().getCheckedItemPosition());
        assertEquals(List.of("17.310", "17.410"), List.of(ladder.getItem(49), ladder.getItem(51)));
        Shadows.shadowOf(prices).clickOnItem(49);
        AlertDialog lots = pick(screen, R.id.layout_trading_qty);
        // The lot list has 50 entries, one lot apart: entry 49 is 50 × 500 = 25,000, and entry 1,
        // chosen below, is 2 × 500 = 1,000.
        assertEquals(50, lots.getListView().getAdapter().getCount());
        assertEquals("25,000", lots.getListView().getAdapter().getItem(49));
        Shadows.shadowOf(lots).clickOnItem(1);

        List<String> lines = confirm(screen);
        // Amount is price times quantity: 17.310 × 1,000 = 17,310.00.
        assertTrue(lines.toString(), lines.containsAll(List.of("Confirm Order - Buy", "Symbol : 02800",
                "Name : TRACKER FUND", "Price : 17.310", "Quantity : 1,000", "Amount : 17,310.00")));
        await(() -> dialogTexts().contains("Buy order received"));
        // The reference is the first text in the reply's list layout; stripping the non-digits
        // below gives the order number used to find the row.
        String reference = texts(ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).get(0);
        assertTrue(reference, reference.matches("Order Ref\\. No\\. : \\d+"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick(); // View Order
        // View Order starts the order status screen, built here from that intent.
        EnterpriseOrderStatusActivity list = (EnterpriseOrderStatusActivity) build(started(screen));
        String orderNo = reference.replaceAll("\\D", "");
        await(() -> item(list, orderNo) != null);
        OrderItem placed = item(list, orderNo);
        // The row keeps the chosen price and the two lots, with status code Q.
        assertEquals(List.of(17.31f, 1000, "Q"), List.of(placed.getPrice(), placed.getQuantity(), placed.getStatusCode()));
    }

    @Test
    public void auctionTypesLeaveThePriceOutOfTheOrder() {
        logIn(USER, PASSWORD);
        EnterpriseTradingActivity screen = open(EnterpriseTradingActivity.class, new Bundle());
        await(() -> text(screen, R.id.text_view_name).equals("CK HUTCHISON")); // the default code 00001
        ((Spinner) screen.findViewById(R.id.spinner_type)).setSelection(3);
        await(() -> text(screen, R.id.text_view_trading_type).equals("At-auction"));
        // For this type the price row is no longer clickable, and the confirmation below lists no
        // Price or Amount line.
        assertFalse(screen.findViewById(R.id.layout_trading_price).isClickable());
        screen.findViewById(R.id.button_confirm).performClick();
        List<String> lines = texts(ShadowDialog.getLatestDialog().findViewById(R.id.layout_list));
        assertTrue(lines.toString(), lines.contains("Order Type : At-auction"));
        assertFalse(lines.toString(), lines.stream().anyMatch(line -> line.matches("(Price|Amount) :.*")));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        await(() -> dialogTexts().contains("Buy order received")); // the server takes the stock's price
    }

    @Test
    public void quotePanelIsDelayedOrByRequestByQuoteMembership() {
        logIn("1009999", "pass9999"); // no quote membership: the delayed quote (0)
        EnterpriseTradingActivity delayed = open(EnterpriseTradingActivity.class, new Bundle());
        quote(delayed, "5", "HSBC HOLDINGS");
        assertEquals("Delayed 15 minutes", text(delayed, R.id.text_view_update_method));
        assertEquals(View.VISIBLE, delayed.findViewById(R.id.text_view_bid_delay).getVisibility());
        assertEquals(View.GONE, delayed.findViewById(R.id.layout_enterprise_snapshot).getVisibility());

        logIn("1007777", "pass7777"); // a snapshot member: quotes by request (0, 58) counted by the meter
        EnterpriseTradingActivity snapshot = open(EnterpriseTradingActivity.class, new Bundle());
        assertEquals(View.VISIBLE, snapshot.findViewById(R.id.layout_enterprise_snapshot).getVisibility());
        quote(snapshot, "388", "HKEX");
        assertEquals("Real-time (by request)", text(snapshot, R.id.text_view_update_method));
        assertEquals(View.INVISIBLE, snapshot.findViewById(R.id.text_view_bid_delay).getVisibility());
        // The meter is read before the second quote; each quote by request adds one, so quoting
        // 941 must raise it by exactly one.
        int meter = Integer.parseInt(text(snapshot, R.id.text_view_quote_meter));
        quote(snapshot, "941", "CHINA MOBILE");
        assertEquals(String.valueOf(meter + 1), text(snapshot, R.id.text_view_quote_meter));
    }

    /** The market row's United States, a typed symbol and Refresh: its quote panel. */
    private static EnterpriseTradingActivity usQuote(String symbol) {
        EnterpriseTradingActivity screen = open(EnterpriseTradingActivity.class, new Bundle());
        // Item 5 of the market picker selects the United States, whose symbol field and panel
        // views have their own ids.
        Shadows.shadowOf(pick(screen, R.id.layout_trading_market)).clickOnItem(5);
        ((EditText) screen.findViewById(R.id.layout_input_other)).setText(symbol);
        screen.findViewById(R.id.button_trading_refresh).performClick();
        // The wait ends on the first text in the name view, which marks the quote reply as
        // applied.
        await(() -> text(screen, R.id.text_view_name_other).length() > 0);
        return screen;
    }

    private static List<String> usPanel(Activity screen) {
        // Name, last price, change, bid, update method and order price, in the order the
        // assertions list them.
        return Stream.of(R.id.text_view_name_other, R.id.text_view_last_price_other, R.id.text_view_rise_drop_other,
                R.id.text_view_bid_price_other, R.id.text_view_update_method_other, R.id.text_view_trading_price_other)
                .map(id -> text(screen, id)).collect(Collectors.toList());
    }

    @Test
    public void usMarketQuotesTheTypedSymbolByMembershipAndTakesALimitOrder() {
        logIn("1009999", "pass9999"); // no quote membership: the US quote (50)
        assertEquals(List.of("APPLE INC", "195.64", "-0.940(-0.48%)", "195.63", "Delayed 15 minutes", "195.630"),
                usPanel(usQuote("AAPL")));
        logIn(USER, PASSWORD); // a member: the quote server's (56)
        // The second login switches the app to the member account before the same US flow runs
        // again.
        EnterpriseTradingActivity screen = usQuote("IBM");
        assertEquals(List.of("INTL BUSINESS MACHINES", "223.48", "+2.130(0.962%)", "223.47",
                "Real-time (by request)", "223.470"), usPanel(screen));
        assertEquals("IBM", text(screen, R.id.layout_input_other));
        screen.findViewById(R.id.layout_trading_qty_other).performClick();
        AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
        // For this market the quantity is typed into the dialog's field rather than picked from a
        // lot list.
        editText(quantity.getWindow().getDecorView()).setText("10");
        press(quantity, DialogInterface.BUTTON_NEGATIVE); // OK
        List<String> lines = confirm(screen);
        assertTrue(lines.toString(), lines.containsAll(List.of("Symbol : IBM", "Price : 223.470", "Quantity : 10")));
        await(() -> dialogTexts().contains("Buy order received"));
    }

    /** The server names the markets in the login's language, as the screen's strings do. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void usMarketIsKnownByItsNameInTheChosenLanguage() {
        // Language 2 is saved before logIn builds the login screen, so the login and the screens
        // after it run in that language.
        DisplaySettings settings = SettingsHelper.loadSettings(RuntimeEnvironment.getApplication());
        settings.setLanguage(2);
        SettingsHelper.saveSettings(RuntimeEnvironment.getApplication(), settings);
        logIn(USER, PASSWORD);
        EnterpriseTradingActivity screen = usQuote("IBM");
        assertEquals(List.of("美國", "INTL BUSINESS MACHINES"),
                List.of(text(screen, R.id.text_view_trading_market), text(screen, R.id.text_view_name_other)));
    }

    @Test
    public void sellFromAQuoteOffersAllOfTheHolding() {
        logIn(USER, PASSWORD);
        Bundle quote = new Bundle(); // QuoteActivity's sell button
        // The bundle carries what the quote screen's sell button passes: symbol as an int and
        // is_buy false.
        quote.putInt("symbol", 941);
        quote.putBoolean("is_buy", false);
        EnterpriseTradingActivity screen = open(EnterpriseTradingActivity.class, quote);
        await(() -> text(screen, R.id.text_view_name).equals("CHINA MOBILE"));
        assertEquals("71.250", text(screen, R.id.text_view_trading_price)); // a sell starts at the ask
        assertEquals("500", text(screen, R.id.text_view_trading_qty)); // one lot, after "All"
        // For a sell the lot list starts with All ahead of the one-lot entry; choosing All sets
        // the quantity to the whole position, 1,000, not a multiple of the lot.
        AlertDialog lots = pick(screen, R.id.layout_trading_qty);
        assertEquals(List.of("All", "500"), List.of(lots.getListView().getAdapter().getItem(0),
                lots.getListView().getAdapter().getItem(1)));
        Shadows.shadowOf(lots).clickOnItem(0);
        assertEquals("1,000", text(screen, R.id.text_view_trading_qty)); // the position (509)
    }

    @Test
    public void theServerRejectsAnOrderOrAsksAboutAFarPrice() {
        logIn(USER, PASSWORD);
        EnterpriseTradingActivity screen = open(EnterpriseTradingActivity.class, new Bundle());
        quote(screen, "941", "CHINA MOBILE");
        // 50 lots (25,000 shares, about HKD 1.8 million) are more than the account's cash
        Shadows.shadowOf(pick(screen, R.id.layout_trading_qty)).clickOnItem(49);
        confirm(screen);
        // The server's error arrives as an alert titled Error; the wait checks the title so that
        // no other showing alert can end it.
        await(() -> alert() != null && "Error".equals(String.valueOf(Shadows.shadowOf(alert()).getTitle())));
        assertEquals("Insufficient cash", message(alert()));
        // Dismissing makes alert() return null again, so the next wait sees only a new alert.
        alert().dismiss();

        // One lot at 60, 16% under the market: the server's notice; confirming sends it again
        Shadows.shadowOf(pick(screen, R.id.layout_trading_qty)).clickOnItem(0);
        // In the price picker the positive button opens a typed-price dialog; the wait covers that
        // dialog appearing with its field.
        press(pick(screen, R.id.layout_trading_price), DialogInterface.BUTTON_POSITIVE); // Edit
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()) != null);
        AlertDialog typed = ShadowAlertDialog.getLatestAlertDialog();
        editText(typed.getWindow().getDecorView()).setText("60");
        press(typed, DialogInterface.BUTTON_NEGATIVE); // OK
        confirm(screen);
        await(() -> alert() != null);
        // The far-price notice is a question, not an error; its negative button confirms and the
        // order is sent again.
        assertTrue(message(alert()), message(alert()).endsWith("Send the order anyway?"));
        press(alert(), DialogInterface.BUTTON_NEGATIVE); // Confirm
        await(() -> dialogTexts().contains("Buy order received"));
    }

    @Test
    public void orderStatusFiltersSortsAndCancels() {
        logIn(USER, PASSWORD);
        // Three orders: 08083 at 0.440 stays queued and at 0.445 fills, as the filter checks below
        // show, and the 00005 order gives the list an S row.
        String queued = order("B", "08083", "0.440", "2000");
        String filled = order("B", "08083", "0.445", "2000");
        String selling = order("S", "00005", "63.000", "400");
        EnterpriseOrderStatusActivity screen = orderStatus(selling);

        screen.findViewById(R.id.button_queue).performClick();
        assertNotNull(item(screen, queued));
        assertNull(item(screen, filled));
        screen.findViewById(R.id.button_executed).performClick();
        assertNull(item(screen, queued));
        assertNotNull(item(screen, filled));
        screen.findViewById(R.id.button_all).performClick();
        assertTrue(item(screen, queued) != null && item(screen, filled) != null && item(screen, selling) != null);
        screen.findViewById(R.id.button_by_buy_sell).performClick();
        // B orders first: the key !isBuy() is false for them, and false sorts before true.
        assertSorted(screen, Comparator.comparing(o -> !o.isBuy()));
        screen.findViewById(R.id.button_by_status).performClick();
        assertSorted(screen, Comparator.comparing(OrderItem::getStatusCode));
        screen.findViewById(R.id.button_by_time).performClick();
        // Newest first: time order reversed.
        assertSorted(screen, Comparator.comparing(OrderItem::getTimeMillis).reversed());

        menu(screen, queued, "Cancel Order");
        List<String> lines = dialogTexts();
        assertTrue(lines.toString(), lines.containsAll(List.of("Symbol : 08083", "Name : SMARTLINK DIGITAL",
                "Price : 0.440", "Quantity : 2,000", "Order No. : " + queued)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        await(() -> alert() != null);
        assertEquals("The request has been received.", message(alert()));
        alert().dismiss();
        screen.findViewById(R.id.button_refresh).performClick();
        // The reply only confirms receipt; Refresh reloads the list until the row shows Cancelled.
        await(() -> "Cancelled".equals(item(screen, queued).getStatusText()));
    }

    @Test
    public void detailsShowTheTradesOfAFilledOrderAndWhyAnOrderWasRejected() {
        logIn(USER, PASSWORD);
        String filled = order("B", "08083", "0.445", "2000");
        String rejected = order("B", "08083", "0.200", "2000"); // 55% under the market
        EnterpriseOrderStatusActivity list = orderStatus(rejected);

        menu(list, filled, "Order Details");
        EnterpriseOrderStatusDetailsActivity details = (EnterpriseOrderStatusDetailsActivity) build(started(list));
        // The trades table fills after the details reply; a single fill gives one row.
        await(() -> details.transactionTable.getChildCount() == 1);
        assertEquals(List.of("SMARTLINK DIGITAL", "08083", "Limit", "0", "2,000", "0.445", "Fully Executed"),
                List.of(details.nameView.getText().toString(), details.symbolView.getText().toString(),
                        details.typeView.getText().toString(), details.outstandingQtyView.getText().toString(),
                        details.executedQtyView.getText().toString(), details.executedPriceView.getText().toString(),
                        details.statusView.getText().toString()));
        // The trade row reads as its index, price and quantity.
        assertEquals(List.of("1.", "0.445", "2,000"), texts(details.transactionTable));
        assertEquals(View.GONE, details.rejectReasonLayout.getVisibility());

        menu(list, rejected, "Order Details");
        EnterpriseOrderStatusDetailsActivity refused = (EnterpriseOrderStatusDetailsActivity) build(started(list));
        // Non-empty status text marks the reply's arrival on the second details screen.
        await(() -> refused.statusView.getText().length() > 0);
        assertEquals("Rejected", refused.statusView.getText().toString());
        assertEquals(View.VISIBLE, refused.rejectReasonLayout.getVisibility());
        assertEquals("The price is more than 30% away from the market price", refused.rejectReasonView.getText().toString());
    }

    @Test
    public void modifyChangesPriceAndQuantity() {
        logIn(USER, PASSWORD);
        String orderNo = order("B", "08083", "0.430", "2000");
        EnterpriseOrderStatusActivity list = orderStatus(orderNo);
        menu(list, orderNo, "Modify Order");
        EnterpriseOrderStatusEditActivity edit = (EnterpriseOrderStatusEditActivity) build(started(list));
        await(() -> text(edit, R.id.text_view_price).equals("0.430"));
        assertEquals("2,000", text(edit, R.id.text_view_quantity));
        AlertDialog prices = pick(edit, R.id.layout_price); // steps of 0.005 under 0.5
        // The checked position is the current price; with 0.005 steps below 0.5 the next entry is
        // 0.430 + 0.005 = 0.435.
        int base = prices.getListView().getCheckedItemPosition();
        assertEquals("0.435", prices.getListView().getAdapter().getItem(base + 1));
        Shadows.shadowOf(prices).clickOnItem(base + 1);
        // Quantity entry 1 is two lots, 4,000 for this stock.
        Shadows.shadowOf(pick(edit, R.id.layout_quantity)).clickOnItem(1);

        List<String> lines = confirm(edit);
        assertTrue(lines.toString(), lines.containsAll(List.of("Price : 0.435", "Quantity : 4,000")));
        await(() -> alert() != null);
        assertEquals("The request has been received.", message(alert()));
        alert().dismiss();
        // The edit screen finishes after the acknowledgement; the list is then refreshed to show
        // the new price and quantity.
        await(edit::isFinishing);
        list.findViewById(R.id.button_refresh).performClick();
        await(() -> item(list, orderNo).getQuantity() == 4000);
        // Compared with a tolerance, since 0.435 has no exact float form.
        assertEquals(0.435f, item(list, orderNo).getPrice(), 0.0001f);
    }

    @Test
    public void cancelOfAnOrderFilledMeanwhileShowsTheServersRefusal() {
        logIn(USER, PASSWORD);
        String orderNo = order("B", "08083", "0.430", "2000");
        EnterpriseOrderStatusActivity screen = orderStatus(orderNo); // listed as queued
        // The list was loaded before this amendment, so its menu still offers Cancel for an order
        // the server now holds as filled.
        trade(502, 100, orderNo, 101, "0.445", 102, "2000"); // meanwhile amended to the market price: filled
        menu(screen, orderNo, "Cancel Order");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        await(() -> alert() != null);
        assertEquals("Order filled", message(alert()));
    }

    private static List<String> cash(EnterprisePortfolioActivity screen) {
        return texts(screen.findViewById(R.id.layout_portfolio_cash));
    }

    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        // Three touch events 10 ms apart along y = 50, the move halfway between; fromX greater
        // than toX swipes leftward.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void portfolioShowsPositionsAndCashAndSwipesBetweenCashPanes() {
        logIn(USER, PASSWORD);
        EnterprisePortfolioActivity screen = open(EnterprisePortfolioActivity.class, new Bundle());
        ListAdapter positions = ((ListView) screen.findViewById(R.id.list_view_portfolio_positions)).getAdapter();
        // Positions, the six cash lines and the currency items all load after setup, so the wait
        // covers all three together.
        await(() -> positions.getCount() > 0 && cash(screen).size() == 6 && !screen.currencyItems.isEmpty());
        assertTrue(texts(screen.findViewById(R.id.list_view_portfolio_positions)).toString(),
                texts(screen.findViewById(R.id.list_view_portfolio_positions)).containsAll(
                        List.of("00941  CHINA MOBILE", "Qty 1,000  Available 1,000  Avg Price 66.400")));
        String[] labels = {"Ledger Balance", "Settled Cash", "Unsettled Cash", "Market Value", "Withdrawable Cash", "Total Cash"};
        for (int i = 0; i < labels.length; i++) {
            // Each cash line must start with its label and a colon, in this order.
            assertTrue(cash(screen).get(i), cash(screen).get(i).startsWith(labels[i] + " : "));
        }
        assertEquals("HKD", ((CurrencyCashItem) screen.currencyItems.get(0)).getCurrency());
        // The task runs on the test thread with a reply built from its code alone, and the
        // currency list ends up with no rows.
        new PortfolioCurrencyUpdateTask(new PortfolioCurrencyCallback(screen),
                new ResponseFactory().createResponse((short) 508)).run(); // a reply with no currency
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_view_portfolio_currency)).getCount());

        fling(screen.cashFlipper, 400, 50); // leftward: the cash by currency
        assertEquals(1, screen.cashFlipper.getDisplayedChild());
        fling(screen.cashFlipper, 50, 400); // rightward: back to the summary
        assertEquals(0, screen.cashFlipper.getDisplayedChild());
    }

    @Test
    public void aLostSessionClosesThePortfolioAndAsksToLogInAgain() {
        logIn("1007777", "pass7777"); // the server answers SEE520 to this account's trading requests
        EnterprisePortfolioActivity screen = open(EnterprisePortfolioActivity.class, new Bundle());
        // The portfolio cannot load under the lost session, so it starts a routing screen and
        // finishes.
        Activity router = build(started(screen));
        assertTrue(screen.isFinishing());
        Intent entry;
        // The router can start SwitchActivity more than once; the loop pops those intents until
        // another screen, the login, comes through.
        do {
            entry = started(router); // 509, 507 and 508 each reported the lost session
        } while (entry.getComponent().getClassName().equals(SwitchActivity.class.getName()));
        assertEquals(EnterpriseLoginActivity.class, build(entry).getClass());
        await(() -> alert() != null);
        assertEquals("Your session has expired. Please log in again.", message(alert()));
    }

    @Test
    public void tradingServiceAnswersCommandBroadcastsToTheOpenScreen() {
        logIn(USER, PASSWORD);
        EnterprisePortfolioActivity screen = open(EnterprisePortfolioActivity.class, new Bundle());
        await(() -> cash(screen).size() == 6);
        // Index 5 is the total cash line, kept for comparison with the service's shorter answer.
        String totalCash = cash(screen).get(5);

        ServiceController<TradingService> service = Robolectric.buildService(TradingService.class).create();
        // assertSame: the service holds the very client object of the login, not a new connection.
        assertSame(BaseActivity.getServer(), service.get().connection); // the login's trading client
        // connected: the login screen sends EBROKER_LOGIN, and the service broadcasts the order list
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getAction().endsWith("EBROKER_ORDER_STATUS_RESPONSE")));
        // A cash request broadcast makes the screen replace its six cash lines with two, the first
        // equal to the earlier total cash line.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valletro.android.bs.action.EBROKER_CASH_REQUEST"));
        await(() -> cash(screen).size() == 2); // EBROKER_CASH_RESPONSE: total cash, buying power
        assertEquals(totalCash, cash(screen).get(0));
        assertTrue(cash(screen).get(1), cash(screen).get(1).startsWith("Buying Power : "));
        service.destroy();
    }
}
