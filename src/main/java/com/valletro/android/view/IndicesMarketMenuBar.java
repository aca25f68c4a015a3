package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;

/**
 * IndicesMarketMenuBar is the market menu of the indices screen: Hong Kong, China, world and CSI.
 * The host handles the clicks and marks the chosen market with selectMarket.
 */
public class IndicesMarketMenuBar extends LinearLayout {

	private static final int[] ITEM_IDS = { R.id.textView_hongkong, R.id.textView_china, R.id.textView_world, R.id.textView_csi };

	private TextView[] items = new TextView[ITEM_IDS.length];

	/**
	 * Constructs the IndicesMarketMenuBar. The first item starts selected.
	 * 
	 * @param context The Context of the IndicesMarketMenuBar.
	 * @param attrs The AttributeSet of the IndicesMarketMenuBar.
	 */
	public IndicesMarketMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.indices_market_menu_bar, this);

		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (TextView) findViewById(ITEM_IDS[i]);
		}
		MenuBarSelection.select(items, 0);
	}

	/**
	 * Marks an item as selected.
	 * 
	 * @param index 0 Hong Kong, 1 China, 2 world, 3 CSI.
	 */
	public final void selectMarket(int index) {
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
