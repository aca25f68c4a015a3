/*
 * Moves focus through the second-password boxes as the user types. On each non-empty change it
 * records the box being typed in and the next enabled box after it. It then parks focus on the
 * hint view and posts FocusRequestRunnable to apply the recorded moves once the change is
 * complete.
 */
package com.valletro.enterprise;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PasswordFieldWatcher implements TextWatcher {
  final EnterpriseLoginActivity activity;

  PasswordFieldWatcher(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  public final void afterTextChanged(Editable editable) {
    
  }

  public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    
  }

  /**
   * Deleting text, which leaves the sequence empty, changes no focus. For example, with boxes 0
   * and 2 enabled, typing in box 0 records box 0 as focused and box 2 as next, so focus ends in
   * box 2. Typing in the last enabled box records no next box, so focus returns to the same box.
   */
  public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    boolean focusedFound = false;
    if (charSequence.length() > 0) {
      activity.focusedInput = null;
      activity.nextInput = null;
      for (final EditText e : activity.secondPasswordInputs) {
        if (focusedFound && e.isEnabled()) {
          activity.nextInput = e;
          break;
        } else if (e.isFocused()) {
          focusedFound = true;
          activity.focusedInput = e;
          activity.secondPasswordHintView.requestFocus();
        }
      }
      // request the buffered focus once the current text change has been handled
      activity.secondPasswordHintView.post(new FocusRequestRunnable(this));
      return;
    }
  }
}
