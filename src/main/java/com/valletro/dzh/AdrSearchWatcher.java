package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the ADR list by the text of the search box as it is typed.
 */
final class AdrSearchWatcher implements TextWatcher {
    final ADRActivity activity;

    AdrSearchWatcher(ADRActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.activity.adapter.getFilter().filter(text, this.activity);
    }
}
