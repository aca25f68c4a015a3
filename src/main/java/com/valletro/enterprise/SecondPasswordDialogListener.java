/*
 * Wires the second-password dialog's buttons once it is shown, since AlertDialog buttons exist
 * only after show.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SecondPasswordDialogListener implements DialogInterface.OnShowListener {
  final EnterpriseLoginActivity activity;

  SecondPasswordDialogListener(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  /**
   * The positive button confirms and the negative button clears the boxes instead of cancelling,
   * and both replace the dialog's default handling.
   */
  public final void onShow(DialogInterface dialogInterface) {
    // do not dismiss dialog when done button clicked
    ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SecondPasswordConfirmListener(this));
    ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new SecondPasswordClearListener(this));
  }
}
