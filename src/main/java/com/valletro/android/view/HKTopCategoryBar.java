package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * HKTopCategoryBar is the scrolling category menu of the HK top 20 screen: turnover, volume, %
 * gainers, % losers, gainers and losers. The host handles the clicks and marks the chosen category
 * with selectItem.
 */
public class HKTopCategoryBar extends HorizontalScrollView {

	private static final int[] ITEM_IDS = { R.id.horizontal_btn_00, R.id.horizontal_btn_01, R.id.horizontal_btn_02, R.id.horizontal_btn_03, R.id.horizontal_btn_04, R.id.horizontal_btn_05 };

	private TextView[] items = new TextView[ITEM_IDS.length];

	/**
	 * Constructs the HKTopCategoryBar. The first item starts selected.
	 * 
	 * @param context The Context of the HKTopCategoryBar.
	 * @param attrs The AttributeSet of the HKTopCategoryBar.
	 */
	public HKTopCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hk_top_category_bar, this);

		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (TextView) findViewById(ITEM_IDS[i]);
		}
		MenuBarSelection.select(items, 0);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index The category, 0 to 5 (horizontal_btn_00 to horizontal_btn_05).
	 */
	public final void selectItem(int index) {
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
