/*
 * Records each tick or untick in the preference's checkedStates the moment it happens.
 */
package com.valletro.dzh.util;

import android.content.DialogInterface;

/**
 * Keeps the ticks of ListPreferenceMultiSelect's dialog in its checkedStates.
 */
final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    private final ListPreferenceMultiSelect preference;

    MultiChoiceListener(ListPreferenceMultiSelect preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item's list position, so checkedStates needs one entry per item or this
        // throws.
        preference.checkedStates[which] = isChecked;
    }
}
