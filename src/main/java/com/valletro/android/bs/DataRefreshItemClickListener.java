package com.valletro.android.bs;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;

/**
 * A row of the data refresh list: while logged in it becomes the stored refresh option; logged
 * out, the user is asked to log in first.
 */
final class DataRefreshItemClickListener implements AdapterView.OnItemClickListener {

	private final BSDataRefreshView view;

	DataRefreshItemClickListener(final BSDataRefreshView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		if (!AppConfig.loggedIn) {
			view.showToast(view.getString(R.string.bs_please_login_first));
			return;
		}
		view.listHeight = position;
		view.adapter.setSelectedIndex(position);

		// The constructor reloads the stored fields, so the new value is set after it.
		final AppSettings settings = new AppSettings(view);
		AppSettings.dataRefreshIndex = position;
		settings.save(2);
		settings.close();
	}
}
