/*
 * Acts as the negative button of the second-password dialog. It empties every input box and moves
 * focus to the hint view without closing the dialog.
 */
package com.valletro.enterprise;

import android.view.View;
import android.widget.EditText;

final class SecondPasswordClearListener implements View.OnClickListener {
  final SecondPasswordDialogListener owner;

  SecondPasswordClearListener(final SecondPasswordDialogListener secondPasswordDialogListener) {
    owner = secondPasswordDialogListener;
  }

  public final void onClick(View v) {
    for (final EditText e : owner.activity.secondPasswordInputs) {
      e.setText("");
    }
    owner.activity.secondPasswordHintView.requestFocus();
  }
}
