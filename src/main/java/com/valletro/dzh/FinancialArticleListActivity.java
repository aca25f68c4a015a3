/*
 * Lists headlines of two article types, 3 and 4, behind a pair of toggle buttons, each type with
 * its own backing Vector and adapter. A request is sent with id "18" for type 3 and "19" for type
 * 4; getItems parses the reply into news items and handleResult copies them into the matching
 * Vector. Each list is fetched at most once per activity and reused when the user switches back.
 * Tapping a row opens FinancialArticleContentActivity with a copy of the shown list and the row
 * index.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class FinancialArticleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;

	private ToggleButton specialToggle;

	private ToggleButton peopleToggle;
	private NewsHeadlineAdapter specialAdapter;
	private NewsHeadlineAdapter peopleAdapter;
	private List specialHeadlines;
	private List peopleHeadlines;

	private int pageId;
	private int typeId;

	/**
	 * The checked toggle is also disabled, so tapping the active type again does nothing, while
	 * the other is re-enabled; the title bar values pair the request id with the URL for that
	 * type, using the same id-to-type mapping as onClick.
	 */
	private void selectType(int typeId) {
		switch (typeId) {
		case 3:
			peopleToggle.setChecked(false);
			peopleToggle.setEnabled(true);
			specialToggle.setChecked(true);
			specialToggle.setEnabled(false);
			listView.setAdapter(specialAdapter);

			super.setTitleText(getString(R.string.page_title_financial_article_special));
			super.setTitleBarValues(new String[] { "18",
					ServiceUrls.newsTopUrl(settings.getLanguage(), typeId) });
			break;
		case 4:
			peopleToggle.setChecked(true);
			peopleToggle.setEnabled(false);
			specialToggle.setChecked(false);
			specialToggle.setEnabled(true);
			listView.setAdapter(peopleAdapter);

			super.setTitleText(getString(R.string.page_title_financial_article_people));
			super.setTitleBarValues(new String[] { "19",
					ServiceUrls.newsTopUrl(settings.getLanguage(), typeId) });
			break;
		default:
		}
	}

	@Override
	public final List getItems(String requestId, String response) {
		String headline = null;
		if (requestId.equals("18") || requestId.equals("19")) {
			// request (18) - special headline list
			// request (19) - people headline list
			Tokenizer st = Splitter.split(response, "#");
			// The headlines sit in the text after the first "#", separated by "|"; e.g. "x#A|B#y"
			// yields items built from "A" and "B", and the first token is dropped.
			st.nextToken();
			st = Splitter.split(st.nextToken(), "|");
			List results = new Vector();
			while (st.hasMoreTokens()) {
				headline = st.nextToken();
				results.add(new NewsItem(headline));
			}
			return results;
		}
		return null;
	}

	@Override
	public final void handleResult(String requestId, List results) {
		if (requestId.equals("18")) {
			// get special headline list

			specialHeadlines.clear();
			specialHeadlines.addAll(results);
			specialAdapter.notifyDataSetChanged();

		} else if (requestId.equals("19")) {
			// get people headline list
			peopleHeadlines.clear();
			peopleHeadlines.addAll(results);
			peopleAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_special:
			typeId = 3;
			// An empty list means it has not been loaded yet, so only then is a request sent; a
			// loaded list is reused as is.
			if (specialHeadlines.size() == 0) {
				loadingDialog.show();
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] { "18", ServiceUrls
						.newsTopUrl(settings.getLanguage(), typeId) });
			}
			super.setAdMode(2, false);
			break;
		case R.id.button_people:
			typeId = 4;
			if (peopleHeadlines.size() == 0) {
				loadingDialog.show();
				currentRequest = new RequestTask(this);
				currentRequest.execute(new String[] { "19", ServiceUrls
						.newsTopUrl(settings.getLanguage(), typeId) });
			}
			super.setAdMode(2, false);
			break;
		default:
		}
		selectType(typeId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();
		if (application.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.financial_article_list);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			// A missing page_id defaults to 20, which selects type 3; any other page id selects
			// type 4.
			pageId = bundle.getInt("page_id", 20);
			if (pageId == 20) {
				typeId = 3;
			} else {
				typeId = 4;
			}
		}

		super.setTitleBarMode(pageId);

		peopleToggle = (ToggleButton) findViewById(R.id.button_people);
		peopleToggle.setOnClickListener(this);
		specialToggle = (ToggleButton) findViewById(R.id.button_special);
		specialToggle.setOnClickListener(this);

		specialHeadlines = new Vector();
		specialAdapter = new NewsHeadlineAdapter(this, specialHeadlines);

		peopleHeadlines = new Vector();
		peopleAdapter = new NewsHeadlineAdapter(this, peopleHeadlines);

		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		selectType(typeId);
		loadingDialog.show();
		currentRequest = new RequestTask(this);
		// Type 3 requests id "18"; any other type, id "19".
		if (typeId == 3) {
			currentRequest.execute(new String[] { "18", ServiceUrls
					.newsTopUrl(settings.getLanguage(), typeId) });
		} else {
			currentRequest.execute(new String[] { "19", ServiceUrls
					.newsTopUrl(settings.getLanguage(), typeId) });
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("type_id", typeId);
			bundle.putInt("position", position);
			// A clone of the current Vector is passed, so the next activity gets its own list that
			// later reloads here do not change.
			bundle.putSerializable("headline_list", (Serializable) ((typeId == 3) ? ((Vector) specialHeadlines)
					.clone()
					: ((Vector) peopleHeadlines).clone()));
			AppUtils.startActivityDirect(this,
					FinancialArticleContentActivity.class, true,
					bundle);
		}
	}
}
