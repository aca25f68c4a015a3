package com.valletro.dzh.util;

import android.content.DialogInterface;

/**
 * The positive button of ListPreferenceMultiSelect's dialog: hands the click to the preference, so
 * that it saves the ticked values when the dialog closes.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

    private final ListPreferenceMultiSelect preference;

    PositiveClickListener(ListPreferenceMultiSelect preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preference.onClick(dialog, which);
    }
}
