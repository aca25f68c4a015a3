/*
 * Shows the full text of one company news item in a WebView. onCreate reads the news id from the
 * intent's "bundle" extra and starts a RequestTask tagged "11" for the news detail URL.
 * handleResult then renders the first returned item as simple HTML. The close button only finishes
 * the activity.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;

import java.util.List;

public class CompanyNewsContentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button closeButton;
	private WebView webView;

	private String newsId = "1";
	private NewsItem newsItem;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place when the base class's
		// onCreate runs.
		loginRequired = false;

		super.onCreate(savedInstanceState);

		// Check if user id is null

		final MWinner app = (MWinner) getApplication();
		// With no login URL the screen hands off to AppUtils.openMainMenuFlag and neither sets a
		// layout nor loads news, so the view fields stay null.
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.company_news_content);

			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				// Replaces the default "1" only when a bundle exists; a bundle without "news_id"
				// yields null here.
				newsId = bundle.getString("news_id");
			}

			// Initialize UI
			webView = (WebView) findViewById(R.id.web_view);

			closeButton = (Button) findViewById(R.id.button_close);
			closeButton.setOnClickListener(this);

			// Load data
			loadingDialog.show();

			currentRequest = new RequestTask(this);
			currentRequest.execute(new String[] { "11",
					ServiceUrls.getNewsDetailUrl(app,
							AppConstants.NEWS_SOURCE_IDS[0], newsId,
							settings.getLanguage(), settings.getUserInfo()) });

		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleResult(String requestId, List result) {
		if (requestId.equals("11")) {
			// A null or empty result leaves the WebView blank, and only the first item is shown
			// even if more arrive.
			if (result != null && result.size() > 0) {
				newsItem = (NewsItem) result.get(0);

				// Date, title and content are stacked with font sizes 2, 4 and 3, and the page is
				// loaded with a null base URL.
				webView.loadDataWithBaseURL(
						null,
						"<font size=\"2\">" + newsItem.getDateTime() + "</font><br>"
								+ "<b><font size=\"4\">" + newsItem.getTitle()
								+ "</font></b><br/>" + "<br/>"
								+ "<font size=\"3\">" + newsItem.getContent()
								+ "</font>", "text/html", "utf-8", null);
			}
		}
	}
}
