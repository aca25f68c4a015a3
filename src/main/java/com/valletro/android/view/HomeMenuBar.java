/*
 * Builds a five-tab menu from the home_menu_bar layout and marks one tab as selected when the view
 * is created. The constructor inflates the layout and collects the tab containers into an array.
 * It then reads the starting tab from XML attributes and gives that tab its selected icon and
 * white text. Click handling is passed straight to the tabs, so one listener serves all five and
 * can tell them apart by view id.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.attrs.StyleableAttrs;
import com.valletro.android.bs.R;

/**
 * HomeMenuBar displays the tabs of the home screen.
 */
public class HomeMenuBar extends LinearLayout {

	/**
	 * Tab containers in a fixed order: home, trading, channel, branches, multifunction. This
	 * position is the index used by initialTab and by HOME_MENU_SELECTED_ICONS.
	 */
	private RelativeLayout[] tabButtons;
	
	private int initialTab = 0;
	
	private int styleMode = 0;
	
	/**
	 * Constructs the HomeMenuBar.
	 * 
	 * @param context The Context of the HomeMenuBar.
	 * @param attrs The AttributeSet of the HomeMenuBar.
	 */
	public HomeMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_menu_bar, this);
		
		tabButtons = new RelativeLayout[5];
		tabButtons[0] = (RelativeLayout) findViewById(R.id.home_menu_button_home);
		tabButtons[1] = (RelativeLayout) findViewById(R.id.home_menu_button_trading);
		tabButtons[2] = (RelativeLayout) findViewById(R.id.home_menu_button_channel);
		tabButtons[3] = (RelativeLayout) findViewById(R.id.home_menu_button_branches);
		tabButtons[4] = (RelativeLayout) findViewById(R.id.home_menu_button_multifunction);
		
		// Attribute 0 gives the starting tab and attribute 1 the style mode, both defaulting to 0.
		// Both are read before recycle() because a recycled TypedArray must not be used again.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.HOME_MENU_BAR);
		// initialTab must be 0 to 4, since it indexes both tabButtons and
		// HOME_MENU_SELECTED_ICONS; any other value throws ArrayIndexOutOfBoundsException.
		initialTab = a.getInt(0, 0);
		styleMode = a.getInt(1, 0);
		a.recycle();
			
		((ImageView) tabButtons[initialTab].findViewById(R.id.image)).setImageResource(
				AppConstants.HOME_MENU_SELECTED_ICONS[initialTab]);
		((TextView) tabButtons[initialTab].findViewById(R.id.text)).setTextColor(Color.WHITE);
	}
	
	/**
	 * Sets the OnClickListener for all the tab buttons.
	 * 
	 * @param listener The OnClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener goes to each tab container rather than to the bar. tabButtons is filled in
		// the constructor, so this works as soon as the view exists.
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(listener);
		}
	}
}
