/*
 * Shows a two-row menu linking to the theme and up/down color screens. Each NewsMenuItem pairs a
 * title string, an icon and a target activity. The dark icon is used when the current theme is 1,
 * the plain icon otherwise. Tapping a row starts that item's activity with no bundle.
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

public class ThemeAndUpDownColorActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Rows are built in this order, so the tapped position indexes straight into this list.
     */
    private List items;

    private ListView menuList;
    private NewsMenuAdapter menuAdapter;

    @Override
    public final void handleResult(String requestUrl, List result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(ThemeAndUpDownColorActivity.this, 101,
                    false);
        } else {
            setContentView(R.layout.theme_and_up_down_color);
            super.initViews();

            menuList = (ListView) this.findViewById(R.id.list_view_home_menu);
            menuList.setOnItemClickListener(this);

            items = new Vector();
            if (settings.getTheme() == 1) {
                items.add(new NewsMenuItem(R.string.page_title_theme,
                        R.drawable.ic_style_change_dark, ThemeActivity.class));
                items.add(new NewsMenuItem(R.string.page_title_up_down_color,
                        R.drawable.ic_style_change_dark, UpDownColorActivity.class));
            } else {
                items.add(new NewsMenuItem(R.string.page_title_theme,
                        R.drawable.ic_style_change, ThemeActivity.class));
                items.add(new NewsMenuItem(R.string.page_title_up_down_color,
                        R.drawable.ic_style_change, UpDownColorActivity.class));
            }
            
            menuAdapter = new NewsMenuAdapter(this, items,
                    R.layout.list_item_home_menu);
            menuList.setAdapter(menuAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, android.view.View view,
            int position, long id) {
        NewsMenuItem menu = (NewsMenuItem) items.get(position);
        // Items without an activity class are ignored; both items built here have one.
        if (menu.getActivityClass() != null) {
            // No bundle is passed, so ThemeActivity opens with setupMode false and returns to the
            // main menu after saving.
            AppUtils.startActivityDirect(this, menu.getActivityClass(), true, null);
        }
    }
}
