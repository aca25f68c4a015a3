/*
 * Handles two kinds of click. The button click builds a new form with a user name field and a
 * masked password field and shows it in a dialog whose OK button is this same object. The OK click
 * reads both fields, shows a toast if either is empty, and otherwise stores them on the view and
 * sends the login.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletro.android.bs.R;

/**
 * The login button of DataRefreshView (shown while nobody is logged in): asks for the user name
 * and password and sends the login (DataRefreshView.sendLogin).
 */
final class ApplyClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final DataRefreshView view;
    /**
     * Replaced on every button click, so OK always reads the fields of the dialog that was just
     * shown.
     */
    private EditText userEdit;
    private EditText passwordEdit;

    ApplyClickListener(DataRefreshView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        LinearLayout form = new LinearLayout(view);
        form.setOrientation(LinearLayout.VERTICAL);
        userEdit = new EditText(view);
        userEdit.setHint(R.string.login_no_usrid);
        userEdit.setSingleLine(true);
        passwordEdit = new EditText(view);
        passwordEdit.setHint(R.string.login_no_pw);
        passwordEdit.setSingleLine(true);
        // Masks the typed characters of the password.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(userEdit);
        form.addView(passwordEdit);
        new AlertDialog.Builder(view).setTitle(R.string.aa_usr_login).setView(form)
                .setPositiveButton(R.string.queding, this)
                .setNegativeButton(R.string.quxiao, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The user name is trimmed, but the password is taken exactly as typed, spaces included.
        String user = userEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // A name of only spaces counts as empty after the trim. The dialog still closes, so the
        // user has to tap login again.
        if (user.length() == 0 || password.length() == 0) {
            view.showToast(view.getString(R.string.login_null_tip));
            return;
        }
        // Set first so they are in place when sendLogin runs.
        view.username = user;
        view.password = password;
        view.sendLogin();
    }
}
