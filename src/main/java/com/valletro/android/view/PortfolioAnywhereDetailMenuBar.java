package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.android.bs.R;

/**
 * PortfolioAnywhereDetailMenuBar is the tab menu of the portfolio detail screen: details, news and
 * asset allocation. The host handles the clicks, selects the tab with setSelectedTab and reads it
 * back with getSelectedTab.
 */
public class PortfolioAnywhereDetailMenuBar extends LinearLayout {

	private static final int[] TAB_IDS = { R.id.checked_text_view_portfolio_details,
			R.id.checked_text_view_portfolio_news, R.id.checked_text_view_asset_allocation };

	private CheckedTextView[] tabs = new CheckedTextView[TAB_IDS.length];

	private int selectedTab = 0;

	/**
	 * Constructs the PortfolioAnywhereDetailMenuBar. The details tab starts selected.
	 * 
	 * @param context The Context of the PortfolioAnywhereDetailMenuBar.
	 * @param attrs The AttributeSet of the PortfolioAnywhereDetailMenuBar.
	 */
	public PortfolioAnywhereDetailMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.portfolio_anywhere_detail_menu_bar, this);

		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (CheckedTextView) findViewById(TAB_IDS[i]);
		}
		setSelectedTab(0);
	}

	/**
	 * Selects a tab.
	 * 
	 * @param tab 0 details, 1 news, 2 asset allocation.
	 */
	public final void setSelectedTab(int tab) {
		selectedTab = tab;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setChecked(i == tab);
		}
		MenuBarSelection.select(tabs, tab);
	}

	public final int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Sets the OnClickListener for all the tabs; the listener tells them apart by the clicked
	 * view's id.
	 * 
	 * @param listener The OnClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(listener);
		}
	}
}
