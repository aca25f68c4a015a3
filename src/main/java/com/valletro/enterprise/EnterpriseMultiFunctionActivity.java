/*
 * Two-level menu screen: onCreate requests the first level with code "63", and handleResult turns
 * a "63" or "64" reply into HomeItem rows and shows them in the list. Tapping a row with no type
 * shows the second level, reusing its adapter if it was already built and otherwise requesting it
 * with "64". A row of type "page" opens it in EnterpriseWebviewActivity. Both adapters wrap the
 * same items list, so each reply replaces the rows that onItemClick indexes.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.HomeItem;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnterpriseMultiFunctionActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private HomeMenuAdapter firstAdapter;
	private HomeMenuAdapter secondAdapter;
	private ArrayList items;
	private ListView listView;

	private String fontColor = "";
	private int fontSize = 0;

	/**
	 * The reply's first element holds styling and the row count. Rows follow at indices 1 to
	 * count, so a count of 2 reads elements 1 and 2.
	 */
	@Override
	public final void handleResult(String code, List result) {
		if (code.equals("63")
				|| code.equals("64")) {
			try {
				ArrayList list = ((ArrayList) result);
				Map map = (Map) list.get(0);
				String bg_color = "" + map.get("bg_color");
				listView.setBackgroundColor(Color.parseColor(bg_color));
				fontColor = "" + map.get("font_color");
				fontSize = ((Integer) map.get("font_size")).intValue();
				int count = ((Integer) map.get("count")).intValue();
				// Rows are parsed into a separate list first, so a cast or parse failure goes to
				// the catch with items unchanged. The background colour may already have been
				// applied by then.
				ArrayList parsed = new ArrayList();
				for (int i = 1; i < count + 1; i++) {
					map = (Map) list.get(i);
					String tex = "" + map.get("Text");
					String content = "" + map.get("Content");
					String id = "" + map.get("ID");
					String type = "" + map.get("type");
					int icon = Integer.parseInt("" + map.get("icon"));
					HomeItem item = new HomeItem(tex,
							content, id, type, icon);
					parsed.add(item);
				}
				items.clear();
				items.addAll(parsed);
				// Each level keeps its own adapter, so a later tap can show the second level
				// without a new request.
				if (code.equals("63")) {
					firstAdapter = new HomeMenuAdapter(
							this, items, fontColor, fontSize);
					listView.setAdapter(firstAdapter);
				} else {
					secondAdapter = new HomeMenuAdapter(
							this, items, fontColor, fontSize);
					listView.setAdapter(secondAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.multifunction_layout);

		super.initViews();
		
		listView = (ListView) findViewById(R.id.list_view_channel_list);
		homeMenuBar = (HomeMenuBar) findViewById(R.id.layout_home_main_menu_bar);

		// items must exist before the request starts, because handleResult clears it and fills it
		// in place.
		items = new ArrayList<HomeItem>();

		listView.setOnItemClickListener(this);
		currentRequest = new RequestTask(this);
		currentRequest
				.execute(new String[] { "63", ServiceUrls.getMenuUrl(settings.getLanguage()) });
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		try {
			// position indexes whichever level was last loaded into items.
			HomeItem item = (HomeItem) items.get(position);

			String type = item.type;
			String url = item.url;
			String title = item.text;

			Intent i = new Intent();
			// A null type means the item opens the second level rather than a page. handleResult
			// builds the type with "" + value, so an absent type arrives as "null".
			if (type == null || type.equals("null")) {
				// change listdata
				if (secondAdapter != null) {
					listView.setAdapter(secondAdapter);
				} else {
					currentRequest = new RequestTask(this);
					currentRequest
							.execute(new String[] { "64", ServiceUrls.getMenuUrl(settings.getLanguage()) });
				}
			} else if (type.equals("page")) {
				// open webview
				i.setClass(this, EnterpriseWebviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", title);
				// This is the same index the map screen's multifunction button passes to
				// openEnterpriseScreen.
				bundle.putInt("footerbar_index", 4);
				i.putExtras(bundle);
				this.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
