package com.valletro.android.bs;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;

/**
 * A row of the language list: stores the language index (0 en, 1 sc, 2 tc), marks the row and
 * confirms the change. The screens take the language when they are next opened.
 */
final class LanguageItemClickListener implements AdapterView.OnItemClickListener {

	private final BSSettingLanguageView view;

	LanguageItemClickListener(final BSSettingLanguageView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		if (position == view.selectedIndex) {
			return;
		}
		view.selectedIndex = position;
		view.languageAdapter.setSelectedIndex(position);

		// The constructor reloads the stored fields, so the new value is set after it.
		final AppSettings settings = new AppSettings(view);
		AppSettings.languageId = position;
		settings.save(8);
		settings.close();
		AppConfig.readConfig();

		BSSettingLanguageView.showLanguageChangedDialog(view);
	}
}
