/*
 * Drives the enterprise home's other screens under Robolectric: each test builds an activity,
 * waits on the main looper wherever a screen loads data from StandInServer, then clicks views and
 * checks the intent or result the screen produces. idleUntil and screenOf come from
 * EnterpriseStartTest: one polls the looper, the other reads an intent's target class. A list is
 * only clicked after loadedList has seen its adapter replaced and filled. clickRow pops each
 * started intent at once, so the next assertion sees only the intent from the next click. The
 * server is started once for the whole class.
 */
package com.valletro.enterprise;

import static com.valletro.enterprise.EnterpriseStartTest.idleUntil;
import static com.valletro.enterprise.EnterpriseStartTest.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The screens of the enterprise home: channel (menu 62), multi-function (63, 64) and its web page,
 * info page links, settings, branch map and detail, disclaimer.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseScreensTest {

    @BeforeClass
    public static void startServer() {
        // Started before any test of the class, so the screens that fetch rows have a server to
        // reach.
        StandInServer.start();
    }

    private static Intent clickRow(Activity screen, ListView list, int row) {
        // The click goes through the list's shadow; the intent popped next is null if the click
        // started nothing, and popping means a later call cannot see the same intent again.
        Shadows.shadowOf(list).performItemClick(row);
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    /** The screen's list once an adapter other than shown (null at first) holds rows rows. */
    private static ListView loadedList(Activity screen, Object shown, int rows) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list_view_channel_list);
        // The identity check against shown lets a caller wait for a replaced adapter: after a
        // second-level click the old adapter may already hold the same row count, so a count check
        // alone could pass too early.
        assertTrue(idleUntil(() -> list.getAdapter() != shown && list.getAdapter().getCount() == rows));
        // Builds the row views, so the item clicks that follow have children to act on.
        Shadows.shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void channelPlaysVideoAndDialsPhone() throws Exception {
        Activity channel = Robolectric.buildActivity(EnterpriseChannelActivity.class).setup().get();
        // The channel list must load three rows; below, row 0 leads to the video player and row 2
        // to a dial intent.
        ListView list = loadedList(channel, null, 3);
        Intent video = clickRow(channel, list, 0);
        assertEquals(EnterprisePlayVideoActivity.class.getName(), screenOf(video));
        Intent dial = clickRow(channel, list, 2);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:85228881234", dial.getDataString());
        // The player is built from the intent the row click produced, so it plays what the channel
        // screen handed over.
        Activity player = Robolectric.buildActivity(EnterprisePlayVideoActivity.class, video).setup().get();
        VideoView view = player.findViewById(R.id.video_view_video_player);
        assertEquals("http://www.broker.example/video/fintv-live.mp4", Shadows.shadowOf(view).getVideoURIString());
        // Prepared: the loading dialog closes, so the player's 30-s timeout shows no error in a later test.
        Shadows.shadowOf(view).getOnPreparedListener().onPrepared(null);
    }

    @Test
    public void multiFunctionOpensItsSecondLevelThenAWebPage() throws Exception {
        Activity multi = Robolectric.buildActivity(EnterpriseMultiFunctionActivity.class).setup().get();
        ListView list = loadedList(multi, null, 2);
        clickRow(multi, list, 1);
        // After the click on row 1 the same list view gets a second-level adapter; passing the
        // first adapter makes loadedList wait for that swap rather than return the first level,
        // which also has two rows.
        list = loadedList(multi, list.getAdapter(), 2);
        Intent page = clickRow(multi, list, 1);
        assertEquals(EnterpriseWebviewActivity.class.getName(), screenOf(page));
        assertEquals("Commission offer", page.getStringExtra("title"));
        // Built from the started intent, so the web screen loads the address the second-level row
        // supplied, which getLastLoadedUrl then reads.
        EnterpriseWebviewActivity web = Robolectric.buildActivity(EnterpriseWebviewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view_home);
        assertEquals("https://www.brokerage.example/portal.web/trading_mobile/VendorOtherFunc.aspx", Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void infoPageHandsPhoneMailSmsAndPdfLinksToOtherApps() {
        ((MWinner) RuntimeEnvironment.getApplication()).setLoginUrl("https://logon.quotefeed.example/product/QWMobile/login/login.ashx");
        // The info screen takes its title and url from a Bundle stored under the extra key bundle,
        // not from plain extras.
        Bundle bundle = new Bundle();
        bundle.putString("title", "About us");
        bundle.putString("url", "http://www.quotefeed.example/apps/data/iPhone/Aboutus.aspx");
        EnterpriseInfoActivity info = Robolectric.buildActivity(EnterpriseInfoActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        WebView view = info.findViewById(R.id.web_view);
        assertEquals("http://www.quotefeed.example/apps/data/iPhone/Aboutus.aspx", Shadows.shadowOf(view).getLastLoadedUrl());
        // Each row is link, expected action, expected data. A null third column means the data
        // must equal the link unchanged, as the ternary in the loop resolves: telprompt:28881234
        // must arrive as tel:28881234, while the mailto link keeps its own text.
        String[][] links = {{"telprompt:28881234", Intent.ACTION_VIEW, "tel:28881234"}, {"mailto:cs@broker.example", Intent.ACTION_SENDTO, null},
                {"sms:28881234", Intent.ACTION_SENDTO, null}, {"http://www.broker.example/terms.pdf", Intent.ACTION_VIEW, null}};
        for (String[] link : links) {
            // Calling the web client directly plays the part of a tap on a link in the page; each
            // call must start one activity, which the next line pops.
            Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link[0]);
            Intent out = Shadows.shadowOf(info).getNextStartedActivity();
            assertEquals(link[1], out.getAction());
            assertEquals(link[2] != null ? link[2] : link[0], out.getDataString());
        }
    }

    @Test
    public void settingChangesTheLanguageAndSignsIn() {
        EnterpriseSettingActivity setting = Robolectric.buildActivity(EnterpriseSettingActivity.class).setup().get();
        ListView list = setting.findViewById(R.id.list_view_setting);
        Shadows.shadowOf(list).populateItems();
        Shadows.shadowOf(list).performItemClick(0);
        // Row 0 opens the language dialog; choosing item 2 saves language 2 and restarts the
        // setting screen itself.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, SettingsHelper.loadSettings(setting).getLanguage());
        assertEquals(EnterpriseSettingActivity.class.getName(), screenOf(Shadows.shadowOf(setting).getNextStartedActivity()));
        // Row 1 hands over to SwitchActivity and finishes the setting screen.
        Shadows.shadowOf(list).performItemClick(1);
        assertEquals(SwitchActivity.class.getName(), screenOf(Shadows.shadowOf(setting).getNextStartedActivity()));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void mapShowsBranchesAndItsPopupOpensTheBranchDetail() throws Exception {
        EnterpriseMapActivity map = Robolectric.buildActivity(EnterpriseMapActivity.class).setup().get();
        // Branch markers arrive after setup, so the test waits until the map holds an overlay; the
        // first overlay is then read as the branch layer with three markers.
        assertTrue(idleUntil(() -> !map.mapView.getOverlays().isEmpty()));
        MapMarkerOverlay branches = (MapMarkerOverlay) map.mapView.getOverlays().get(0);
        assertEquals(3, branches.size());
        // Focusing the item made for index 1 opens that branch's popup; idling the looper lets the
        // popup text update before it is read.
        branches.setFocus(branches.createItem(1));
        ShadowLooper.idleMainLooper();
        assertEquals("Mong Kok", ((TextView) map.popupView.findViewById(R.id.text_view_map_bubble_title)).getText().toString());
        map.popupView.performClick();
        Intent toDetail = Shadows.shadowOf(map).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(EnterpriseBranchDetailActivity.class, toDetail).setup().get();
        // shown and views are parallel arrays: index i pairs an expected text with the view id
        // that must display it.
        String[] shown = {"Mong Kok", "688 Nathan Road, Kowloon", "2888 1002", "2888 2002"};
        int[] views = {R.id.text_view_branch_name, R.id.text_view_branch_address, R.id.text_view_branch_tel, R.id.text_view_branch_fax};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], ((TextView) detail.findViewById(views[i])).getText().toString());
        }
        // The detail screen's bottom menu: each button is clicked and its intent popped before the
        // next one, so buttons and screens stay paired by index.
        int[] buttons = {R.id.home_menu_button_multifunction, R.id.home_menu_button_channel, R.id.home_menu_button_home};
        Class<?>[] screens = {EnterpriseMultiFunctionActivity.class, EnterpriseChannelActivity.class, EnterpriseHomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), screenOf(Shadows.shadowOf(detail).getNextStartedActivity()));
        }
    }

    @Test
    public void disclaimerAgreeAnswers100AndDisagree1005ToTheLoginScreen() {
        ((MWinner) RuntimeEnvironment.getApplication()).setLoginUrl("https://logon.quotefeed.example/product/QWMobile/login/login.ashx");
        // buttons and results are paired by index: index 0 is agree with result 100, index 1 is
        // disagree with result 1005.
        int[] buttons = {R.id.button_i_agree, R.id.button_i_disagree};
        int[] results = {100, 1005};
        for (int i = 0; i < buttons.length; i++) {
            // A new disclaimer is built on each pass because either click finishes the screen.
            Activity disclaimer = Robolectric.buildActivity(EnterpriseDisclaimerActivity.class).setup().get();
            disclaimer.findViewById(buttons[i]).performClick();
            assertEquals(results[i], Shadows.shadowOf(disclaimer).getResultCode());
            assertTrue(Shadows.shadowOf(disclaimer).getResultIntent().getBooleanExtra("flag", false));
            assertTrue(disclaimer.isFinishing());
            // disagree also logs out (the entry screen through SwitchActivity)
            assertEquals(i == 1, Shadows.shadowOf(disclaimer).getNextStartedActivity() != null);
            // the login screen: agree opens the trading side, disagree closes it
            EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
            // The disclaimer's result intent goes to a new login screen as if that screen were
            // getting its answer back; request code 0 is passed through unchanged.
            login.onActivityResult(0, results[i], Shadows.shadowOf(disclaimer).getResultIntent());
            assertTrue(login.isFinishing());
            Intent next = Shadows.shadowOf(login).getNextStartedActivity();
            // Only agree (i == 0) must lead to SwitchActivity; for disagree the login screen
            // starts nothing or some other screen.
            assertEquals(i == 0, next != null && screenOf(next).equals(SwitchActivity.class.getName()));
        }
    }
}
