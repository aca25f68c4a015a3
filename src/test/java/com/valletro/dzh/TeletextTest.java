package com.valletro.dzh;

import static com.valletro.dzh.QuoteChartScreensTest.enterCode;
import static com.valletro.dzh.QuoteChartScreensTest.login;
import static com.valletro.dzh.QuoteChartScreensTest.quoteMenu;
import static com.valletro.dzh.QuoteChartScreensTest.texts;
import static com.valletro.dzh.QuoteChartScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valletro.android.bs.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** TeletextActivity's streaming quote from the stand-in push feed, and the demo pages of member type 2. */
@RunWith(RobolectricTestRunner.class)
public class TeletextTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void stopService() {
        new QuoteChartScreensTest().stopService();
    }

    static String page(TeletextActivity teletext) {
        return texts(teletext.findViewById(R.id.layout_teletext_container));
    }

    @Test
    public void explore() throws Exception {
        TeletextActivity teletext = quoteMenu(login("demo", "demo1234"), TeletextActivity.class);
        enterCode(teletext.findViewById(R.id.text_view_input), "5");
        waitFor(() -> page(teletext).contains("HSBC"));
        System.out.println("TAB0 " + page(teletext));
        int[] tabs = {R.id.button_teletext_tab_bid_ask, R.id.button_teletext_tab_dual_quote, R.id.button_teletext_tab_teletext, R.id.button_teletext_tab_brokers};
        for (int tab : tabs) {
            teletext.findViewById(tab).performClick();
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20); }
            System.out.println("TAB " + page(teletext));
        }
    }
}
