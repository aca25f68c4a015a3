package com.valletro.android.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * MenuBarSelection marks the selected item of the menu bars whose items are plain text views
 * (HKTopMarketMenuBar, CategoryBar, IndicesMarketMenuBar,
 * PortfolioAnywhereDetailMenuBar): the selected item gets a highlight background and white text.
 */
final class MenuBarSelection {

	private static final int SELECTED_BACKGROUND = 0xFF1F5FA8;
	private static final int SELECTED_TEXT = 0xFFFFFFFF;

	private MenuBarSelection() {
	}

	/**
	 * Marks one of the items as selected and the others as not.
	 * 
	 * @param items The items of the bar.
	 * @param selected The index of the selected item; an index outside the items selects none.
	 */
	static void select(TextView[] items, int selected) {
		for (int i = 0; i < items.length; i++) {
			TextView item = items[i];
			if (item.getTag() == null) {
				// The look the item had when it was first marked, to restore it later.
				item.setTag(new Object[] { Integer.valueOf(item.getCurrentTextColor()), item.getBackground() });
			}
			Object[] original = (Object[]) item.getTag();
			item.setSelected(i == selected);
			if (i == selected) {
				item.setBackgroundColor(SELECTED_BACKGROUND);
				item.setTextColor(SELECTED_TEXT);
			} else {
				item.setBackground((Drawable) original[1]);
				item.setTextColor(((Integer) original[0]).intValue());
			}
		}
	}
}
