/*
 * Shows a themed list of six account functions and opens MultifunctionContentActivity for the
 * tapped one, passing its title, its list position and the URL ServiceUrls returns for that
 * position.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MultifunctionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private NewsMenuAdapter adapter;
	private List items;
	private ListView listView;

	@Override
	public final void handleResult(String resultId, List result) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multifunction);

		// The order of these adds fixes the position sent on click: position 0 is cash withdrawal
		// and 5 is other functions, so reordering them changes which vendor URL each entry opens.
		// settings is read from BaseActivity here, after super.onCreate.
		items = new ArrayList();
		items.add(new NewsMenuItem(R.string.setting_multifunction_cash_withdrawal,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));
		items.add(new NewsMenuItem(R.string.setting_multifunction_cash_deposit,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));
		items.add(new NewsMenuItem(R.string.setting_multifunction_stock_withdrawal,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));
		items.add(new NewsMenuItem(R.string.setting_multifunction_stock_deposit,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));
		items.add(new NewsMenuItem(R.string.setting_multifunction_ipo,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));
		items.add(new NewsMenuItem(R.string.setting_multifunction_other_functions,
				AppConstants.MENU_ICONS[settings.getTheme()],
				MultifunctionContentActivity.class));

		super.initViews();

		listView = (ListView) findViewById(R.id.list_view_multifunction);
		adapter = new NewsMenuAdapter(this, items,
				R.layout.list_item_home_menu);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The progress indicator is shown before the next activity starts; nothing in this class
		// hides it.
		showProgress(R.string.loading);
		NewsMenuItem setting = (NewsMenuItem) adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(setting.getTitleId()));

		// The raw position serves both as an extra and as the key for getVendorUrl, with no check
		// against the number of items.
		bundle.putInt("setting_multifunction", position);

		bundle.putString("web_content", ServiceUrls.getVendorUrl(position));
		AppUtils.startActivityDirect(this, MultifunctionContentActivity.class,
				true, bundle);
	}
}
