/*
 * Lists company news headlines for one stock symbol and opens a chosen story. onCreate normalises
 * the symbol from the intent, binds an empty Vector to a NewsHeadlineAdapter and starts a
 * RequestTask tagged "9". handleResult refills that Vector when the response arrives. Tapping a
 * row starts CompanyNewsContentActivity with the item's news id, while the more-news button hands
 * the same symbol and category to NewsHeadlineActivity.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;

import java.util.List;
import java.util.Vector;

public class CompanyNewsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View spaceView;
	private Button closeButton;
	private Button moreNewsButton;

	private ListView listView;
	private NewsHeadlineAdapter newsAdapter;
	private List newsList;

	/**
	 * Stock symbol sent in the list request and forwarded to the headline screen; "1" is used when
	 * no symbol arrives.
	 */
	private String symbol = "1";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The space view and the close button both dismiss the screen.
		case R.id.view_space:
		case R.id.button_close:
			finish();
			break;
		case R.id.button_more_news:
			// Open the company news headline page
			Bundle bundle = new Bundle();

			bundle.putString("source_id",
					AppConstants.NEWS_SOURCE_IDS[0]);
			bundle.putString("title",
					getString(R.string.news_menu_company_news));
			// Same category number that onCreate uses in its news list request, so both screens
			// ask for the same category.
			bundle.putInt("category_id",
					61);
			bundle.putBoolean("company_news", true);
			bundle.putString("symbol", symbol);
			AppUtils.startActivityDirect(this, NewsHeadlineActivity.class,
					true, bundle);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loginRequired = false;

		super.onCreate(savedInstanceState);

		// Check if user id is null

		final MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.company_news_list);

			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				symbol = bundle.getString("symbol");

				if (symbol == null) {
					symbol = "1";
				}

				// The symbol, or its "1" fallback, goes through the "00000" pattern before use;
				// without a bundle the unformatted default "1" is kept.
				symbol = AppUtils.formatStringWithPattern(symbol, "00000");
			}

			// Initialize UI

			spaceView = findViewById(R.id.view_space);
			spaceView.setOnClickListener(this);

			closeButton = (Button) findViewById(R.id.button_close);
			closeButton.setOnClickListener(this);

			moreNewsButton = (Button) findViewById(R.id.button_more_news);
			moreNewsButton.setOnClickListener(this);

			newsList = new Vector();
			newsAdapter = new NewsHeadlineAdapter(this, newsList);

			listView = (ListView) findViewById(R.id.list_view_news_list);

			listView.setAdapter(newsAdapter);
			listView.setOnItemClickListener(this);

			// Load data
			loadingDialog.show();

			currentRequest = new RequestTask(this);
			// The answer comes back through handleResult under the id "9".
			currentRequest.execute(new String[] { "9",
					ServiceUrls.newsListUrl(app, AppConstants.NEWS_SOURCE_IDS[0],
							61, 1, 10,
							settings.getLanguage(), symbol) });

		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleResult(String requestId, List result) {
		if (requestId.equals("9")) {
			// Refills the same Vector handed to the adapter in onCreate and then notifies it, so
			// the rows shown line up with the newsList positions read by onItemClick.
			newsList.clear();
			newsList.addAll(result);
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Open news content

		NewsItem news = (NewsItem) newsList.get(position);

		Bundle bundle = new Bundle();

		// Only the news id is passed on; CompanyNewsContentActivity reads it from its "bundle"
		// extra.
		bundle.putString("news_id", news.getNewsId());

		AppUtils.startActivityDirect(this, CompanyNewsContentActivity.class,
				true, bundle);
	}
}
