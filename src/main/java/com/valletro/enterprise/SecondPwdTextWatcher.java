/*
 * Moves focus forward through the second-password boxes after a single character is typed. It
 * walks the children of secondPasswordInputLayout in order, finds the enabled box that has focus,
 * and focuses the next enabled box, skipping disabled ones.
 */
package com.valletro.enterprise;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valletro.android.bs.R;

final class SecondPwdTextWatcher implements TextWatcher {

    final LoginResponseHandler2 parent;

    SecondPwdTextWatcher(final LoginResponseHandler2 parent) {
        this.parent = parent;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // After one character is typed, move focus to the next enabled input
        if (count == 1) {
            boolean flag = false;
            EditText edit;
            for (int i = 0; i < parent.parent.activity.secondPasswordInputLayout.getChildCount(); i++) {
                edit = (EditText) parent.parent.activity.secondPasswordInputLayout.getChildAt(i).findViewById(R.id.edit_text_input);
                // flag turns true at the focused enabled box, so the first enabled box after it
                // gets focus; on the last enabled box the loop ends with nothing moved.
                if (edit.isEnabled() && flag) {
                    edit.setFocusableInTouchMode(true);
                    edit.post(new RequestFocusRunnable(this, edit));
                    break;
                } else if (edit.isEnabled() && edit.isFocused()) {
                    flag = true;
                }
            }
        }
    }

}
