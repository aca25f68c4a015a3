package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.android.bs.R;

/**
 * HKTopCategoryBar is the scrolling category menu of the HK top 20 screen: turnover, volume, %
 * gainers, % losers, gainers and losers.
 */
public class HKTopCategoryBar extends CategoryBar {

	private static final int[] ITEM_IDS = { R.id.horizontal_btn_00, R.id.horizontal_btn_01, R.id.horizontal_btn_02, R.id.horizontal_btn_03, R.id.horizontal_btn_04, R.id.horizontal_btn_05 };

	public HKTopCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.hk_top_category_bar, ITEM_IDS);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index The category, 0 to 5 (horizontal_btn_00 to horizontal_btn_05).
	 */
	public final void selectItem(int index) {
		select(index);
	}
}
