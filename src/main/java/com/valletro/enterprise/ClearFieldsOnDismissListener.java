/*
 * Clears the change-password form whenever the dialog it is attached to closes. All four fields
 * are reset: user id, old password, new password and confirmation. Input typed for one attempt is
 * not left in place for the next time the form is shown.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class ClearFieldsOnDismissListener implements DialogInterface.OnDismissListener {
  final EnterpriseLoginActivity activity;

  ClearFieldsOnDismissListener(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void onDismiss(DialogInterface dialogInterface) {
    activity.changePasswordUserIdEdit.setText("");
    activity.oldPasswordEdit.setText("");
    activity.newPasswordEdit.setText("");
    activity.confirmPasswordEdit.setText("");
  }
}
