package com.valletro.dzh;

import static com.valletro.dzh.DzhAppDriver.app;
import static com.valletro.dzh.DzhAppDriver.extras;
import static com.valletro.dzh.DzhAppDriver.idle;
import static com.valletro.dzh.DzhAppDriver.start;
import static com.valletro.dzh.DzhAppDriver.started;
import static com.valletro.dzh.DzhAppDriver.waitFor;
import static com.valletro.dzh.QuoteChartScreensTest.enterCode;
import static com.valletro.dzh.QuoteChartScreensTest.login;
import static com.valletro.dzh.QuoteChartScreensTest.quoteMenu;
import static com.valletro.dzh.QuoteChartScreensTest.text;
import static com.valletro.dzh.QuoteChartScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valletro.android.EnterpriseActivities;
import com.valletro.android.QuoteListener;
import com.valletro.android.ServiceUrls;
import com.valletro.android.StockPushClient;
import com.valletro.android.bs.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandInServer;

/**
 * TeletextActivity's streaming quote from the stand-in push feed (five tabs, broker queues and
 * names), the demo pages of member type 2 and TeletextDemoActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TeletextTest {

    private static final int[] TABS = {R.id.button_teletext_tab_quote, R.id.button_teletext_tab_bid_ask,
        R.id.button_teletext_tab_dual_quote, R.id.button_teletext_tab_teletext, R.id.button_teletext_tab_brokers};

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        DzhAppDriver.signIn();
    }

    @After
    public void settle() {
        new QuoteChartScreensTest().settle();
    }

    static String page(Activity teletext) {
        return texts(teletext.findViewById(R.id.layout_teletext_container));
    }

    /** A real-time member's teletext screen on HSBC, from the main menu. */
    static TeletextActivity teletext(String user, String password) {
        TeletextActivity teletext = quoteMenu(login(user, password), TeletextActivity.class);
        if (!user.equals("demo")) {
            return teletext;
        }
        enterCode(teletext.findViewById(R.id.text_view_input), "5");
        waitFor(() -> page(teletext).startsWith("HSBC HOLDINGS|00005.HK|"));
        return teletext;
    }

    /** The 42 slots a broker queue view draws (it draws them itself, so there is no text view to read). */
    static String brokers(View queue) {
        try {
            Field slots = queue.getClass().getDeclaredField("brokers");
            slots.setAccessible(true);
            return Arrays.toString((String[]) slots.get(queue));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The address of the page the screen opened in the browser. */
    static String browsed(Activity screen) {
        return Shadows.shadowOf(screen).getNextStartedActivity().getDataString();
    }

    @Test
    public void streamingQuoteFillsTheFiveTabs() {
        TeletextActivity teletext = teletext("demo", "demo1234");
        assertTrue(page(teletext), page(teletext).matches("HSBC HOLDINGS\\|00005\\.HK\\|Add\\|Last\\(\\d\\d:\\d\\d:\\d\\d\\)\\|\\d+\\.\\d{3}\\|.*"
                + "\\|Prev\\. Cls\\|62\\.100\\|.*\\|Lot Size\\|400\\|.*"));
        // the CAS/VCM popup: HSBC takes part in the closing auction, which has not started
        teletext.quoteView.getBubblePopupButton().performClick();
        View popup = teletext.findViewById(R.id.bubble_popup_1);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(teletext.getString(R.string.teletext_bubble_popup_start_time_text),
                ((TextView) popup.findViewById(R.id.text_view_bubble_popup_cas_message)).getText().toString());
        // bid/ask: five levels each side with the book's volumes
        teletext.findViewById(TABS[1]).performClick();
        waitFor(() -> page(teletext).contains("|12000|") && page(teletext).contains("|96000|"));
        // dual quote: the main stock and a second one typed into the second panel
        teletext.findViewById(TABS[2]).performClick();
        enterCode(teletext.findViewById(R.id.layout_dual_quote_2).findViewById(R.id.text_view_input), "700");
        waitFor(() -> texts(teletext.findViewById(R.id.layout_dual_quote_2)).startsWith("TENCENT|00700.HK|"));
        assertTrue(texts(teletext.findViewById(R.id.layout_dual_quote_1)).startsWith("HSBC HOLDINGS|"));
        // teletext: queues and the latest trade (time;volume;price;side)
        teletext.findViewById(TABS[3]).performClick();
        waitFor(() -> page(teletext).matches(".*\\|\\d\\d:\\d\\d:\\d\\d\\|\\d+\\|\\d+\\.\\d{3}\\|[AB]\\|.*"));
        // brokers: the broker queues of both sides
        teletext.findViewById(TABS[4]).performClick();
        waitFor(() -> teletext.brokerBidQueue != null && teletext.brokerAskQueue != null);
        assertTrue(teletext.brokerBidQueue.getBrokers().containsAll(Arrays.asList("-0", "5338", "6998", "2827")));
        assertTrue(teletext.brokerAskQueue.getBrokers().containsAll(Arrays.asList("+0", "4482", "8137", "1799")));
        // both the normal and the ten-depth order buttons open the order screen
        teletext.brokersView.findViewById(R.id.button_bid).performClick();
        assertTrue(extras(started(teletext, EnterpriseActivities.tradingActivity)).getBoolean("is_buy"));
        teletext.brokersView.findViewById(R.id.button_ten_depth_ask).performClick();
        assertFalse(extras(started(teletext, EnterpriseActivities.tradingActivity)).getBoolean("is_buy", true));
        // a dropped feed leaves the tabs working until the screen reconnects
        teletext.onDisconnected();
        teletext.findViewById(TABS[1]).performClick();
        waitFor(() -> teletext.quoteFeed != null);
    }

    /** Symbols subscribed before the feed has connected stream once it connects. */
    @Test
    public void symbolsSubscribedBeforeTheFeedConnectsStream() {
        teletext("demo", "demo1234");
        StockPushClient feed = new StockPushClient(app());
        HashMap[] seen = new HashMap[2];
        feed.setListener(new QuoteListener() {
            public void onConnected() {
            }

            public void onDisconnected() {
            }

            public void onIndexUpdate(HashMap items) {
            }

            public void onStockUpdate(HashMap quotes, HashMap bidQueues, HashMap askQueues, HashMap tradeRecords,
                    HashMap bidBrokerQueues, HashMap askBrokerQueues) {
                seen[0] = quotes;
                seen[1] = tradeRecords;
            }
        });
        feed.subscribeStock("000005");
        feed.subscribeTradeRecords("000005");
        feed.connect(0);
        waitFor(() -> seen[0] != null && seen[0].get("000005") != null && seen[1].get("000005") != null);
        feed.disconnect();
    }

    /**
     * The broker queues change over the feed each tick and are redrawn; broker names saved and
     * announced (UPDATE_BROKER) replace the numbers, and a tap on a queue switches back to numbers.
     */
    @Test
    public void brokerQueueUpdatesArriveOverTheFeedAndNamesSwitch() {
        TeletextActivity teletext = teletext("demo", "demo1234");
        teletext.findViewById(TABS[4]).performClick();
        View bids = teletext.brokersView.findViewById(R.id.layout_broker_bid_queue);
        waitFor(() -> brokers(bids).contains("5338"));
        String first = brokers(bids);
        waitFor(() -> !brokers(bids).equals(first));

        app().getSharedPreferences("broker_names", 0).edit().putString("5338", "MORGAN").putString("6998", "GOLDMAN")
                .putString("2827", "UBS").commit();
        app().sendBroadcast(new Intent("com.valletro.android.bs.action.UPDATE_BROKER"));
        waitFor(() -> brokers(bids).contains("MORGAN") && !brokers(bids).contains("5338"));
        bids.performClick();
        waitFor(() -> brokers(bids).contains("5338") && !brokers(bids).contains("MORGAN"));
        assertEquals(false, app().getSharedPreferences("MWinner", 0).getBoolean("show_broker_name", true));
    }

    /** Member type 2 sees the quote tab and demo pages on the other four, and the paid registration. */
    @Test
    public void demoMemberSeesDemoPages() {
        TeletextActivity teletext = teletext("1001234", "pass1234");
        teletext.findViewById(TABS[3]).performClick();
        teletext.findViewById(R.id.button_demo_right).performClick();
        assertEquals(teletext.getString(R.string.page_title_teletext_dual_quote), text(teletext, R.id.text_view_title_bar_title));
        teletext.findViewById(R.id.button_demo_left).performClick();
        assertEquals(teletext.getString(R.string.page_title_teletext_bid_ask), text(teletext, R.id.text_view_title_bar_title));
        teletext.findViewById(R.id.button_demo_reg).performClick();
        assertEquals(ServiceUrls.getRegPaidUrl(0), browsed(teletext));
        teletext.findViewById(TABS[0]).performClick();
        enterCode(teletext.findViewById(R.id.text_view_input), "5");
        waitFor(() -> page(teletext).startsWith("HSBC HOLDINGS|00005.HK|"));
    }

    /** The demo screen pages through the demo view and opens the paid registration. */
    @Test
    public void teletextDemoScreenPagesAndRegisters() {
        TeletextDemoActivity demo = start(TeletextDemoActivity.class, null);
        demo.findViewById(R.id.button_demo_right).performClick();
        assertEquals(demo.getString(R.string.page_title_teletext_dual_quote), text(demo, R.id.text_view_title_bar_title));
        demo.findViewById(R.id.button_demo_reg).performClick();
        assertEquals(ServiceUrls.getRegPaidUrl(0), browsed(demo));
        idle(100);
    }
}
