package com.valletro.dzh.view;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.android.bs.R;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;

/**
 * A tap on a refresh option of DataRefreshView. A logged-in user's choice is marked and saved;
 * without a login the options cannot be chosen.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final DataRefreshView view;

    ItemClickListener(DataRefreshView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!AppConfig.loggedIn) {
            view.showToast(view.getString(R.string.bs_please_login_first));
            return;
        }
        view.selection = position;
        view.settingAdapter.setSelectedIndex(position);
        view.settingAdapter.notifyDataSetChanged();
        AppSettings settings = new AppSettings(view.getApplication());
        AppSettings.dataRefreshIndex = position;
        settings.save(2);
        settings.close();
    }
}
