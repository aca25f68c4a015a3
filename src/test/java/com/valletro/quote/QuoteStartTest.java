/*
 * Robolectric tests of the app's start path: creating Valletro must start InitScreen, whose boot
 * work is pumped on the main looper until it starts the next screen. The tests then check which
 * screen that is, the login URL left in AppConfig.loginUrl and the values written to the
 * "valletro_storage" preferences. StandInServer is started once, before any test in the class
 * runs.
 */
package com.valletro.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valletro.android.bs.MainView;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.view.InitScreen;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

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

/** The quote start: Valletro -> InitScreen (boot steps, URL table from the stand-in) -> MainView. */
@RunWith(RobolectricTestRunner.class)
public class QuoteStartTest {

    private static final String STAND_IN_LOGIN = "https://logon.quotefeed.example/product/qwmobile/login/logon.ashx";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Starts the launcher, then InitScreen, and returns the screen InitScreen opens (or null). */
    private static Intent boot() throws InterruptedException {
        // The launcher is only created, not resumed, so the assertion below requires that onCreate
        // by itself starts InitScreen.
        Activity launcher = Robolectric.buildActivity(Valletro.class).create().get();
        Intent toInit = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(InitScreen.class.getName(), toInit.getComponent().getClassName());
        // setup() takes InitScreen through create, start and resume, which is where its boot steps
        // begin.
        InitScreen init = Robolectric.buildActivity(InitScreen.class, toInit).setup().get();
        // Each round advances the main looper by 100 ms and then sleeps 20 ms of real time so work
        // off the main thread can progress; 500 rounds give about 10 s of real waiting before
        // giving up.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(init).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        // Null means InitScreen started no screen within the rounds, which the no-network test
        // relies on.
        return null;
    }

    /**
     * The same preference file the boot is expected to write "Login" and "INITT_URL_VERSION" into,
     * read through the test's application.
     */
    private static android.content.SharedPreferences storage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("valletro_storage", Context.MODE_PRIVATE);
    }

    @Test
    public void newerUrlTableIsFetchedStoredAndTheHomeScreenOpens() throws Exception {
        Intent home = boot();
        assertEquals(MainView.class.getName(), home.getComponent().getClassName());
        assertEquals(STAND_IN_LOGIN, AppConfig.loginUrl);
        assertEquals(STAND_IN_LOGIN, storage().getString("Login", null));
        // The version is read with a default of 0, so any positive value shows that a table
        // version was stored.
        assertTrue(storage().getInt("INITT_URL_VERSION", 0) > 0);
    }

    @Test
    public void sameUrlVersionKeepsTheStoredTable() throws Exception {
        // commit() writes synchronously, so the stored version 3 and Login are in place before
        // boot reads them; the test expects that the boot sees no newer version and keeps this
        // stored Login.
        storage().edit().putInt("INITT_URL_VERSION", 3).putString("Login", "http://stored.example/login").commit();
        Intent home = boot();
        assertEquals(MainView.class.getName(), home.getComponent().getClassName());
        assertEquals("http://stored.example/login", AppConfig.loginUrl);
    }

    @Test
    public void noNetworkShowsTheFailureDialogAndStops() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees no network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // InitScreen must start no screen at all, so boot runs all its rounds and returns null.
        assertNull(boot());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void languageComesFromTheDeviceLocaleTheFirstTime() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            // Only create() is run, so the language must be chosen in the launcher's onCreate.
            Robolectric.buildActivity(Valletro.class).create();
            // Traditional Chinese maps to languageId 2 here, and Simplified Chinese maps to 1
            // below.
            assertEquals(2, AppSettings.languageId);
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // Clearing "valletro_settings" makes the second launch a first start again, so the
            // language is taken from the new locale rather than from a stored choice.
            RuntimeEnvironment.getApplication().getSharedPreferences("valletro_settings", Context.MODE_PRIVATE).edit().clear().commit();
            Robolectric.buildActivity(Valletro.class).create();
            assertEquals(1, AppSettings.languageId);
        } finally {
            // Restores the JVM-wide default locale so that later tests do not run under a Chinese
            // locale.
            Locale.setDefault(saved);
        }
    }
}
