/*
 * Drives the BS trading screens from the app launcher through login, the trading hub, order entry,
 * order status and the account screen against the StandInServer, and provides the screen-walking
 * helpers BsHomeTest also uses. waitUntil runs the main looper in steps until a condition holds or
 * 60 seconds pass. nextScreen waits for the next Intent a screen starts, and open builds the
 * Activity it names, so most steps are click, nextScreen, open. dialogAfter counts only dialogs
 * shown after its action. Static login and hub flags are reset around each test, while orders stay
 * on the server, so tests find orders by the number the server returns.
 */
package com.valletro.android.bs;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.dzh.view.StockLatestScreen;
import com.valletro.dzh.view.StockMineTableView;
import com.valletro.dzh.view.StockNewsListView;
import com.valletro.dzh.view.StockSearchListView;
import com.valletro.dzh.view.StockSingleView;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Valletro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The BS trading jobs from the app's start (Valletro -> InitScreen -> MainView -> Trading ->
 * LoginProxyView -> LoginView -> TradingSystemTradeView -> ...), against the stand-in trading server.
 * Account 1001234 trades (its orders pile up during the run); 1005678 is only looked at.
 */
@RunWith(RobolectricTestRunner.class)
public class BsTradingTest {

    /**
     * The account every trading test logs into except the account test, which uses 1005678.
     */
    private static final String USER = "1001234";
    private static final String PASSWORD = "pass1234";

    /** Spinners report a selection at layout, as a device does (Robolectric's default: inside setSelection). */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        // Set before any screen of this class is built, and cleared after the class so other test
        // classes keep Robolectric's default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Like a new process, before and after each test: nobody logged in, the hub on its quote menu. */
    @Before
    @After
    public void newProcess() {
        AppConfig.tradeAvailable = false;
        AppConfig.loggedIn = false;
        // Static on the hub; left set, a later test's hub would start with its trade button
        // selected, as a second hub in the menu test does.
        TradingSystemTradeView.preferTrade = false;
    }

    /**
     * Each step idles the main looper for 100 ms of simulated time so posted work and replies
     * handed to the main thread run, then sleeps 20 ms of real time so background threads move on.
     * The assert checks once more, so a condition met on the last step still passes; one never met
     * fails with timed out after about 60 s.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent nextScreen(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep an Intent once found; getNextStartedActivity
        // removes it from the queue, so asking again would lose it.
        waitUntil(() -> next[0] != null || (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // Builds the class named by the Intent's component and takes it through setup with that
        // Intent. T comes from the caller's variable or cast, so a wrong screen fails there with a
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the action and returns the first message dialog (not a progress dialog) shown after it. */
    private static AlertDialog dialogAfter(Runnable action) throws InterruptedException {
        // The count before the action marks where new dialogs start; earlier ones, even if still
        // showing, are never returned.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = before; found[0] == null && i < shown.size(); i++) {
                // ProgressDialog is an AlertDialog, so it needs its own check to skip the busy
                // indicator shown while a request runs.
                if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                    found[0] = (AlertDialog) shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a missing title into the text null, so a failing check is a
        // comparison rather than a NullPointerException.
        return String.valueOf(Shadows.shadowOf(dialog).getTitle());
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick();
    }

    /** The launcher, InitScreen, the BS home and its Trading button: the trading login. */
    private static LoginView loginScreen() throws Exception {
        // Logged out, the Trading button ends on LoginView, hence the cast.
        Activity launcher = Robolectric.buildActivity(Valletro.class).create().get();
        return (LoginView) trading(open(nextScreen(open(nextScreen(launcher)))));
    }

    private static Activity trading(MainView home) throws Exception {
        // The button starts LoginProxyView, which starts either the login or, already logged in,
        // the hub; the caller casts the result to match.
        home.findViewById(R.id.bs_main_layout_img_view_trading_sys).performClick();
        return open(nextScreen(open(nextScreen(home))));
    }

    private static AlertDialog submitLogin(LoginView login, String user, String password) throws Exception {
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        // Returns the welcome dialog on success or the refusal dialog, whichever message dialog
        // appears first.
        return dialogAfter(() -> login.findViewById(R.id.bs_login_layout_login_btn).performClick());
    }

