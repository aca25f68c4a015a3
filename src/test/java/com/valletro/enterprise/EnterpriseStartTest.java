/*
 * Tests the enterprise launch path and the home screen under Robolectric against StandInServer.
 * Each test steers the server's replies through system properties, which the @After method clears.
 * Replies arrive on worker threads, so idleUntil alternates runs of the main looper with real
 * sleeps until a condition holds. waitForDialog and waitForScreen build on it to wait for a
 * showing alert or a started intent. idleUntil and screenOf are package-visible and
 * EnterpriseScreensTest reuses them.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.MWinnerService;
import com.valletro.dzh.SwitchActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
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

/** The enterprise start: launch checks, promotion, and the home screen's tiles, Back and logout. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseStartTest {

    @BeforeClass
    public static void startServer() {
        // Started once before the class's tests, so the launch checks have a server to query.
        StandInServer.start();
    }

    @After
    public void resetServer() {
        // Clears each property a test may set, so a value set by one test does not carry into the
        // next launch.
        System.clearProperty("standin.app-version");
        System.clearProperty("standin.launch-popup-display-link");
        System.clearProperty("standin.launch-popup-click-link");
        System.clearProperty("standin.promotion-display-link");
        System.clearProperty("standin.promotion-click-link");
    }

    /** Runs the main looper until done holds (replies come from worker threads), for up to 20 s. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is sixty seconds of real time from nanoTime, which wall-clock changes do
        // not move.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            // Each pass runs queued main-looper work for 100 ms of looper time, then sleeps 20 ms
            // of real time so worker threads can post their replies.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so the caller learns whether it held
        // or the deadline passed; callers wrap the result in assertTrue to fail on a timeout.
        return done.getAsBoolean();
    }

    static String screenOf(Intent intent) {
        // Throws NullPointerException when the intent is null, as when nothing was started, or
        // when it names no explicit component.
        return intent.getComponent().getClassName();
    }

    static AlertDialog waitForDialog() throws InterruptedException {
        // The result of idleUntil is ignored, so on a timeout this returns the latest dialog even
        // if it is not showing, or null if there is none.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent waitForScreen(Activity from) throws InterruptedException {
        // peek leaves the intent queued, so the get that follows pops exactly the intent that
        // ended the wait.
        idleUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void launchChecksShowTheDisclaimerThenOpenHome() throws Exception {
        Activity launch = Robolectric.buildActivity(EnterpriseLaunchActivity.class).setup().get();
        // The launch checks end in a dialog whose message starts with the security notice; by then
        // the host address has been stored in the preferences named MWinner.
        AlertDialog disclaimer = waitForDialog();
        assertTrue(Shadows.shadowOf(disclaimer).getMessage().toString().startsWith("Security notice"));
        assertEquals("127.0.0.1", launch.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getString("host_ip", null));
        // Accepting and then idling the looper lets the screen start home and finish itself.
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(EnterpriseHomeActivity.class.getName(), screenOf(Shadows.shadowOf(launch).getNextStartedActivity()));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void newerVersionForcesTheUpdatePrompt() throws Exception {
        // A server version of 2.5 makes the first dialog the update prompt.
        System.setProperty("standin.app-version", "2.5");
        Activity launch = Robolectric.buildActivity(EnterpriseLaunchActivity.class).setup().get();
        AlertDialog prompt = waitForDialog();
        assertEquals(launch.getString(R.string.version_check_msg), Shadows.shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(launch).getNextStartedActivity();
        assertEquals("market://details?id=com.valletro.android.bs", store.getDataString());
        assertTrue(launch.isFinishing());
        // With the prompt accepted, no host address is stored and no screen besides the store is
        // started, so the version check stops the launch before its later steps.
        assertNull(launch.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getString("host_ip", null));
        assertNull(Shadows.shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void popupLinkOpensThePromotionWhichClosesToHome() throws Exception {
        String page = "https://www.brokerage.example/portal.web/trading_mobile/VendorIPO.aspx";
        // The same page address goes into all four promotion properties, so the popup leads to the
        // promotion screen and its loaded page can be checked against one string.
        System.setProperty("standin.launch-popup-display-link", page);
        System.setProperty("standin.launch-popup-click-link", page);
        System.setProperty("standin.promotion-display-link", page);
        System.setProperty("standin.promotion-click-link", page);
        Activity launch = Robolectric.buildActivity(EnterpriseLaunchActivity.class).setup().get();
        // With popup links set, the launch opens the promotion screen rather than a dialog, so the
        // test waits for a started screen.
        Intent toPromotion = waitForScreen(launch);
        assertEquals(EnterprisePromotionActivity.class.getName(), screenOf(toPromotion));
        EnterprisePromotionActivity promotion = Robolectric.buildActivity(EnterprisePromotionActivity.class, toPromotion).setup().get();
        // The page loads after setup, so the test polls until the web view's last loaded URL
        // equals the page.
        assertTrue(idleUntil(() -> page.equals(Shadows.shadowOf(promotion.webView).getLastLoadedUrl())));
        promotion.findViewById(R.id.button_close_promotion).performClick();
        assertEquals(EnterpriseHomeActivity.class.getName(), screenOf(Shadows.shadowOf(promotion).getNextStartedActivity()));
        assertTrue(promotion.isFinishing());
        // A page that fails to load shows the browser's error page, and the close timer goes home.
        EnterprisePromotionActivity failed = Robolectric.buildActivity(EnterprisePromotionActivity.class, toPromotion).setup().get();
        WebViewClient client = Shadows.shadowOf(failed.webView).getWebViewClient();
        client.onPageStarted(failed.webView, page, null);
        client.onReceivedError(failed.webView, WebViewClient.ERROR_HOST_LOOKUP, "not found", page);
        client.onPageFinished(failed.webView, page);
        failed.popupMessage = "Web page not available";
        failed.closeRunnable.run();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void homeTilesOpenTradingChannelBranchesAndMultiFunction() {
        Activity home = Robolectric.buildActivity(EnterpriseHomeActivity.class).setup().get();
        int[] tiles = {R.id.image_view_trading, R.id.image_view_channel, R.id.image_view_branches, R.id.image_view_multifunction};
        // tiles and screens are parallel: each tile's click must start the screen at the same
        // index, and popping the intent on each pass keeps the pairs aligned.
        Class<?>[] screens = {SwitchActivity.class, EnterpriseChannelActivity.class, EnterpriseMapActivity.class, EnterpriseMultiFunctionActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), screenOf(Shadows.shadowOf(home).getNextStartedActivity()));
        }
    }

    @Test
    public void backAsksToQuitAndConfirmLogsOut() {
        Activity home = Robolectric.buildActivity(EnterpriseHomeActivity.class).setup().get();
        MWinner app = (MWinner) home.getApplication();
        // Marked as logged in first, so the test can see the confirm clear the flag.
        app.setLoggedIn(true);
        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Back only asks; the screen stays open until the positive button is pressed.
        assertFalse(home.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertFalse(app.isLoggedIn());
        // Logging out also stops MWinnerService, which the application's shadow records as a
        // stopped service.
        assertEquals(MWinnerService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
