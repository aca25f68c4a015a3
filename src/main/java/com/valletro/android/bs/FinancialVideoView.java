/*
 * Menu screen for financial video content. setupContent loads three icons, builds a white list
 * area the height of the main bounds, and sets a pending flag. loadData then sends a single menu
 * request (id 1100) for the current language. onDataReceived applies the colours and font size
 * from the reply and fills the list with one entry per item through a MenuAdapter. Taps go to
 * MenuItemClickListener.
 */
package com.valletro.android.bs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valletro.quote.AppConfig;
import com.valletro.dzh.adapter.MenuAdapter;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class FinancialVideoView.
 * 
 */
public class FinancialVideoView extends BSView {
	/** The menu list. */
	ListView menuList;

	/** The menu load pending. */
	private boolean menuLoadPending = false;

	/**
	 * The three icons are scaled once in setupContent; onDataReceived chooses one per item by
	 * name.
	 */
	private Bitmap tvIcon;
	private Bitmap playbackIcon;
	private Bitmap dialogIcon;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valletro.android.bs.BSView#onDataReceived
	 * (com.valletro.dzh.net.HttpResponse)
	 */
	@Override
	public final void onDataReceived(final HttpResponse response) {
		// Only the menu reply with id 1100 is handled; other ids are ignored.
		if (response.getRequestId() == 1100) {
			String strTmp;
			// The reply's colour is prefixed with an opaque alpha, e.g. "336699" becomes
			// "#ff336699".
			strTmp = "#ff" + response.getValue("bg_color");
			menuList.setBackgroundColor(Color.parseColor(strTmp));
			String fontColor = "#FF" + response.getValue("font_color");
			int fontSize = Integer.parseInt(response.getValue("font_size"));
			// The item loop runs exactly count times and does not stop early at a missing field.
			int count = Integer.parseInt(response.getValue("count"));

			// This local list shadows the ListView field; this.menuList below is the view.
			ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < count; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				// Item fields use no suffix for index 0, then 1, 2, and so on, e.g. Text, Text1,
				// Text2.
				strTmp = response.getValue("icon" + ((i == 0) ? "" : i));
				String key = response.getValue("Text" + ((i == 0) ? "" : i));
				String value = response.getValue("Content" + ((i == 0) ? "" : i));
				String id = response.getValue("ID" + ((i == 0) ? "" : i));
				String type = response.getValue("type" + ((i==0)?"":i));
				
				// An icon name other than playback, tv or dialog leaves the item without an "icon"
				// entry.
				if ( strTmp.equals("playback") )
					item.put("icon", playbackIcon);
				else if ( strTmp.equals("tv") )
					item.put("icon", tvIcon);
				else if ( strTmp.equals("dialog") )
					item.put("icon", dialogIcon);
				
				item.put("Text", key);
				item.put("Content", value);
				item.put("ID", id);
				item.put("type", type);
				menuList.add(item);
			}
			MenuAdapter adapter = new MenuAdapter(this,
					menuList, fontColor, fontSize);
			this.menuList.setAdapter(adapter);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valletro.android.bs.BSView#initPageState()
	 */
	@Override
	public final void initPageState() {
		super.initPageState();
		// Set after super so this page id is not overwritten; loadData passes it to the menu
		// request.
		pageId = 1500;
	}

	@Override
	public final void setupContent() {
		View mainContent;
		FrameLayout part;
		RelativeLayout listViewLayout;

		tvIcon = DensityUtil.getScaledBitmap(getResources(), R.drawable.bs_tv, AppConfig.fullScreenWidth, AppConfig.fullScreenHeight);
		playbackIcon = DensityUtil.getScaledBitmap(getResources(), R.drawable.bs_playback, AppConfig.fullScreenWidth, AppConfig.fullScreenHeight);
		dialogIcon = DensityUtil.getScaledBitmap(getResources(), R.drawable.bs_dialog, AppConfig.fullScreenWidth, AppConfig.fullScreenHeight);
		
		super.setTitleLayout(R.layout.bs_title_bar_feature);
		super.setTitleText(R.string.bs_fin_tv);
		super.bindMainNavigation(super.getLeftButton());
		super.setLastIntent(super.createIntent(MainView.class));
		super.setFooterIndex(2);

		mainContent = inflateLayout(R.layout.main_one_part_layout);
		part = (FrameLayout) mainContent.findViewById(R.id.main_part_one);
		listViewLayout = (RelativeLayout) inflateLayout(R.layout.simple_listview_layout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixes the list height to the main area's height instead of letting it wrap its content.
		params.height = AppConfig.mainBounds.height;
		listViewLayout.setLayoutParams(params);
		menuList = (ListView) listViewLayout
				.findViewById(R.id.simple_list_view);
		part.setBackgroundColor(Color.WHITE);
		part.addView(listViewLayout);
		super.showContent(mainContent);
		// Arms loadData to fetch the menu once this view exists.
		menuLoadPending = true;
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	@Override
	public final void loadData() {
		super.loadData();
		if (menuLoadPending) {
			// Cleared before sending, so repeated loadData calls do not request the menu again.
			menuLoadPending = false;
			int lang = AppConfig.getLanguage();
			String url = null;
			switch (lang) {
			case 0:
				url = "http://www.broker.example/xml/android/menu_en.aspx";
				break;
			case 1:
				url = "http://www.broker.example/xml/android/menu_sc.aspx";
				break;
			case 2:
				url = "http://www.broker.example/xml/android/menu_tc.aspx";
				break;
			}
			HttpRequest request = new HttpRequest(url, 1100, pageId);
			sendRequest(request, true);
		}
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();
		// The ListView is released with the page's other resources.
		menuList = null;
	}
}
