/*
 * Applies the focus moves that PasswordFieldWatcher records. It runs from the hint view's message
 * queue, after the current text change has been handled.
 */
package com.valletro.enterprise;

final class FocusRequestRunnable implements Runnable {
  final PasswordFieldWatcher owner;

  FocusRequestRunnable(final PasswordFieldWatcher passwordFieldWatcher) {
    owner = passwordFieldWatcher;
  }

  /**
   * Focus goes to the typed-in box first and then to the next enabled box, so the last request
   * wins when both are set. Each reference is cleared after use, so a later run cannot reuse it.
   */
  public final void run() {
    if (owner.activity.focusedInput != null) {
      owner.activity.focusedInput.requestFocus();
      owner.activity.focusedInput = null;
    }
    if (owner.activity.nextInput != null) {
      owner.activity.nextInput.requestFocus();
      owner.activity.nextInput = null;
    }
  }
}