    private static TradingSystemTradeView hub(String user, String password) throws Exception {
        LoginView login = loginScreen();
        // The welcome dialog's OK starts the hub from the login screen.
        ok(submitLogin(login, user, password));
        return open(nextScreen(login));
    }

    private static Activity tradeMenu(TradingSystemTradeView hub, int row) throws Exception {
        // The trade button swaps the hub's menu to the trade rows before the tap: 0 TradingView, 1
        // OrderStatus, 2 MyAccount.
        hub.tradeButton.performClick();
        hub.menuList.performItemClick(null, row, row);
        return open(nextScreen(hub));
    }

    /** Types the code into TradingView's code dialog and waits for its HKEX quote. */
    private static void quote(TradingView trade, String code) throws Exception {
        trade.stockCodeEdit.performClick();
        // Tapping the code field opens a dialog whose view is the EditText; OK starts the quote
        // request, and the price spinner turns visible only once the quote has filled it.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(input).getView()).setText(code);
        ok(input);
        waitUntil(() -> trade.priceSpinner.getVisibility() == View.VISIBLE);
    }

    /** Moves the price the given steps from the quoted one, then OK: the confirm dialog. */
    private static AlertDialog confirmDialog(TradingView trade, int steps) throws Exception {
        // Moves by position in the price list, where lower positions hold lower prices: -3 from a
        // selected 0.445 gives 0.430 in the five-thousandth steps of that stock.
        trade.priceSpinner.setSelection(trade.priceSpinner.getSelectedItemPosition() + steps);
        return dialogAfter(() -> trade.findViewById(R.id.bs_trading_ui_ok_button).performClick());
    }

