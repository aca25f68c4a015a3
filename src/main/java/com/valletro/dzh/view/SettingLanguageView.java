/*
 * Shows the language setting screen: a list of language names from a string array with the current
 * language highlighted, above a bottom menu. Clicks on the list go to a PositiveClickListener.
 * Tap, touch and key events go to the menu and the title bar, and Back returns to the settings
 * screen. Data and error callbacks do nothing here.
 */
package com.valletro.dzh.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valletro.android.bs.R;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.Windows;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.ctrl.MenuView;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.Logger;

import java.util.ArrayList;

public class SettingLanguageView extends Windows {

	private FrameLayout contentLayout4;
	private ListView listView;
	private View listLayout;
	private MenuView menuView;

	Dialog dialog;
	ListItemAdapter languageAdapter;

	int selectedIndex = 0;
	private String savedLanguage = null;
	private String savedTitle = null;

	@Override
	public final void initViews() {
		pageId = 303;
		// The current language number is used directly as the highlighted list row, so the array
		// order must match the language numbers.
		selectedIndex = AppConfig.getLanguage();

		this.setContentView(R.layout.main_container_layout);

		// set the container layout
		FrameLayout container = (FrameLayout) findViewById(R.id.main_container_title);
		this.setupContent(container);

		// get the empty layout
		contentLayout4 = (FrameLayout) findViewById(R.id.main_container_framelayout);

		// create the simple list view
		listLayout = this.inflateLayout(R.layout.simple_listview_setting_layout);
		listView = (ListView) listLayout.findViewById(R.id.simple_list_view);
		ArrayList list = new ArrayList();
		String[] languageList = this.getApplication().getResources().getStringArray(R.array.attributes_settings_language);
		for (int i = 0; i < languageList.length; i++) {
			list.add(languageList[i]);
		}
		languageAdapter = new ListItemAdapter(this, list, Color.BLACK, 0);
		languageAdapter.setSelectedIndex(selectedIndex);
		listView.setAdapter(languageAdapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new PositiveClickListener(this));

		contentLayout4.addView(listLayout);

		FrameLayout menuLayout = (FrameLayout) findViewById(R.id.main_container_menu);
		menuView = new MenuView(this, 2, Color.WHITE);
		menuLayout.addView(menuView);
		// Highlights menu item 4 while this screen is shown.
		menuView.setSelectedItem(4);
		menuView.refresh();
	}

	@Override
	public final void onSettingButton() {
		Navigator.open(this, SettingView.class, null, true);
	}

	@Override
	public final void onTapEvent(MotionEvent event) {
		int x = (int) event.getX();
		// Touch y is shifted up by the status bar height to match the menu and title bar
		// coordinates.
		int y = (int) event.getY() - AppConfig.statusBarHeight;

		if (menuView != null) {
			menuView.onTap(x, y);
		}

		if (titleBar != null) {
			titleBar.onTap(x, y);
		}
	}

	@Override
	public final void onDataReceived(HttpResponse response) {
	}

	@Override
	public final void showError(final Exception e) {
	}

	@Override
	public final void loadData() {
		if (menuView != null) {
			menuView.postInvalidate();
		}
		if (titleBar != null) {
			titleBar.postInvalidate();
		}
	}

	@Override
	public final void onRowSelected() {
	}

	@Override
	public final void releaseResources() {
		// Detaches the list and releases the menu and adapter so they drop their views and items.
		if (contentLayout4 != null) {
			contentLayout4.removeAllViews();
			contentLayout4 = null;
		}

		if (menuView != null) {
			menuView.release();
			menuView = null;
		}

		listView = null;
		listLayout = null;

		if (languageAdapter != null) {
			languageAdapter.clear();
			languageAdapter = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.log("keyCode=" + keyCode);

		boolean ret = false;
		// Back is consumed and opens the settings screen instead of closing the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSettingButton();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.log("releasekeyCode=" + keyCode);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();

		final int x = (int) event.getX() + 0;
		final int y = (int) event.getY() - AppConfig.statusBarHeight;

		// handle gesture
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (menuView != null) {
				menuView.onTouchDown(x, y);
			}

			if (titleBar != null) {
				titleBar.onTouchDown(x, y);
			}

			break;
		case MotionEvent.ACTION_UP:
			if (menuView != null) {
				menuView.onTouchUp();
			}

			if (titleBar != null) {
				titleBar.onTouchUp();
			}
			break;
		}

		// Every touch is reported as handled.
		return true;
	}

}
