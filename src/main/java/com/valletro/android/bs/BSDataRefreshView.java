/*
 * Data refresh setting screen. setupContent shows a list of AppConfig.dataRefreshAttributes inside
 * the auto_framelayout of bs_data_refresh_layout; DataRefreshItemClickListener handles clicks, and
 * Back returns to BSSettingView. Which row is highlighted depends on login state, and
 * releaseResources releases the adapters and drops the views.
 */
package com.valletro.android.bs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.view.SettingView;

import java.util.ArrayList;

public class BSDataRefreshView extends BSView {

	private View dataRefreshLayout;

	private ListItemAdapter settingAdapter;

	private FrameLayout autoContainer;

	ListItemAdapter adapter;

	private ListView listView;

	private View listLayout;

	@Override
	public final void initPageState() {
		pageId = 302;
	}

	@Override
	public final void onSettingButton() {
		Navigator.open(this, SettingView.class, null, true);
	}

	/**
	 * Despite the name, holds the row index passed to adapter.setSelectedIndex.
	 */
	int listHeight = 0;
	
	private int frameHeight = 0;
	
	private String refreshKey = null;
	
	private String refreshLabel = null;

	@Override
	public final void setupContent() {
		super.setupContent();

		super.setTitleLayout(R.layout.bs_title_bar_simple);
		super.setTitleText(R.string.data_refresh);

		super.setLastIntent(super.createIntent(BSSettingView.class));

		// When logged in, the saved AppSettings.dataRefreshIndex is highlighted; otherwise the
		// index passed is WRAP_CONTENT, which is -2.
		if (AppConfig.loggedIn) {
			listHeight = AppSettings.dataRefreshIndex;
			frameHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			frameHeight = 0;
		}

		dataRefreshLayout = inflateLayout(R.layout.bs_data_refresh_layout);
		autoContainer = (FrameLayout) dataRefreshLayout.findViewById(R.id.auto_framelayout);

		listLayout = inflateLayout(R.layout.simple_listview_setting_layout);
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The list area is fixed at 150 dp, converted to pixels for the device density.
		lp.height = DensityUtil.dpToPx(150);
		listLayout.setLayoutParams(lp);
		listView = (ListView) listLayout.findViewById(R.id.simple_list_view);

		// Rows are copied in array order, so row positions match indexes into
		// AppConfig.dataRefreshAttributes.
		final ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		for (int i = 0; i < AppConfig.dataRefreshAttributes.length; i++) {
			list.add(AppConfig.dataRefreshAttributes[i]);
		}
		adapter = new ListItemAdapter(this, list, -0x1000000, 0);
		adapter.setSelectedIndex(listHeight);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new DataRefreshItemClickListener(this));

		autoContainer.addView(listLayout);

		final ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.height = AppConfig.mainBounds.height;
		dataRefreshLayout.setLayoutParams(lp2);

		super.showContent(dataRefreshLayout);
    }

    /**
     * Calls super first so the shared containers are emptied, then releases both adapters and
     * clears the local views.
     */
    @Override
    public final void releaseResources() {
        super.releaseResources();

        if (dataRefreshLayout != null) {
            dataRefreshLayout = null;
        }

        if (settingAdapter != null) {
            settingAdapter.release();
            settingAdapter = null;
        }

        if (autoContainer != null) {
            autoContainer.removeAllViews();
            autoContainer = null;
        }

        listView = null;
        listLayout = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
