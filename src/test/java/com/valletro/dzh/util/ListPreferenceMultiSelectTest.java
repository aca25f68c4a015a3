/*
 * Builds the multi-select preference by hand with twelve entry values, sets the shortcuts in use
 * through the static AppConfig.shortcutIndexes, and then drives the dialog that the preference
 * prepares on a plain AlertDialog.Builder. The test checks that the ticks match the indexes in
 * use, toggles two rows, confirms, and reads back the value the preference saved.
 */
package com.valletro.dzh.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.valletro.quote.AppConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The multi-select list preference of the twelve shortcuts, with its two dialog listeners. */
@RunWith(RobolectricTestRunner.class)
public class ListPreferenceMultiSelectTest {

    @After
    public void noShortcuts() {
        // shortcutIndexes is static and outlives this test, so it is reset here to keep the
        // indexes set below out of other tests.
        AppConfig.shortcutIndexes = new int[0];
    }

    @Test
    public void theDialogTicksTheShortcutsInUseAndSavesTheTickedOnes() {
        ListPreferenceMultiSelect shortcuts = new ListPreferenceMultiSelect(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.entries, "@array/month").build());
        String[] values = new String[12];
        for (int i = 0; i < values.length; i++) {
            values[i] = "shortcut" + (i + 1);
        }
        shortcuts.setEntryValues(values);
        // Indexes 0 and 2 are in use, so rows 0 and 2 should start ticked and row 1 unticked.
        AppConfig.shortcutIndexes = new int[] {0, 2};

        AlertDialog.Builder builder = new AlertDialog.Builder(RuntimeEnvironment.getApplication());
        shortcuts.onPrepareDialogBuilder(builder);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Idling lets the dialog lay out its list, so getChildAt returns row views for the clicks
        // below.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView items = dialog.getListView();
        assertTrue(items.isItemChecked(0));
        assertFalse(items.isItemChecked(1));
        assertTrue(items.isItemChecked(2));
        // Clicking row 1 ticks it and clicking row 0 unticks it, which leaves rows 1 and 2 ticked.
        items.performItemClick(items.getChildAt(1), 1, 1);
        items.performItemClick(items.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The dialog's close is called here with a positive result, and the value becomes the
        // ticked entry values in list order joined by the preference's separator, so rows 1 and 2
        // give shortcut2 and shortcut3.
        shortcuts.onDialogClosed(true);
        assertEquals("shortcut2=BULLSHIT=shortcut3", shortcuts.getValue());
    }
}
