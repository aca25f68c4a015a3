/*
 * Requests focus for one EditText when run; the text watcher posts it to that view, so focus moves
 * after the current text change is handled.
 */
package com.valletro.enterprise;

import android.widget.EditText;

final class RequestFocusRunnable implements Runnable {

    final SecondPwdTextWatcher parent;
    private final EditText editText;

    RequestFocusRunnable(final SecondPwdTextWatcher parent, final EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.requestFocus();
    }

}
