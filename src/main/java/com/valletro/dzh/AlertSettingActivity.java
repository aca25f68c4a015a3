/*
 * Lists the three alert categories and opens AlertActivity on the chosen one. onCreate builds the
 * menu items, picking the dark icon when the theme setting is 1. onItemClick passes the tapped
 * position to AlertActivity as alert_type in a Bundle.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppUtils;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsMenuItem;

import java.util.List;
import java.util.Vector;

public class AlertSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private NewsMenuAdapter alertAdapter;
    private List alertItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) getApplication();
        // This is the same login guard as in AlertActivity: without a login URL the menu is never
        // built, and listView and alertItems stay null.
        if (app.getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(AlertSettingActivity.this, 101, false);
            return;
        }
        setContentView(R.layout.alert_setting);
        super.initViews();

        listView = (ListView) findViewById(R.id.list_view_home_menu);
        listView.setOnItemClickListener(this);

        alertItems = new Vector();
        // Item order must match AlertActivity's alert_type switch: position 0 is IPO, 1 dividend
        // and 2 breaking news.
        if (settings.getTheme() == 1) {
            alertItems.add(new NewsMenuItem(R.string.alert_ipo, R.drawable.ic_alert_dark, AlertActivity.class));
            alertItems.add(new NewsMenuItem(R.string.alert_dividend, R.drawable.ic_alert_dark, AlertActivity.class));
            alertItems.add(new NewsMenuItem(R.string.alert_breaking_news, R.drawable.ic_alert_dark, AlertActivity.class));
        } else {
            alertItems.add(new NewsMenuItem(R.string.alert_ipo, R.drawable.ic_alert, AlertActivity.class));
            alertItems.add(new NewsMenuItem(R.string.alert_dividend, R.drawable.ic_alert, AlertActivity.class));
            alertItems.add(new NewsMenuItem(R.string.alert_breaking_news, R.drawable.ic_alert, AlertActivity.class));
        }

        alertAdapter = new NewsMenuAdapter(this, alertItems, R.layout.list_item_home_menu);
        listView.setAdapter(alertAdapter);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        NewsMenuItem homeMenuItem = (NewsMenuItem) alertItems.get(i);
        Bundle bundle = new Bundle();
        // The position becomes alert_type. For example, tapping the second row sends 1, and
        // AlertActivity then shows the dividend section.
        bundle.putInt("alert_type", i);
        // Items without a target class are ignored; all three built here have one.
        if (homeMenuItem.getActivityClass() != null) {
            AppUtils.startActivityDirect(AlertSettingActivity.this, homeMenuItem.getActivityClass(), true, bundle);
        }
    }

    /**
     * This activity issues no requests, so there are no results to handle.
     */
    @Override
    public final void handleResult(String tagName, List items) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
