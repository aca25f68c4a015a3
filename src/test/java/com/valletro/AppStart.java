package com.valletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletro.enterprise.EnterpriseLaunchActivity;
import com.valletro.quote.Valletro;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server and one of the app's two launchers under
 * Robolectric, follows the screens the app opens by itself, and prints each screen it reaches with
 * the texts it shows. Not a test: `mvn -q -o test -Dtest=AppStart -Dstart=quote|enterprise`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Class<?> launcher = "enterprise".equals(System.getProperty("start"))
                ? EnterpriseLaunchActivity.class : Valletro.class;
        Activity screen = Robolectric.buildActivity(launcher.asSubclass(Activity.class)).setup().get();
        for (int hops = 0; hops < 10; hops++) {
            print(screen);
            Intent next = waitForNextScreen(screen);
            if (next == null) {
                break;
            }
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(target, next).setup().get();
        }
    }

    private static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            // A dialog the user must confirm (not cancelable, e.g. the enterprise start's
            // disclaimer): print its text and press its positive button.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !Shadows.shadowOf(dialog).isCancelable()
                    && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                System.out.println("DIALOG " + Shadows.shadowOf(dialog).getMessage());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + screen.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
