/*
 * Acts as the positive button of the second-password dialog. It joins the text of the enabled
 * boxes in list order into one password and stores it on the application's LoginInfo. It then
 * broadcasts the second-password action and closes the dialog.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.bs.R;
import com.valletro.android.model.LoginInfo;
import com.valletro.dzh.MWinner;

final class SecondPasswordConfirmListener implements View.OnClickListener {
  final SecondPasswordDialogListener owner;

  SecondPasswordConfirmListener(final SecondPasswordDialogListener secondPasswordDialogListener) {
    owner = secondPasswordDialogListener;
  }

  public final void onClick(View v) {
    final LoginInfo loginInfo;
    final Intent intent;
    String password = "";
    EditText secondPasswordInput;
    // For example, enabled boxes holding "4" and "7" give "47". Disabled boxes are skipped. The
    // first enabled empty box stops the whole action with an error and leaves the dialog open, so
    // nothing is stored or broadcast.
    for (int i = 0; i < owner.activity.secondPasswordInputs.size(); i++) {
      secondPasswordInput = owner.activity.secondPasswordInputs.get(i);
      if (secondPasswordInput.isEnabled()) {
        if (secondPasswordInput.getText().length() > 0) {
          password = password + secondPasswordInput.getText();
        } else {
          owner.activity.showError(owner.activity.getString(R.string.enterprise_input_second_password_empty));
          return ;
        }
      }
    }
    loginInfo = ((MWinner) owner.activity.getApplication()).getQuoteConfig();
    loginInfo.setSecondPassword(password);
    intent = new Intent();
    intent.setAction("com.valletro.android.bs.action.TOPTRADER_SECOND_PASSWORD");
    owner.activity.sendBroadcast(intent);

    owner.activity.secondPasswordDialog.dismiss();
  }
}
