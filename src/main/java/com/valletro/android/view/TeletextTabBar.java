package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.bs.R;

/**
 * TeletextTabBar is the tab bar of the teletext screen: quote, bid/ask, dual quote, teletext and
 * brokers. A click selects the tab and tells the TeletextTabListener.
 */
public class TeletextTabBar extends LinearLayout implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.button_teletext_tab_quote, R.id.button_teletext_tab_bid_ask,
			R.id.button_teletext_tab_dual_quote, R.id.button_teletext_tab_teletext, R.id.button_teletext_tab_brokers };

	private ToggleButton[] tabs = new ToggleButton[TAB_IDS.length];

	private int selectedTab = 0;

	private TeletextTabListener listener;

	/**
	 * Constructs the TeletextTabBar. The quote tab starts selected.
	 * 
	 * @param context The Context of the TeletextTabBar.
	 * @param attrs The AttributeSet of the TeletextTabBar.
	 */
	public TeletextTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_tab_bar, this);

		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (ToggleButton) findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
		}
		tabs[0].setChecked(true);
	}

	/**
	 * Selects a tab. With a listener set, it is told onTabSelected, and onTabChanged when the tab
	 * is another one than before; without one nothing is told.
	 * 
	 * @param tab 0 quote, 1 bid/ask, 2 dual quote, 3 teletext, 4 brokers.
	 */
	public final void setSelectedTab(int tab) {
		boolean changed = tab != selectedTab;
		selectedTab = tab;
		// A ToggleButton flips itself when clicked, so all of them are set each time.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setChecked(i == tab);
		}
		if (listener != null) {
			listener.onTabSelected(tab);
			if (changed) {
				listener.onTabChanged(tab);
			}
		}
	}

	public final void setTabListener(TeletextTabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				setSelectedTab(i);
				break;
			}
		}
	}
}
