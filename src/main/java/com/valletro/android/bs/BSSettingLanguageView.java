/*
 * Language setting screen that lists the attributes_settings_language entries with the current
 * language highlighted and passes clicks to LanguageItemClickListener. The static helper shows the
 * confirmation dialog after a change, using the controller to build both the dialog and its
 * dismiss listener.
 */
package com.valletro.android.bs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.dzh.adapter.ListItemAdapter;

import java.util.ArrayList;

public class BSSettingLanguageView extends BSView {

	ListItemAdapter languageAdapter;
	
	private View listLayout;

	private ListView listView;

	int selectedIndex = 0;

	/** Shows the one-button language change confirmation dialog. */
	static void showLanguageChangedDialog(final BSSettingLanguageView view) {
		View content = view.inflateLayout(R.layout.simple_dialog_onebutton_layout);
		((TextView) content.findViewById(R.id.simple_dialog_onebutton_text)).setText(R.string.language_change_confim);
		Button button = (Button) content.findViewById(R.id.simple_dialog_onebutton_button_yes);
		button.setText(view.getString(R.string.queding));
		// The dialog is created before the button listener is set because the dismiss listener
		// needs the dialog instance.
		Dialog dialog = view.getViewBuilder().createContentDialog(view, content);
		button.setOnClickListener(view.getViewBuilder().createDismissListener(dialog));
		dialog.show();
	}

	@Override
	public final void initPageState() {
		pageId = 303;
	}

	@Override
	public final void setupContent() {
		super.setTitleLayout(R.layout.bs_title_bar_simple);
		// Back returns to the settings screen, and footer item 1 is highlighted.
		super.setLastIntent(super.createIntent(BSSettingView.class));
		super.setFooterIndex(1);

		// The current language id becomes the highlighted row, so the array must list languages in
		// id order: 0 en, 1 sc, 2 tc.
		selectedIndex = getLanguageId();

		listLayout = inflateLayout(R.layout.simple_listview_setting_layout);
		listView = (ListView) listLayout.findViewById(R.id.simple_list_view);

		final ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		final String[] langArray = getApplication()
				.getResources()
				.getStringArray(R.array.attributes_settings_language);
		for (int i = 0; i < langArray.length; i++) {
			list.add(langArray[i]);
		}
		languageAdapter = new ListItemAdapter(this, list, -0x1000000, 0);
		languageAdapter.setSelectedIndex(selectedIndex);
		listView.setAdapter(languageAdapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new LanguageItemClickListener(this));

		super.showContent(listLayout);
	}

}