    /** Places one lot from the trade menu, the price steps from the bid (buy) or ask (sell); returns the order number. */
    private static String placeOrder(TradingSystemTradeView hub, String code, boolean buy, int steps) throws Exception {
        TradingView trade = (TradingView) tradeMenu(hub, 0);
        if (!buy) {
            trade.findViewById(R.id.bs_trading_ui_sell_button).performClick();
        }
        quote(trade, code);
        AlertDialog confirm = confirmDialog(trade, steps);
        // The confirm dialog's OK sends the order; the received dialog must name the order
        // reference, and its last word, after the last space, is the order number.
        AlertDialog received = dialogAfter(() -> ok(confirm));
        String text = message(received);
        assertTrue(text, text.contains(trade.getString(R.string.enterprise_trading_order_ref_no)));
        ok(received);
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    private static List<OrderItem> rows(OrderStatus status) {
        List<OrderItem> rows = new ArrayList<>();
        // Copies the adapter's current rows, so the sort and filter checks see exactly what the
        // list shows now.
        for (int i = 0; i < status.orderAdapter.getCount(); i++) {
            rows.add((OrderItem) status.orderAdapter.getItem(i));
        }
        return rows;
    }

    private static OrderItem order(OrderStatus status, String orderId) {
        for (OrderItem row : rows(status)) {
            // Orders are matched by number, not row, since orders from earlier tests sit on the
            // same account; null means the order is not listed.
            if (row.getOrderId().equals(orderId)) {
                return row;
            }
        }
        return null;
    }

    private static OrderStatus orderStatus(TradingSystemTradeView hub, String... orderIds) throws Exception {
        OrderStatus status = (OrderStatus) tradeMenu(hub, 1);
        // Waits until every named order is listed, because the list loads from the server after
        // the screen opens.
        waitUntil(() -> Arrays.stream(orderIds).allMatch(id -> order(status, id) != null));
        return status;
    }

    /** Taps the order's row: its menu. */
    private static AlertDialog rowMenu(OrderStatus status, String orderId) throws Exception {
        // Row index from the adapter's rows; an order missing from the list gives -1.
        int row = rows(status).indexOf(order(status, orderId));
        ListView list = status.findViewById(R.id.bs_order_status_item_list);
        return dialogAfter(() -> list.performItemClick(null, row, row));
    }

    private static AlertDialog menuItem(AlertDialog menu, int item) throws Exception {
        // clickOnItem picks a row menu entry: 0 edits the order, 1 cancels it, 2 opens its detail.
        return dialogAfter(() -> Shadows.shadowOf(menu).clickOnItem(item));
    }

    @Test
    public void loginOpensTheTradingHubOnTheQuoteMenu() throws Exception {
        LoginView login = loginScreen();
        // The welcome title is the success string and its message holds the last login time; its
        // OK finishes the login and starts the hub with FIRST_TIME set, on the quote menu's five
        // rows.
        AlertDialog welcome = submitLogin(login, USER, PASSWORD);
        assertEquals(login.getString(R.string.cgdl), title(welcome));
        assertTrue(message(welcome).contains(login.getString(R.string.bs_last_login_time)));
        ok(welcome);
        Intent next = nextScreen(login);
        assertTrue(login.isFinishing());
        assertTrue(next.getBooleanExtra("com.valletro.android.TradingView.FIRST_TIME", false));
        TradingSystemTradeView hub = open(next);
        assertTrue(hub.quoteButton.isSelected());
        assertEquals(5, hub.menuList.getAdapter().getCount());
    }

    @Test
    public void loginRefusedByTheServerShowsItsMessageAndCanBeTriedAgain() throws Exception {
        LoginView login = loginScreen();
        AlertDialog refused = submitLogin(login, USER, "wrong");
        assertEquals(login.getString(R.string.login_fail), title(refused));
        // The refusal shows the server's own message, starts no screen, leaves tradeAvailable
        // false, and the same screen accepts a second try.
        assertTrue(message(refused), message(refused).contains("password is not correct"));
        ok(refused);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(AppConfig.tradeAvailable);
        assertEquals(login.getString(R.string.cgdl), title(submitLogin(login, USER, PASSWORD)));
    }

    @Test
    public void logoutInTheSettingsAsksForTheLoginAgainWithTheRememberedUser() throws Exception {
        LoginView login = loginScreen();
        ((CheckBox) login.findViewById(R.id.logint_store_username_CheckBox)).setChecked(true);
        ok(submitLogin(login, USER, PASSWORD));
        TradingSystemTradeView hub = open(nextScreen(login));
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MainView home = open(nextScreen(hub));
        home.getRightButton().performClick();
        BSSettingView settings = open(nextScreen(home));
        ListView rows = settings.findViewById(R.id.simple_list_view);
        // Row 1 of the settings shows the logout dialog; its button is not pressed, yet the next
        // Trading tap lands on LoginView.
        assertEquals(settings.getString(R.string.aa_logout), title(dialogAfter(() -> rows.performItemClick(null, 1, 1))));
        settings.getLeftButton().performClick();
        LoginView again = (LoginView) trading(open(nextScreen(settings)));
        assertEquals(USER, again.usernameField.getText().toString());
        assertEquals("", again.passwordField.getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.logint_store_username_CheckBox)).isChecked());
    }

    @Test
    public void hubMenusOpenTheQuoteAndTradeScreensAndTheTradeMenuIsRemembered() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        Class<?>[] quoteScreens = {StockSingleView.class, StockLatestScreen.class, StockMineTableView.class,
            StockSearchListView.class, StockNewsListView.class};
        // Quote rows 0 to 4 start the five quote screens in this order.
        for (int i = 0; i < quoteScreens.length; i++) {
            hub.menuList.performItemClick(null, i, i);
            assertEquals(quoteScreens[i].getName(), nextScreen(hub).getComponent().getClassName());
        }
        Class<?>[] tradeScreens = {TradingView.class, OrderStatus.class, MyAccount.class};
        // Opening the trade screens leaves the trade button selected, and a new hub opens on the
        // trade menu.
        for (int i = 0; i < tradeScreens.length; i++) {
            assertEquals(tradeScreens[i], tradeMenu(hub, i).getClass());
        }
        assertFalse(hub.quoteButton.isSelected());
        TradingSystemTradeView back = open(new Intent(hub, TradingSystemTradeView.class));
        assertTrue(back.tradeButton.isSelected());
    }

    @Test
    public void orderIsQuotedConfirmedAndPlacedAtTheChosenPrice() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        TradingView trade = (TradingView) tradeMenu(hub, 0);
        assertTrue(trade.isHkMarket());
        quote(trade, "08083");
        assertEquals("SMARTLINK DIGITAL", trade.stockNameLabel.getText().toString());
        // The quote selects 0.445 with a 2000-share lot; three steps down gives 0.430, which the
        // confirm dialog shows and the order list then holds as a queued buy of 2000.
        assertEquals("0.445", trade.priceSpinner.getSelectedItem());
        assertEquals("2000", trade.quantitySpinner.getSelectedItem());
        AlertDialog confirm = confirmDialog(trade, -3);
        assertTrue(message(confirm), message(confirm).contains("08083") && message(confirm).contains("0.430"));
        AlertDialog received = dialogAfter(() -> ok(confirm));
        assertTrue(message(received).startsWith(trade.getString(R.string.enterprise_trading_buy_order_received)));
        String orderId = message(received).substring(message(received).lastIndexOf(' ') + 1);
        OrderItem placed = order(orderStatus(hub, orderId), orderId);
        assertEquals(0.43f, placed.getPrice(), 1e-6);
        assertEquals(2000, placed.getQuantity());
        assertTrue(placed.isBuy() && placed.isQueued());
    }

    @Test
    public void buyAndSellFromAQuoteStepThePriceByTheSpreadTable() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        // Mimics a quote screen's buy or sell action; LEVEL is the number of price steps from the
        // given price. Buying 300 at level 2 selects 299.6, two 0.2 steps below; selling 0.445 at
        // level 1 selects 0.450, one 0.005 step above. Quantities start at the stock's lot: 100,
        // or 2000 and its multiples.
        TradingView buy = open(fromQuote(hub, "BS_BUY_INTENT_ACTION", "00700", 300f, 2));
        waitUntil(() -> buy.priceSpinner.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("299.4", "299.6", "299.8"), around(buy.priceSpinner));
        assertEquals("100", buy.quantitySpinner.getSelectedItem());
        TradingView sell = open(fromQuote(hub, "BS_SELL_INTENT_ACTION", "08083", 0.445f, 1));
        waitUntil(() -> sell.priceSpinner.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("0.445", "0.450", "0.455"), around(sell.priceSpinner));
        assertEquals(Arrays.asList("2000", "4000"), Arrays.asList(sell.quantitySpinner.getItemAtPosition(0),
            sell.quantitySpinner.getItemAtPosition(1)));
    }

    /** What StockSingleView's buy or sell action sends, for the price `level` steps away. */
    private static Intent fromQuote(Activity from, String action, String code, float price, int level) {
        return new Intent(from, TradingView.class).setAction(action).putExtra("MARKET_FIELD", "HKEX")
            .putExtra("PRICE_FIELD", price).putExtra("CODE_FIELD", code).putExtra("LEVEL", level);
    }

    private static List<Object> around(Spinner prices) {
        // The selected price and its neighbours; the selection must be neither the first nor the
        // last item.
        int at = prices.getSelectedItemPosition();
        return Arrays.asList(prices.getItemAtPosition(at - 1), prices.getItemAtPosition(at), prices.getItemAtPosition(at + 1));
    }

    @Test
    public void orderRejectedByTheServerShowsItsMessage() throws Exception {
        TradingView trade = (TradingView) tradeMenu(hub(USER, PASSWORD), 0);
        quote(trade, "00700");
        // A long press opens a typing dialog; 150 is accepted on screen but is not a multiple of
        // the 100-share lot, so the server answers with an error dialog.
        trade.quantitySpinner.performLongClick();
        Dialog quantity = ShadowDialog.getLatestDialog();
        ((EditText) quantity.findViewById(R.id.edtxt_input)).setText("150");
        quantity.findViewById(R.id.btn).performClick();
        assertEquals("150", trade.quantitySpinner.getSelectedItem());
        AlertDialog confirm = confirmDialog(trade, -5);
        AlertDialog rejected = dialogAfter(() -> ok(confirm));
        assertEquals(trade.getString(R.string.dialog_error), title(rejected));
        assertTrue(message(rejected), message(rejected).contains("multiple of the lot size 100"));
    }

    @Test
    public void priceTypedWithDecimalsIsOrderedAsTyped() throws Exception {
        TradingView trade = (TradingView) tradeMenu(hub(USER, PASSWORD), 0);
        quote(trade, "00005");
        trade.priceSpinner.performLongClick();
        Dialog price = ShadowDialog.getLatestDialog();
        EditText input = price.findViewById(R.id.edtxt_input);
        // Typed as key events rather than setText, so the field's own key handling of the decimal
        // point is exercised.
        for (char key : "62.55".toCharArray()) { // as the keyboard types it
            int code = key == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + key - '0';
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        price.findViewById(R.id.btn).performClick();
        assertEquals("62.55", trade.priceSpinner.getSelectedItem());
        AlertDialog confirm = confirmDialog(trade, 0);
        assertTrue(message(confirm), message(confirm).contains("62.55"));
    }

    @Test
    public void orderRowOpensItsDetail() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        // Four steps down from 0.445 gives 0.425, the price the detail later shows.
        String orderId = placeOrder(hub, "08083", true, -4);
        OrderStatus status = orderStatus(hub, orderId);
        // Item 2 starts OrderStatusDetail with the order number in ORDER_ID; the detail then loads
        // from the server, hence the wait.
        Shadows.shadowOf(rowMenu(status, orderId)).clickOnItem(2);
        Intent detail = nextScreen(status);
        assertEquals(orderId, detail.getStringExtra("ORDER_ID"));
        OrderStatusDetail screen = open(detail);
        waitUntil(() -> orderId.equals(screen.transactionIdText.getText().toString()));
        assertEquals("08083", screen.stockCodeText2.getText().toString());
        assertEquals("SMARTLINK DIGITAL", screen.stockNameText.getText().toString());
        assertEquals("0.425 x 2000", screen.priceText.getText().toString());
        assertEquals("Queued", screen.statusText.getText().toString());
        // A queued order has no transactions, so the table has no rows.
        assertEquals(0, screen.transactionTable.getChildCount());
    }

    @Test
    public void refreshReloadsTheOrdersAtMostOnceInFiveSeconds() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        OrderStatus status = orderStatus(hub, placeOrder(hub, "08083", true, -4));
        // Placed after the list loaded, so it appears only once the refresh item reloads; a second
        // refresh right after is refused with a toast, the limit being five seconds.
        String later = placeOrder(hub, "08083", true, -5);
        assertNull(order(status, later));
        Shadows.shadowOf(status).clickMenuItem(R.id.refresh_menu);
        waitUntil(() -> order(status, later) != null);
        Shadows.shadowOf(status).clickMenuItem(R.id.refresh_menu);
        assertEquals("Please wait 5 seconds before refreshing again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAsksFirstThenCancelsTheQueuedOrder() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        String orderId = placeOrder(hub, "08083", true, -4);
        OrderStatus status = orderStatus(hub, orderId);
        // Filters to queued first, so the check after the cancel can show the reload switched back
        // to all orders.
        status.queuingToggle.performClick();
        AlertDialog sure = menuItem(rowMenu(status, orderId), 1);
        // The confirm dialog's view is a TextView naming the order.
        assertTrue(((TextView) Shadows.shadowOf(sure).getView()).getText().toString().contains(orderId));
        AlertDialog done = dialogAfter(() -> ok(sure));
        assertEquals(status.getString(R.string.bs_order_status_dialog_cancel_transaction_succee), message(done));
        // The reload after the cancel shows all orders again, the toggles saying so.
        assertEquals("CAN", order(status, orderId).getStatusCode());
        assertTrue(status.allToggle.isChecked() && !status.queuingToggle.isChecked());
    }

    @Test
    public void orderAmendedToTheMarketFillsAndItsCancelIsRefused() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        String orderId = placeOrder(hub, "08083", true, -4);
        OrderStatus status = orderStatus(hub, orderId);
        // Item 0 starts TradingView with the edit action; it starts at the order's 0.425 and
        // disables the sell button.
        Shadows.shadowOf(rowMenu(status, orderId)).clickOnItem(0);
        Intent edit = nextScreen(status);
        assertEquals("BS_EDIT_INTENT_ACTION", edit.getAction());
        TradingView amend = open(edit);
        waitUntil(() -> amend.priceSpinner.getVisibility() == View.VISIBLE);
        assertEquals("0.425", amend.priceSpinner.getSelectedItem());
        assertFalse(amend.findViewById(R.id.bs_trading_ui_sell_button).isEnabled());
        // Five steps up from 0.425 is 0.450, above the 0.445 quote, so the server fills the order;
        // the list is not reloaded and still shows it, and the cancel is refused.
        AlertDialog confirm = confirmDialog(amend, 5);
        assertTrue(message(confirm).contains(orderId));
        ok(dialogAfter(() -> ok(confirm)));
        waitUntil(amend::isFinishing);
        // The list still shows the order queued; the server refuses to cancel it, now filled.
        AlertDialog sure = menuItem(rowMenu(status, orderId), 1);
        AlertDialog refused = dialogAfter(() -> ok(sure));
        assertEquals(status.getString(R.string.bs_order_status_dialog_cancel_transaction_fail), message(refused));
    }

    @Test
    public void orderListSortsByStatusAndSideAndFiltersQueuedAndFilled() throws Exception {
        TradingSystemTradeView hub = hub(USER, PASSWORD);
        String queued = placeOrder(hub, "08083", true, -4);
        // One step below the quote, this sell fills, giving one queued and one filled order to
        // sort and filter.
        String filled = placeOrder(hub, "00005", false, -1);
        OrderStatus status = orderStatus(hub, queued, filled);
        int all = rows(status).size();
        // byStatus orders rows by status code; byBuySell puts buys first, and a second tap
        // reverses it, so the first and last rows swap sides.
        status.byStatusToggle.performClick();
        List<OrderItem> rows = rows(status);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getStatusCode().compareTo(rows.get(i).getStatusCode()) <= 0);
        }
        status.byBuySellToggle.performClick();
        assertTrue(rows(status).get(0).isBuy() && !rows(status).get(all - 1).isBuy());
        status.byBuySellToggle.performClick();
        assertTrue(!rows(status).get(0).isBuy() && rows(status).get(all - 1).isBuy());
        // The queued and filled toggles each keep only their orders; all restores the full count.
        status.queuingToggle.performClick();
        assertTrue(rows(status).stream().allMatch(OrderItem::isQueued));
        assertTrue(order(status, queued) != null && order(status, filled) == null);
        status.filledToggle.performClick();
        assertTrue(rows(status).stream().allMatch(row -> row.getFilledQuantity() > 0));
        assertTrue(order(status, queued) == null && order(status, filled) != null);
        status.allToggle.performClick();
        assertEquals(all, rows(status).size());
    }

    @Test
    public void accountShowsCashByCurrencyAndPositionsAtQuotedPrices() throws Exception {
        // The second account places no orders here, so its cash and position stay the same through
        // the run.
        MyAccount account = (MyAccount) tradeMenu(hub("1005678", "pass5678"), 2);
        waitUntil(() -> account.totalCashText.getText().length() > 0 && account.accountText.getText().length() > 0);
        assertEquals("1005678", account.accountText.getText().toString());
        assertEquals("HKD 30,000.00", account.totalCashText.getText().toString());
        // The market value fills later than the cash, hence its own wait.
        waitUntil(() -> account.totalMktValueText.getText().length() > 0); // the cash summary (507)
        assertEquals("71,200.00", account.totalMktValueText.getText().toString());
        assertEquals("0.00", account.totalUnclearedCashText.getText().toString());
        // The stocks toggle loads the positions, whose price shows -- until a quote arrives; 1000
        // shares at 71.200 gives 71,200.00, the same as the account's market value total.
        account.stocksToggle.performClick();
        waitUntil(() -> account.portfolioAdapter.getCount() == 1 && !"--".equals(account.portfolioAdapter.getItems().get(0).getPrice()));
        PortfolioItem position = account.portfolioAdapter.getItems().get(0);
        assertEquals("00941", position.getCode());
        assertEquals(1000, position.getQuantity());
        assertEquals("71.200", position.getPrice());
        assertEquals("71,200.00", position.getMarketValue());
    }
}
