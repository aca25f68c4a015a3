package com.valletro.dzh.view;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.android.bs.R;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;

/**
 * A tap on a language of SettingLanguageView: saves the language index (0 en, 1 sc, 2 tc) and
 * opens the page again, so that it is shown in the new language.
 */
final class PositiveClickListener implements AdapterView.OnItemClickListener {

	private final SettingLanguageView view;

	PositiveClickListener(SettingLanguageView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position == view.selectedIndex) {
			return;
		}
		view.selectedIndex = position;
		view.languageAdapter.setSelectedIndex(position);
		view.languageAdapter.notifyDataSetChanged();
		AppSettings settings = new AppSettings(view.getApplication());
		AppSettings.languageId = position;
		settings.save(8);
		settings.close();
		AppConfig.readConfig();
		view.showToast(view.getString(R.string.language_change_confim));
		Navigator.open(view, SettingLanguageView.class, null, true);
	}
}
