package com.valletro.enterprise;

final class FocusRequestRunnable implements Runnable {
  final PasswordFieldWatcher owner;

  FocusRequestRunnable(final PasswordFieldWatcher passwordFieldWatcher) {
    owner = passwordFieldWatcher;
  }

  public final void run() {
    if (owner.activity.userIdBuffer != null) {
      owner.activity.userIdBuffer.requestFocus();
      owner.activity.userIdBuffer = null;
    }
    if (owner.activity.passwordBuffer != null) {
      owner.activity.passwordBuffer.requestFocus();
      owner.activity.passwordBuffer = null;
    }
  }
}
