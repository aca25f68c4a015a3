/*
 * Maps a tap on a settings row to an action by its position: row 0, row 1 while logged out and row
 * 2 while logged in go through open, which starts the target screen and finishes this one;
 * positions above 2 do nothing.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.valletro.quote.AppConfig;

/**
 * The rows of BSSettingView: 0 language, 1 login or logout, 2 data refresh (asks to log in
 * first, dialog 1038, while logged out).
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {

	private final BSSettingView view;

	private final Activity activity;

	SettingItemClickListener(final BSSettingView view, final Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		switch (position) {
		case 0:
			open(BSSettingLanguageView.class);
			break;
		case 1:
			// While logged in, row 1 logs out in place: the session is cleared first, so the list
			// refreshed after it shows the logged-out state.
			if (AppConfig.loggedIn) {
				view.clearSession();
				view.refreshList();
			} else {
				open(LoginProxyView.class);
			}
			break;
		case 2:
			if (AppConfig.loggedIn) {
				open(BSDataRefreshView.class);
			} else {
				view.showDialog(1038);
			}
			break;
		default:
			break;
		}
	}

	private void open(final Class<?> target) {
		activity.startActivity(view.createReturnIntent(target));
		activity.finish();
	}
}
