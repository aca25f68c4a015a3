/*
 * Refilters the IPO list adapter on every text change. The activity is passed as the filter
 * listener, so it is told when filtering completes; the before and after callbacks do nothing.
 */
package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;

final class IpoFilterTextWatcher implements TextWatcher {
    final IPOListActivity activity;

    IpoFilterTextWatcher(IPOListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        this.activity.adapter.getFilter().filter(text, this.activity);
    }
}
