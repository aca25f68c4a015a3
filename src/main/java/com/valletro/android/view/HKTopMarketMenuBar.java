package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * HKTopMarketMenuBar is the market menu of the HK top 20 screen: stocks, warrants and CBBCs. The
 * host handles the clicks and marks the chosen market with selectItem.
 */
public class HKTopMarketMenuBar extends LinearLayout {

	private static final int[] ITEM_IDS = { R.id.textView_stock, R.id.textView_warrants, R.id.textView_cbbcs };

	private TextView[] items = new TextView[ITEM_IDS.length];

	/**
	 * Constructs the HKTopMarketMenuBar. The first item starts selected.
	 * 
	 * @param context The Context of the HKTopMarketMenuBar.
	 * @param attrs The AttributeSet of the HKTopMarketMenuBar.
	 */
	public HKTopMarketMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hk_top_market_menu_bar, this);

		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (TextView) findViewById(ITEM_IDS[i]);
		}
		MenuBarSelection.select(items, 0);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index 0 stocks, 1 warrants, 2 CBBCs.
	 */
	public final void selectItem(int index) {
		MenuBarSelection.select(items, index);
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
