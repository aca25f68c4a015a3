/*
 * Runs the enterprise login activity under Robolectric against StandInServer and checks what each
 * login path leaves behind: dialogs, the next screen, the application's login state and static
 * trading tables. The login helper fills the fields, sets remember-me and presses login. Each test
 * then waits on the asynchronous replies through idleUntil-based helpers: the second-password
 * boxes appear, the one-button result dialog shows, and confirming it starts the next screen. The
 * tests share static state: EnterpriseBaseActivity's tables, ShadowAlertDialog's latest dialog,
 * and the remembered user id, which is visible to activities built later.
 */
package com.valletro.enterprise;

import static com.valletro.enterprise.EnterpriseStartTest.idleUntil;
import static com.valletro.enterprise.EnterpriseStartTest.screenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.bs.R;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.quote.AppConfig;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The enterprise login screen against the stand-in trading server: server list, second-password
 * question (524), login (500), account status (65), config load, 506/510/500, quote login (13).
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseLoginTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any activity is built, so every login button
        // press in these tests reaches the same server.
        StandInServer.start();
    }

    private static EnterpriseLoginActivity login(String user, String password, boolean remember) {
        // A fresh activity per call; the method returns right after the click without waiting, so
        // callers must wait for replies through idleUntil.
        EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        login.userIdEditText.setText(user);
        login.passwordEditText.setText(password);
        // The checkbox is clicked only when its state differs from the wanted one, so a state
        // carried over from an earlier login is not inverted.
        if (remember != login.rememberCheckBox.isChecked()) {
            login.findViewById(R.id.check_box_remember).performClick();
        }
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Fills the enabled second-password boxes with document's characters at their positions. */
    private static void answerSecondPassword(EnterpriseLoginActivity login, String document) throws Exception {
        // The boxes are added only after the server answers, so this waits for the first one, then
        // expects one box per character of the document.
        assertTrue(idleUntil(() -> login.secondPasswordInputLayout.getChildCount() > 0));
        assertEquals(document.length(), login.secondPasswordInputLayout.getChildCount());
        int enabled = 0;
        // Only enabled boxes get a character, the one at their own index: if box 1 is enabled,
        // "A1234567" puts "1" there.
        for (int i = 0; i < document.length(); i++) {
            EditText box = login.secondPasswordInputLayout.getChildAt(i).findViewById(R.id.edit_text_input);
            if (box.isEnabled()) {
                box.setText(document.substring(i, i + 1));
                enabled++;
            }
        }
        // Exactly four enabled boxes must be found, so the server's question for these accounts
        // must ask for four positions.
        assertEquals(4, enabled);
        login.findViewById(R.id.button_second_pwd_login).performClick();
    }

    /** The login screen's result dialog (simple_dialog_onebutton_layout) once it shows. */
    private static AlertDialog resultDialog() throws Exception {
        // Requiring the one-button layout's yes button tells the result dialog apart from other
        // alerts, such as the change-password dialog.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_dialog_onebutton_button_yes) != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        // The message is read through the shadow because AlertDialog offers no getter for it.
        return Shadows.shadowOf(dialog).getMessage().toString();
    }

    /** Confirms the login-success dialog and returns the screen the login screen opens after it. */
    private static Intent confirm(EnterpriseLoginActivity login, AlertDialog success) throws Exception {
        success.findViewById(R.id.simple_dialog_onebutton_button_yes).performClick();
        // The next screen may start only after pending looper work, so peek until it appears;
        // getNextStartedActivity then consumes it.
        assertTrue(idleUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null));
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void secondPasswordLoginLoadsTheTradingConfigAndOpensTheTradingSide() throws Exception {
        // Cleared so the checks below can only pass if this login loaded them again.
        EnterpriseBaseActivity.spreadTable = null;
        EnterpriseBaseActivity.exchanges = null;
        EnterpriseLoginActivity login = login("1001234", "pass1234", true);
        answerSecondPassword(login, "A1234567");
        AlertDialog success = resultDialog();
        assertTrue(messageOf(success).startsWith(login.getString(R.string.bs_loginview_login_real_msg)));
        assertEquals(SwitchActivity.class.getName(), screenOf(confirm(login, success)));
        assertTrue(((MWinner) login.getApplication()).isLoggedIn());
        // A bid spread of 0.05 at price 62.5 shows the table came from the server's config reply.
        assertEquals(0.05f, EnterpriseBaseActivity.spreadTable.getBidSpread(62.5f), 1e-6f);
        assertFalse(EnterpriseBaseActivity.exchanges.isError());
        assertEquals("1001234", ((MWinner) login.getApplication()).getAccountInfo().getUserId());
        // remember me: the next login screen starts with the user id
        EnterpriseLoginActivity again = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        assertEquals("1001234", again.userIdEditText.getText().toString());
    }

    @Test
    public void noSecondPasswordSkipsTheBoxes() throws Exception {
        EnterpriseLoginActivity login = login("1009999", "pass9999", false);
        AlertDialog success = resultDialog();
        assertEquals(0, login.secondPasswordInputLayout.getChildCount());
        assertEquals(View.GONE, login.secondPasswordLayout.getVisibility());
        assertTrue(messageOf(success).startsWith(login.getString(R.string.bs_loginview_login_delay_msg)));
        assertEquals(SwitchActivity.class.getName(), screenOf(confirm(login, success)));
        // The login above ran with remember off, so a new screen must start with an empty user id.
        EnterpriseLoginActivity again = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        assertEquals("", again.userIdEditText.getText().toString());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // Each row holds a user, a password and the exact message the server sends back for that
        // refusal.
        String[][] cases = {{"1009999", "wrong", "Invalid login"}, {"1000000", "pass", "Unknown account"}};
        for (String[] refused : cases) {
            EnterpriseLoginActivity login = login(refused[0], refused[1], false);
            assertEquals(refused[2], messageOf(resultDialog()));
            // After dismissing, the looper is idled so any start it triggered would be queued; the
            // null check proves a refusal opens no screen.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simple_dialog_onebutton_button_yes).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void wrongSecondPasswordIsRefused() throws Exception {
        EnterpriseLoginActivity login = login("1001234", "pass1234", false);
        // The answer has the right length, so the layout and four-box checks pass and only the
        // server's check fails.
        answerSecondPassword(login, "ZZZZZZZZ");
        assertEquals("Invalid second password", messageOf(resultDialog()));
        assertFalse(((MWinner) login.getApplication()).isLoggedIn());
    }

    @Test
    public void anAndroidOlderThan19IsStoppedAtTheLoginScreen() {
        // Saved so the finally block restores it; without that, later tests in the same run would
        // see version 18.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // The alert is raised during setup itself, so it is already the latest dialog with no
            // waiting.
            assertEquals(login.getString(AppConfig.alertMessages[3]), messageOf(alert));
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Pressing the alert's positive button ends the activity, keeping the user on no
            // further screen.
            assertTrue(login.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void changePasswordGoesThroughTheTradingServiceAndTheNewPasswordLogsIn() throws Exception {
        EnterpriseLoginActivity login = Robolectric.buildActivity(EnterpriseLoginActivity.class).setup().get();
        login.findViewById(R.id.button_change).performClick();
        AlertDialog dialog = (AlertDialog) login.changePasswordDialog;
        assertTrue(dialog.isShowing());
        // The text explaining how to change the password arrives asynchronously, so wait until it
        // is set.
        assertTrue(idleUntil(() -> login.changePasswordMethodView.getText().toString().startsWith("To change your trading password")));
        login.changePasswordUserIdEdit.setText("1002468");
        login.oldPasswordEdit.setText("pass2468");
        login.newPasswordEdit.setText("newpass88");
        // A confirmation that differs from the new password must be caught on the screen, with the
        // dialog left open and the reason shown.
        login.confirmPasswordEdit.setText("newpass99");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(login.getString(R.string.enterprise_password_not_match), login.changePasswordDescView.getText().toString());
        assertTrue(dialog.isShowing());
        login.changePasswordUserIdEdit.setText("1002468");
        login.oldPasswordEdit.setText("pass2468");
        login.newPasswordEdit.setText("newpass88");
        login.confirmPasswordEdit.setText("newpass88");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the service is not running on the login screen: it is started, and takes the request once connected
        Intent started = Shadows.shadowOf(login).getNextStartedService();
        assertEquals(TradingService.class.getName(), started.getComponent().getClassName());
        // Creating the service from the captured intent lets the pending request be delivered once
        // it connects; success is a new alert other than the change dialog.
        ServiceController<TradingService> service = Robolectric.buildService(TradingService.class, started).create();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertEquals(login.getString(R.string.enterprise_change_password_success), messageOf(ShadowAlertDialog.getLatestAlertDialog()));
        // The loading flag must be cleared once the reply has been handled.
        assertFalse(((MWinner) login.getApplication()).isLoading());
        // Destroyed so the logins below are checked only through the login screen.
        service.destroy();
        // The old password is now refused and the new one logs in, showing the change reached the
        // server.
        assertEquals("Invalid login", messageOf(resultDialogAfterLogin("1002468", "pass2468")));
        assertTrue(messageOf(resultDialogAfterLogin("1002468", "newpass88")).startsWith(login.getString(R.string.bs_loginview_login_delay_msg)));
    }

    private static AlertDialog resultDialogAfterLogin(String user, String password) throws Exception {
        // Cleared so resultDialog cannot return a dialog left from an earlier login as the latest
        // one.
        ShadowAlertDialog.reset();
        login(user, password, false);
        return resultDialog();
    }
}
