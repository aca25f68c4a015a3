package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.bs.R;

/**
 * HomeTabMenuBar is a menu bar of toggle tab buttons.
 */
public class HomeTabMenuBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Tab codes are 0 quote, 1 market, 2 trade and 3 setting. selectTab and onClick must use the
	 * same mapping.
	 */
	private ToggleButton quoteButton;
	private ToggleButton marketButton;
	private ToggleButton tradeButton;
	private ToggleButton settingButton;
	
	private HomeTabListener listener;
	
	/**
	 * Constructs the HomeTabMenuBar.
	 * 
	 * @param context The Context of the HomeTabMenuBar.
	 * @param attrs The AttributeSet of the HomeTabMenuBar.
	 */
	public HomeTabMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View tabMenuBar = layoutInflater.inflate(R.layout.home_tab_menu_bar, this);
		
		quoteButton = (ToggleButton) tabMenuBar.findViewById(R.id.button_quote);
		marketButton = (ToggleButton) tabMenuBar.findViewById(R.id.button_market);
		tradeButton = (ToggleButton) tabMenuBar.findViewById(R.id.button_trade);
		settingButton = (ToggleButton) tabMenuBar.findViewById(R.id.button_setting);
		
		quoteButton.setOnClickListener(this);
		marketButton.setOnClickListener(this);
		tradeButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		
		// The listener is not set yet, so this initial selection notifies no one.
		quoteButton.setChecked(true);
	}
	
	/**
	 * Selects a tab button for the menu bar.
	 * 
	 * @param tabCode The code of the tab.
	 */
	public final void selectTab(int tabCode) {
		// All four states are set every time because a ToggleButton flips itself when clicked.
		// Re-clicking the selected tab would uncheck it, and this puts it back so exactly one
		// stays checked.
		switch (tabCode) {
		case 0:
			quoteButton.setChecked(true);
			marketButton.setChecked(false);
			tradeButton.setChecked(false);
			settingButton.setChecked(false);
			break;
		case 1:
			quoteButton.setChecked(false);
			marketButton.setChecked(true);
			tradeButton.setChecked(false);
			settingButton.setChecked(false);
			break;
		case 2:
			quoteButton.setChecked(false);
			marketButton.setChecked(false);
			tradeButton.setChecked(true);
			settingButton.setChecked(false);
			break;
		case 3:
			quoteButton.setChecked(false);
			marketButton.setChecked(false);
			tradeButton.setChecked(false);
			settingButton.setChecked(true);
			break;
		// An unknown code leaves every button as it is, but the listener below still receives that
		// code.
		default:
			break;
		}
		// This fires on programmatic calls too, and again when the current tab is clicked.
		if (listener != null) {
			listener.onTabSelected(tabCode);
		}
	}
	
	/**
	 * Sets the listener to be triggered when a tab is selected. 
	 * 
	 * @param listener The listener.
	 */
	public final void setListener(HomeTabListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any id not listed, including the quote button, maps to code 0.
		int tabCode = 0;
		switch (v.getId()) {
		case R.id.button_market:
			tabCode = 1;
			break;
		case R.id.button_trade:
			tabCode = 2;
			break;
		case R.id.button_setting:
			tabCode = 3;
			break;
			
		default:
			break;
		}
		selectTab(tabCode);
	}
}
