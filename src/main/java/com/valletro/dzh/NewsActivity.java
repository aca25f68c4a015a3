/*
 * Builds the news menu as two sections of NewsMenuItem entries and opens NewsHeadlineActivity for
 * the entry the user taps. onCreate fills menuCategories with fixed items whose icons follow the
 * theme, wraps each list in its own NewsMenuAdapter and joins them in a SectionListAdapter.
 * onItemClick checks which list holds the tapped item to choose the source id, then passes the
 * title, the page id and a company-news flag in the bundle. That lookup tests membership in the
 * same list objects the adapters display.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.adapter.SectionListAdapter;
import com.valletro.android.model.NewsMenuItem;

import java.util.List;
import java.util.Vector;

public class NewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Single adapter behind the ListView, so onItemClick reads the tapped item through it and not
	 * through menuAdapters.
	 */
	private SectionListAdapter menuAdapter;

	private NewsMenuAdapter[] menuAdapters;

	/**
	 * Index 0 holds the items shown under the ..._finanical_news header and index 1 those under
	 * the market move header; onItemClick maps index 0 to NEWS_SOURCE_IDS[0] and index 1 to
	 * NEWS_SOURCE_IDS[1].
	 */
	private List[] menuCategories;

	private ListView menuList;

	@Override
	public final void handleResult(String originalRequest,
			List resultItems) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL no menu is built, and the main menu is opened with flag 101.
		boolean isLoggedIn = ((MWinner) getApplication())
				.getLoginUrl() != null;

		if (isLoggedIn) {
			setContentView(com.valletro.android.bs.R.layout.news);

			super.initViews();

			getApplication();
			// The array length of 2 matches the two sections and the two source ids used in
			// onItemClick.
			menuCategories = new List[2];
			for (int i = 0; i < 2; i++) {
				menuCategories[i] = new Vector();
			}
			// Theme 1 takes the _dark icons. Both branches add the same titles and page ids in the
			// same order, ten items to list 0 and five to list 1, so a change to one branch needs
			// the same change in the other.
			if (settings.getTheme() == 1) {
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_all_categories,
						com.valletro.android.bs.R.drawable.ic_all_news_dark,
						null,
						61));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_latest_news,
						com.valletro.android.bs.R.drawable.ic_real_time_news_dark,
						null,
						65));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_analysts_views,
						com.valletro.android.bs.R.drawable.ic_comment_dark,
						null,
						64));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_market_intelligence,
						com.valletro.android.bs.R.drawable.ic_gossip_dark,
						null,
						66));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_technical_analysis,
						com.valletro.android.bs.R.drawable.ic_skill_dark,
						null,
						68));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_result_announcement,
						com.valletro.android.bs.R.drawable.ic_report_dark,
						null,
						101));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_research_report,
						com.valletro.android.bs.R.drawable.ic_b_report_dark,
						null,
						102));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_economic_data,
						com.valletro.android.bs.R.drawable.ic_financial_data_dark,
						null,
						103));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_ipo_news,
						com.valletro.android.bs.R.drawable.ic_ipo_news_dark,
						null,
						104));
				// Company news reuses page id 61 from the all-categories entry; onItemClick tells
				// the two apart by title id through the company_news flag.
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_company_news,
						com.valletro.android.bs.R.drawable.ic_stock_news_dark,
						null,
						61));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_fluctuated,
						com.valletro.android.bs.R.drawable.ic_fluctuation_dark,
						null,
						86));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_risen,
						com.valletro.android.bs.R.drawable.ic_up_dark,
						null,
						88));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_dropped,
						com.valletro.android.bs.R.drawable.ic_down_dark,
						null,
						87));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_block_trade,
						com.valletro.android.bs.R.drawable.ic_bulk_buy_dark,
						null,
						89));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_suspend_resume,
						com.valletro.android.bs.R.drawable.ic_suspend_resume_dark,
						null,
						90));
			} else {
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_all_categories,
						com.valletro.android.bs.R.drawable.ic_all_news,
						null,
						61));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_latest_news,
						com.valletro.android.bs.R.drawable.ic_real_time_news,
						null,
						65));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_analysts_views,
						com.valletro.android.bs.R.drawable.ic_comment,
						null,
						64));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_market_intelligence,
						com.valletro.android.bs.R.drawable.ic_gossip,
						null,
						66));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_technical_analysis,
						com.valletro.android.bs.R.drawable.ic_skill,
						null,
						68));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_result_announcement,
						com.valletro.android.bs.R.drawable.ic_report,
						null,
						101));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_research_report,
						com.valletro.android.bs.R.drawable.ic_b_report,
						null,
						102));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_economic_data,
						com.valletro.android.bs.R.drawable.ic_financial_data,
						null,
						103));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_ipo_news,
						com.valletro.android.bs.R.drawable.ic_ipo_news,
						null,
						104));
				menuCategories[0].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_company_news,
						com.valletro.android.bs.R.drawable.ic_stock_news,
						null,
						61));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_fluctuated,
						com.valletro.android.bs.R.drawable.ic_fluctuation,
						null,
						86));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_risen,
						com.valletro.android.bs.R.drawable.ic_up,
						null,
						88));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_price_dropped,
						com.valletro.android.bs.R.drawable.ic_down,
						null,
						87));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_block_trade,
						com.valletro.android.bs.R.drawable.ic_bulk_buy,
						null,
						89));
				menuCategories[1].add(new NewsMenuItem(com.valletro.android.bs.R.string.news_menu_suspend_resume,
						com.valletro.android.bs.R.drawable.ic_suspend_resume,
						null,
						90));
			}
			menuAdapters = new NewsMenuAdapter[2];
			// The two adapters use different constructors: the first takes the theme, the second
			// an explicit row layout.
			menuAdapters[0] = new NewsMenuAdapter(this,
					settings.getTheme(), menuCategories[0]);
			menuAdapters[1] = new NewsMenuAdapter(this,
					menuCategories[1],
					com.valletro.android.bs.R.layout.list_item_news_menu);
			menuAdapter = new SectionListAdapter(this);
			// Language 0 leaves out the first section completely, so the list then shows only the
			// market move items, even though menuCategories[0] is still filled.
			if (settings.getLanguage() != 0) {
				menuAdapter
						.addSection(getString(com.valletro.android.bs.R.string.news_menu_header_aa_finanical_news),
								menuAdapters[0]);
			}
			menuAdapter
					.addSection(getString(com.valletro.android.bs.R.string.news_menu_header_aa_market_move),
							menuAdapters[1]);

			menuList = (ListView) findViewById(com.valletro.android.bs.R.id.list_view_home_menu);

			((MWinner) getApplication()).isLoggedIn();

			menuList.setAdapter(menuAdapter);

			menuList.setOnItemClickListener(this);
		} else {

			AppUtils.openMainMenuFlag(this, 101, false);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {

		((MWinner) getApplication()).isLoggedIn();

		// The item is fetched from the combined adapter at the raw list position.
		if (position >= 0) {
			NewsMenuItem item = (NewsMenuItem) menuAdapter
					.getItem(position);
			Bundle bundle = new Bundle();

			// contains relies on NewsMenuItem's equals; an item found in neither list leaves
			// source_id unset in the bundle.
			if (menuCategories[0].contains(item)) {
				bundle.putString("source_id", AppConstants.NEWS_SOURCE_IDS[0]);
			} else if (menuCategories[1].contains(item)) {
				bundle.putString("source_id", AppConstants.NEWS_SOURCE_IDS[1]);
			}
			bundle.putString("title",
					getString(item.getTitleId()));

			// For example, the all-categories entry sends category_id 61 with company_news false,
			// while the company news entry sends 61 with company_news true.
			bundle.putInt("category_id", item.getPageId());
			if (item.getTitleId() == com.valletro.android.bs.R.string.news_menu_company_news) {
				bundle.putBoolean("company_news", true);
			} else {
				bundle.putBoolean("company_news", false);
			}

			AppUtils.startActivityDirect(this, NewsHeadlineActivity.class,
					true, bundle);

		}
	}
}
