package com.valletro.dzh.view;

import android.view.View;

import com.valletro.dzh.settings.AppSettings;

/**
 * The OK button of DataRefreshView's "login successful" dialog: closes it and marks the saved
 * refresh option, which the user may now change.
 */
final class DialogOkListener implements View.OnClickListener {

    private final DataRefreshView view;

    DialogOkListener(DataRefreshView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
        view.selection = AppSettings.dataRefreshIndex;
        view.settingAdapter.setSelectedIndex(view.selection);
        view.settingAdapter.notifyDataSetChanged();
    }
}
