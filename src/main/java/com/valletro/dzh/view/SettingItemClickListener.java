package com.valletro.dzh.view;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.quote.Navigator;

/**
 * A tap on a row of SettingView (attributes_settings): 0 language opens SettingLanguageView;
 * 1 user login and 2 data refresh open DataRefreshView, which holds the login and the refresh
 * options.
 */
final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingView view;

    SettingItemClickListener(SettingView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position == 0) {
            Navigator.open(view, SettingLanguageView.class, null, true);
        } else {
            Navigator.open(view, DataRefreshView.class, null, true);
        }
    }
}
