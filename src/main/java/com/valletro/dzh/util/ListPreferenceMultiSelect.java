/*
 * Turns a list preference into a multi-choice dialog whose initial ticks come from
 * AppConfig.shortcutIndexes and whose result is saved as a single string. Building the dialog
 * checks the entry arrays and refreshes the shared checkedStates array, which feeds the dialog.
 * When the dialog closes, that array is read back and every ticked entry value is joined with a
 * fixed separator and stored through setValue.
 */
package com.valletro.dzh.util;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Arrays;

import com.valletro.quote.AppConfig;

public class ListPreferenceMultiSelect extends ListPreference {
	/**
	 * Maps a shortcut index to the entry value it must match: index 0 gives shortcut1 and index 11
	 * gives shortcut12, so every index in AppConfig.shortcutIndexes must lie in 0 to 11.
	 */
	private String[] shortcutNames = { "shortcut1", "shortcut2", "shortcut3", "shortcut4",
            "shortcut5", "shortcut6", "shortcut7", "shortcut8", "shortcut9", "shortcut10",
            "shortcut11", "shortcut12" };

    // 判断某个选项是否被选中
    boolean[] checkedStates = new boolean[getEntries().length];

    public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void syncCheckedStates() {
        // Old ticks are cleared first; each configured shortcut then ticks only the first entry
        // whose value equals it, e.g. indexes {0, 2} tick the entries valued shortcut1 and
        // shortcut3.
        Arrays.fill(checkedStates, false);
        CharSequence[] entryValues = getEntryValues();
        String[] existingValues = new String[AppConfig.shortcutIndexes.length];
        for (int i = 0; i < AppConfig.shortcutIndexes.length; i++) {
            existingValues[i] = shortcutNames[AppConfig.shortcutIndexes[i]];
        }

        for (int i = 0; i < existingValues.length; ++i) {
            String value = existingValues[i].trim();
            for (int j = 0; j < entryValues.length; ++j) {
                if (entryValues[j].equals(value)) {
                    checkedStates[j] = true;
                    break;
                }
            }
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        CharSequence[] entryValues = getEntryValues();
        if (positiveResult && entryValues != null) {
            StringBuffer value = new StringBuffer();
            for (int i = 0; i < entryValues.length; ++i) {
                if (checkedStates[i] == true) {
                    value.append(entryValues[i]).append("=BULLSHIT=");
                }
            }
            // The change listener sees the buffer with its trailing separator still attached; a
            // false return leaves the stored value unchanged.
            if (callChangeListener(value)) {
                String valueStr = value.toString();

                // 去掉末尾的分隔符
                if (valueStr.length() > 0) {
                    // Strips the single trailing separator, e.g. a+sep+c+sep becomes a+sep+c; with
                    // nothing ticked the string stays empty and is stored as is.
                    valueStr = valueStr.substring(0, valueStr.length() - "=BULLSHIT=".length());
                }
                setValue(valueStr);
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }
        syncCheckedStates();
        builder.setMultiChoiceItems(entries, checkedStates, new MultiChoiceListener(this));
        builder.setPositiveButton(
        		"\u0237\ufffd\ufffd", 
        		new PositiveClickListener(this));
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        // Replacing the entries resizes the tick array to match and drops any earlier ticks.
        checkedStates = new boolean[entries.length];
    }
}
