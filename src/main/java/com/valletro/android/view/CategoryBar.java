package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * A scrolling category menu of text items (HKTopCategoryBar, BasicFundamentalsCategoryBar): the
 * host handles the clicks and marks the chosen category. The first item starts selected.
 */
public class CategoryBar extends HorizontalScrollView {

	private final TextView[] items;

	/**
	 * @param layout The bar's layout, inflated into it.
	 * @param itemIds The items' ids, in category order.
	 */
	protected CategoryBar(Context context, AttributeSet attrs, int layout, int[] itemIds) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, this);

		items = new TextView[itemIds.length];
		for (int i = 0; i < itemIds.length; i++) {
			items[i] = (TextView) findViewById(itemIds[i]);
		}
		MenuBarSelection.select(items, 0);
	}

	/**
	 * Marks an item as selected and scrolls it into view.
	 * 
	 * @param index The category, in the order of the item ids.
	 */
	protected final void select(int index) {
		MenuBarSelection.select(items, index);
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
