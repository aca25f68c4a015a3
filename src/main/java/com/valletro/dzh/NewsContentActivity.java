/*
 * Shows one news article in a WebView and lets the user step to the previous or next headline of
 * the list it was opened from, fetching further pages of that list when the last loaded one is
 * reached. onCreate reads the article id and list position from the bundle and sends request "11";
 * handleResult renders the returned item and, at the last loaded headline, sends "9", whose items
 * are appended to headlines. The prev and next labels, the font buttons and the Facebook share act
 * on the shared fields position, newsId and currentHeadline. A tap on the page toggles
 * autoScrollEnabled and posts HideTask, and AutoScrollTask is first posted three seconds after
 * creation.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.ServiceUrls;
import com.valletro.android.model.NewsItem;

import java.util.List;

public class NewsContentActivity extends BaseActivity implements
		View.OnTouchListener, com.facebook.android.Facebook.DialogListener {

	private RelativeLayout headlineLayout;

	private int pageNo;

	/**
	 * Headlines loaded so far, or null when the bundle carries none; position indexes into it, and
	 * later pages are appended to its end.
	 */
	private List headlines;

	private NewsItem currentHeadline;

	private String newsId;

	private String sourceId;

	private int categoryId;

	private int position;

	private WebView webView;

	private TextView prevHeadlineView;

	private TextView nextHeadlineView;

	private com.facebook.android.Facebook shareHelper;

	boolean autoScrollEnabled;

	int savedMenuBarHeight;

	int savedTitleBarHeight;

	/**
	 * touchStartY keeps the ACTION_DOWN height and touchMoved marks a drag, so onTouch can tell a
	 * tap from a scroll on release.
	 */
	private int touchStartY;

	private boolean touchMoved;

	View titleBarContainer;

	View menuBar;

	private Handler autoScrollHandler;

	private Runnable autoScrollTask;

	Handler hideHandler;

	Runnable hideTask;

	public NewsContentActivity() {
		shareHelper = new com.facebook.android.Facebook("YOUR_FACEBOOK_APP_ID");
		// Both heights start at Integer.MIN_VALUE rather than 0, so a real height of 0 differs
		// from the starting value.
		savedMenuBarHeight = Integer.MIN_VALUE;
		savedTitleBarHeight = Integer.MIN_VALUE;
		autoScrollHandler = new Handler();
		autoScrollTask = new AutoScrollTask(this);

		hideHandler = new Handler();
		hideTask = new HideTask(this);
	}

	private void renderContent() {
		// The title is one HTML font size above the body: with font size 3 the date is 2, the
		// title 4 and the body 3. Theme 1 adds a black background and light text colors, and the
		// other theme keeps the page defaults.
		if (settings.getTheme() == 1) {
			webView
					.loadDataWithBaseURL(
							null,
							"<html><body bgcolor=\"#000000\"><font color=\"#AAAAAA\" size=\"2\">"
									+ currentHeadline.getDateTime()
									+ "</font><br><b><font color=\"#99ffff\" size=\"" + (settings
									.getFontSize() + 1) + "\">" + currentHeadline
									.getTitle() + "</font></b><br/><br/><font color=\"#ffffff\" size=\"" + settings
									.getFontSize() + "\">" + currentHeadline
									.getContent() + "</font></body></html>",
							"text/html", "utf-8", null);

		} else {
			webView
					.loadDataWithBaseURL(
							null,
							"<html><body><font size=\"2\">"
									+ currentHeadline.getDateTime()
									+ "</font><br><b><font size=\"" + (settings
									.getFontSize() + 1) + "\">" + currentHeadline
									.getTitle() + "</font></b><br/><br/><font size=\"" + settings
									.getFontSize() + "\">" + currentHeadline
									.getContent() + "</font></body></html>",
							"text/html", "utf-8", null);
		}
	}

	/**
	 * Relies on the list lookup throwing. At position 0, get(-1) fails, so prev shows "----" and
	 * loses its click listener; at the last loaded item the same happens to next. A null headlines
	 * list also throws and leaves both labels inactive. A label is clickable only when its
	 * neighbour exists, which onClick depends on.
	 */
	private void updateHeadlineButtons() {
		try {
			NewsItem headline = (NewsItem) headlines
					.get(position - 1);
			prevHeadlineView.setText(headline.getTitle());
			prevHeadlineView.setOnClickListener(this);
		} catch (Exception ex) {
			prevHeadlineView.setText("----");
			prevHeadlineView.setOnClickListener(null);
		}

		try {
			NewsItem nextHeadline = (NewsItem) headlines
					.get(position + 1);
			nextHeadlineView.setText(nextHeadline.getTitle());
			nextHeadlineView.setOnClickListener(this);
		} catch (Exception ex) {
			nextHeadlineView.setText("----");
			nextHeadlineView.setOnClickListener(null);
		}
	}

	private void shareToFacebook() {
		Bundle params = new Bundle();

		getApplication();
		String newsUrl = ServiceUrls.newsHeadlineUrl(
				sourceId,
				newsId, settings.getLanguage());
		params
				.putString("picture",
						"http://www.stockapp.example/apps/data/iphone/images/Facebook_Icon.png");

		params.putString("link", newsUrl);
		// The share title comes from the list entry at position, or from currentHeadline when
		// there is no list, while the description comes from currentHeadline.
		params.putString("name", headlines != null ? ((NewsItem) headlines
				.get(position)).getTitle() : currentHeadline.getTitle());
		String description = currentHeadline.getContent();
		// A description over 100 characters is cut to its first 100.
		if (description.length() > 100) {
			description = description.substring(0, 100);
		}
		params.putString("description", description);

		shareHelper.dialog(this, "stream.publish", params, null);
	}

	@Override
	public final void onCancel() {

	}

	@Override
	public final void onComplete(Bundle values) {
		// The token and expiry are stored before sharing, so a later press of the share button can
		// reuse them without a new authorization.
		SettingsHelper.saveFacebookToken(this, shareHelper.getAccessToken());
		SettingsHelper.saveFacebookExpires(this, shareHelper.getAccessExpires());

		if (shareHelper.isSessionValid()) {
			shareToFacebook();
		}
	}

	@Override
	public final void onError(com.facebook.android.DialogError error) {

	}

	@Override
	public final void onFacebookError(com.facebook.android.FacebookError value) {

	}

	// "11" delivers the news detail, "9" the next page of headlines
	@Override
	public final void handleResult(String requestUrl,
			List resultItems) {

		if (requestUrl.equals("11")) {

			if (resultItems != null && resultItems.size() > 0) {
				currentHeadline = (NewsItem) resultItems
						.get(0);

				renderContent();

				// headlines is null when the screen was opened without a list, and then the prev
				// and next bar stays hidden.
				if (headlines != null) {
					headlineLayout.setVisibility(View.VISIBLE);

					// Total pages is read from the first headline. Example: with 25 items from
					// page 1, totalPages 3 and position 24, pageNo becomes 2 and page 2 is
					// requested with a size argument of 25.
					if (headlines.size() > 0
							&& position == headlines.size() - 1
							&& ((NewsItem) headlines
									.get(0)).getTotalPages() > pageNo) {

						++pageNo;
						super.loadingDialog.show();
						super.currentRequest = new RequestTask(this);

						int language = settings.getLanguage();
						settings.getUserInfo();
						super.currentRequest
								.execute(new String[] {
										"9",
										ServiceUrls.newsListUrl((MWinner) NewsContentActivity.super
												.getApplication(),
												sourceId,
												categoryId,
												pageNo,
												25,
												language,
												null)
								});

					}
				}
			}
		} else if (requestUrl.equals("9")) {
			// "9" is only sent while headlines is non-null, so addAll has a list to append to;
			// refreshing the labels turns the next label on once the new page exists.
			headlineLayout.setVisibility(View.VISIBLE);

			if (resultItems != null) {
				headlines.addAll(resultItems);
			}
			updateHeadlineButtons();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareHelper.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.valletro.android.bs.R.id.text_view_headline_prev:
				// This case is reached only when the label has a click listener, so the new
				// position is inside the list. The labels are refreshed before the request, so
				// they match the new position while the article loads.
				--position;
				newsId = ((NewsItem) headlines
						.get(position)).getNewsId();
				updateHeadlineButtons();

				super.loadingDialog.show();
				super.currentRequest = new RequestTask(this);

				super.currentRequest
						.execute(new String[] {
								"11",
								ServiceUrls.getNewsDetailUrl((MWinner) super
										.getApplication(),
										sourceId,
										newsId,
										settings.getLanguage(),
										settings.getUserInfo())
						});

				super.getScreenId();
				AppUtils.noOp();
				super.setAdMode(2, false);
				break;
			case com.valletro.android.bs.R.id.text_view_headline_next:
				++position;
				newsId = ((NewsItem) headlines
						.get(position)).getNewsId();
				updateHeadlineButtons();

				super.loadingDialog.show();
				super.currentRequest = new RequestTask(this);

				super.currentRequest
						.execute(new String[] {
								"11",
								ServiceUrls.getNewsDetailUrl((MWinner) super
										.getApplication(),
										sourceId,
										newsId,
										settings.getLanguage(),
										settings.getUserInfo())
						});

				super.getScreenId();
				AppUtils.noOp();
				super.setAdMode(2, false);
				break;
			case com.valletro.android.bs.R.id.button_title_bar_back:

				// A page_no of -1 in the launch bundle makes back open the main menu with flag 4
				// instead of the base class's back handling.
				if (getIntent().getBundleExtra("bundle")
						.getInt("page_no") == -1) {
					AppUtils
							.openMainMenuFlag(
									this,
									4,
									false);
				} else {
					super.onClick(v);
				}
				break;
			case com.valletro.android.bs.R.id.button_text_l:
				// Font size stays within 1 to 6: at 6 this gives 7, which is ignored.
				int l_font_size = settings.getFontSize() + 1;
				if (l_font_size <= 6) {
					settings.setFontSize(l_font_size);
					SettingsHelper.saveFontSettings(this,
							super.settings);
					renderContent();
				}
				break;
			case com.valletro.android.bs.R.id.button_text_s:
				// At 1 this gives 0, which is refused, so size 1 is the floor.
				int s_font_size = settings.getFontSize() - 1;
				if (s_font_size > 0) {
					settings.setFontSize(s_font_size);
					SettingsHelper.saveFontSettings(this,
							super.settings);
					renderContent();
				}
				break;
			case com.valletro.android.bs.R.id.button_share:
				String access_token = SettingsHelper.loadFacebookToken(this);

				long expires = SettingsHelper.loadFacebookExpires(this);

				// A stored token is applied only if present and an expiry only if non-zero, so
				// missing values leave whatever shareHelper already holds.
				if (access_token != null) {
					shareHelper.setAccessToken(access_token);
				}
				if (expires != 0) {
					shareHelper.setAccessExpires(expires);
				}

				// Sharing starts at once only when shareHelper.isSessionValid() returns true.
				// Otherwise the callback onComplete(Bundle) starts it later.
				if (!shareHelper.isSessionValid()) {
					shareHelper.authorize(this, this);
				} else {
					shareToFacebook();
				}
				break;
			default:
				super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isLoggedIn = ((MWinner) getApplication())
				.getLoginUrl() != null;

		if (isLoggedIn) {
			setContentView(com.valletro.android.bs.R.layout.news_content);

			super.initViews();

			((MWinner) getApplication()).isLoggedIn();
			super.hideFixAd();

			autoScrollEnabled = false;

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {

				newsId = bundle
						.getString("news_id");
				sourceId = bundle
						.getString("source_id");
				categoryId = bundle
						.getInt("category_id");
				position = bundle
						.getInt("position");
				pageNo = bundle
						.getInt("page_no");
				headlines = (List) bundle
						.getSerializable("headline_list");

				headlineLayout = (RelativeLayout) findViewById(com.valletro.android.bs.R.id.relative_layout_news_content_headline);
				// The prev and next bar stays hidden until handleResult makes it visible.
				headlineLayout.setVisibility(View.GONE);

				prevHeadlineView = (TextView) findViewById(com.valletro.android.bs.R.id.text_view_headline_prev);
				nextHeadlineView = (TextView) findViewById(com.valletro.android.bs.R.id.text_view_headline_next);

				// Has to run after both labels are found, since it writes to them.
				updateHeadlineButtons();

				webView = (WebView) findViewById(com.valletro.android.bs.R.id.web_view);
				webView
						.setBackgroundColor(getResources()
								.getColor(
										AppConstants.BACKGROUND_COLORS[settings
												.getTheme()]));
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.setOnTouchListener(this);

				titleBarContainer = findViewById(com.valletro.android.bs.R.id.layout_title_bar_container);
				menuBar = findViewById(com.valletro.android.bs.R.id.layout_main_menu_bar_container);

				loadingDialog.show();

				super.currentRequest = new RequestTask(this);

				super.currentRequest
						.execute(new String[] {
								"11",
								ServiceUrls.getNewsDetailUrl((MWinner) super
										.getApplication(),
										sourceId,
										newsId,
										settings.getLanguage(),
										settings.getUserInfo())
						});

				String screenIdPrefix = "aafn0";
				// sourceId must be present in the bundle, since equals is called on it; it picks
				// the suffix of the screen id, and any other source keeps "aafn0".
				if (sourceId.equals(AppConstants.NEWS_SOURCE_IDS[0])) {
					screenIdPrefix = "aafn0";
				} else if (sourceId.equals(AppConstants.NEWS_SOURCE_IDS[1])) {
					screenIdPrefix = "aamm0";
				}

				String layoutKey = AppUtils
						.buildLayoutKey(
								getApplication(),
								settings.getLanguage(),
								false,
								false,
								true);

				AppUtils.noOp();
				super
						.setScreenId(new StringBuilder(
								String.valueOf(layoutKey))
								.append(screenIdPrefix).toString());

				// The delay is in milliseconds, so AutoScrollTask first runs three seconds after
				// creation unless a tap removes it.
				autoScrollHandler.postDelayed(autoScrollTask, 3000L);
			} else {
				finish();
			}
		} else {

			AppUtils.openMainMenuFlag(this, 101, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending HideTask and AutoScrollTask posts are removed so they do not run after the
		// activity is gone.
		hideHandler.removeCallbacks(hideTask);
		autoScrollHandler.removeCallbacks(autoScrollTask);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!touchMoved) {
				switch (v.getId()) {
					case com.valletro.android.bs.R.id.web_view:

						// A tap on the page flips auto-scroll, drops any pending auto-scroll run
						// and replaces a pending hide with one posted at once.
						autoScrollEnabled = autoScrollEnabled ? false
								: true;
						autoScrollHandler
								.removeCallbacks(autoScrollTask);
						hideHandler.removeCallbacks(hideTask);
						hideHandler.post(hideTask);
						break;
					default:
						break;
				}
			}
			// Cleared on every release, so the next gesture starts as a tap.
			touchMoved = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag of more than 10px is not treated as a tap
			if (autoScrollEnabled
					&& (Math.abs(touchStartY - event.getY()) > 10.0F)) {
				// A drag can mark the touch as moved only while auto-scroll is on; with it off,
				// every release on the page counts as a tap.
				touchMoved = true;
			}
		}
		// Returning false leaves the event unconsumed, so the WebView still handles it and
		// scrolls.
		return false;
	}
}
