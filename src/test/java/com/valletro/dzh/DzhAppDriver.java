package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.valletro.android.bs.R;
import com.valletro.enterprise.EnterpriseLoginActivity;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the dzh screens under Robolectric against the stand-in server: the enterprise login that
 * loads the quote feed's URL table (the state every dzh screen checks), the dzh member login,
 * screens started with the "bundle" extra their callers put, and bounded waits on the paused main
 * looper.
 */
final class DzhAppDriver {

    private DzhAppDriver() {
    }

    static MWinner app() {
        return (MWinner) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the replies posted to it from worker threads) for about ms. */
    static void idle(int ms) {
        for (int i = 0; i < ms / 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep();
        }
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    static void waitFor(BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!reached && System.nanoTime() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            sleep();
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits until no request task runs any more and hands their replies to the screens, so that
     * none reaches the main looper of the next test.
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle(100);
    }

    /** The trading login of the enterprise start; it loads the quote feed's URL table. */
    static void signIn() {
        EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText("1009999");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("pass9999");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> {
            Dialog notice = ShadowDialog.getLatestDialog();
            if (notice != null && notice.isShowing() && notice.findViewById(R.id.simple_dialog_onebutton_button_yes) != null) {
                notice.findViewById(R.id.simple_dialog_onebutton_button_yes).performClick();
            }
            Intent next = Shadows.shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(SwitchActivity.class.getName());
        });
    }

    /** The dzh quote member login (LoginActivity), which gives the member id of the portfolios. */
    static void memberSignIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> app().isLoggedIn());
        started(login, SwitchActivity.class);
    }

    static Bundle bundle(Object... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Integer) {
                bundle.putInt((String) keysAndValues[i], (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean((String) keysAndValues[i], (Boolean) value);
            } else {
                bundle.putString((String) keysAndValues[i], (String) value);
            }
        }
        return bundle;
    }

    /** Starts a screen as AppUtils.startActivityDirect does: the bundle under the extra "bundle". */
    static <T extends Activity> T start(Class<T> screen, Bundle bundle) {
        Intent intent = new Intent(app(), screen);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started (waited for), checked to be of the class, and started. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The next intent the activity started for a screen of that class (waited for). */
    static Intent started(Activity from, Class<?> screen) {
        waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The "bundle" extra of an intent. */
    static Bundle extras(Intent intent) {
        return intent.getBundleExtra("bundle");
    }
}
