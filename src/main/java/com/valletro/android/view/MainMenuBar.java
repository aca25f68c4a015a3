package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.android.bs.R;

/**
 * MainMenuBar is the main menu at the bottom of the dzh screens: home, quote, top 20, indices,
 * news and trade, plus a login shortcut that turns into a logout shortcut once the user is logged
 * in. The clicks go to the listener given to setOnClickListener (the host opens the menu by the
 * clicked button's id).
 */
public class MainMenuBar extends LinearLayout {

	private static final int[] BUTTON_IDS = { R.id.main_menu_button_home, R.id.main_menu_button_quote,
			R.id.main_menu_button_top20, R.id.main_menu_button_indices, R.id.main_menu_button_news,
			R.id.main_menu_button_trade, R.id.button_login_shortcut, R.id.button_logout_shortcut };

	private View loginButton;
	private View logoutButton;

	/**
	 * Constructs the MainMenuBar. It starts in the logged-out state.
	 * 
	 * @param context The Context of the MainMenuBar.
	 * @param attrs The AttributeSet of the MainMenuBar.
	 */
	public MainMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_menu_bar, this);

		loginButton = findViewById(R.id.button_login_shortcut);
		logoutButton = findViewById(R.id.button_logout_shortcut);
	}

	/**
	 * Shows the logout shortcut when logged in, otherwise the login shortcut.
	 * 
	 * @param loggedIn Whether the user is logged in.
	 */
	public final void setLoggedIn(boolean loggedIn) {
		loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the OnClickListener for all the menu buttons.
	 * 
	 * @param listener The OnClickListener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			findViewById(BUTTON_IDS[i]).setOnClickListener(listener);
		}
	}
}
