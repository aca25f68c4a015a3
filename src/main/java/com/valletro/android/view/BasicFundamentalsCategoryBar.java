package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * BasicFundamentalsCategoryBar is the scrolling category menu of the basic fundamentals screen:
 * profile, earnings, statistics, profit and loss, balance sheet, related securities and related
 * warrants. The host handles the clicks and marks the chosen category with setSelectedPosition.
 */
public class BasicFundamentalsCategoryBar extends HorizontalScrollView {

	private static final int[] ITEM_IDS = { R.id.button_bf_profile, R.id.button_bf_earnings, R.id.button_bf_statistics, R.id.button_bf_profit_loss, R.id.button_bf_balance_sheet, R.id.button_bf_related_securities, R.id.button_bf_related_warrants };

	private TextView[] items = new TextView[ITEM_IDS.length];

	/**
	 * Constructs the BasicFundamentalsCategoryBar. The first item starts selected.
	 * 
	 * @param context The Context of the BasicFundamentalsCategoryBar.
	 * @param attrs The AttributeSet of the BasicFundamentalsCategoryBar.
	 */
	public BasicFundamentalsCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.basic_fundamentals_category_bar, this);

		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (TextView) findViewById(ITEM_IDS[i]);
		}
		MenuBarSelection.select(items, 0);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index The category, 0 to 6 in the order above.
	 */
	public final void setSelectedPosition(int index) {
		MenuBarSelection.select(items, index);
		// Scrolls the selected item into view.
		if (index >= 0 && index < items.length) {
			smoothScrollTo(Math.max(0, items[index].getLeft() - (getWidth() - items[index].getWidth()) / 2), 0);
		}
	}

	/**
	 * Sets the OnClickListener for all the items; the listener tells them apart by the clicked
	 * view's id.
	 * 
	 * @param listener The OnClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(listener);
		}
	}
}
