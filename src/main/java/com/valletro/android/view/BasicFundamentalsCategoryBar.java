package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.android.bs.R;

/**
 * BasicFundamentalsCategoryBar is the scrolling category menu of the basic fundamentals screen:
 * profile, earnings, statistics, profit and loss, balance sheet, related securities and related
 * warrants.
 */
public class BasicFundamentalsCategoryBar extends CategoryBar {

	private static final int[] ITEM_IDS = { R.id.button_bf_profile, R.id.button_bf_earnings, R.id.button_bf_statistics, R.id.button_bf_profit_loss, R.id.button_bf_balance_sheet, R.id.button_bf_related_securities, R.id.button_bf_related_warrants };

	public BasicFundamentalsCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.basic_fundamentals_category_bar, ITEM_IDS);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index The category, 0 to 6 in the order above.
	 */
	public final void setSelectedPosition(int index) {
		select(index);
	}
}
