/*
 * Shows one article from a list of news items in a web view, with a spinner that switches between
 * items of that list and a share button that posts the current item through the Facebook SDK.
 * onCreate reads the list, start position and article type from the intent's "bundle" extra, and
 * the spinner's selection callback is the only place that loads an article URL. Taps on the web
 * view toggle an auto scroll flag and drive two handler runnables, which onDestroy cancels. The
 * zoom buttons store the resulting scale in the shared settings so later articles open at that
 * scale.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.util.List;

/**
 * This class shows the selected headlines in a {@link WebView}, The user can
 * see the previous or next headline by selecting from a spinner.
 */
public class FinancialArticleContentActivity extends BaseActivity implements
		View.OnTouchListener, AdapterView.OnItemSelectedListener, DialogListener {

	/** The web view. */
	private WebView webView6;

	/** The headlines. */
	private List headlines;

	/** The headline spinner. */
	private Spinner headlineSpinner;

	/** The headline displayed in the text view. */
	private TextView headlineTextView;
	
	/** The headline layout. */
	private RelativeLayout headlineLayout;

	/** The headline array adapter. */
	private ArrayAdapter headlineAdapter;

	/** The article type id. */
	private int typeId;

	/**
	 * Index into headlines of the article shown; sharing and title lookups read it, and
	 * onItemSelected keeps it in step with the spinner.
	 */
	private int position;

	/**
	 * Flipped by each tap on the web view that is not a drag; it also decides whether a move
	 * counts as a drag in onTouch.
	 */
	boolean autoScrollEnabled;

	View titleBarContainer;

	View menuBarContainer;

	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	int savedTitleBarHeight = Integer.MIN_VALUE;
	
	int savedMenuBarHeight = Integer.MIN_VALUE;

	/**
	 * The auto scroll handler. This handler delays 3 seconds to enable auto
	 * scroll.
	 */
	private Handler autoScrollHandler = new Handler();

	/** The auto scroll runnable. */
	private Runnable autoScrollRunnable = new ArticleRefreshRunnable(this);

	/**
	 * Posts resumeScrollRunnable right after each toggle tap; onDestroy removes any pending run.
	 */
	Handler scrollHandler = new Handler();
	Runnable resumeScrollRunnable = new ArticleLayoutRunnable(this);;
	

	/**
	 * Share headline.
	 */
	private void shareHeadline() {
		// The feed dialog parameters come from the item at position: its article URL as link, plus
		// its title and its description.
		Bundle params = new Bundle();

		params.putString("picture",
				"http://www.stockquotes.example/apps/data/iphone/images/Facebook_Icon.png");
		params.putString("link", ServiceUrls
				.getFinArticleUrl(settings.getLanguage(),
						((NewsItem) headlines.get(position)).getNewsId()));
		params.putString("name",
				((NewsItem) headlines.get(position)).getTitle());
		params.putString("description",
				((NewsItem) headlines.get(position)).getDescription());
		facebook.dialog(this, "stream.publish", params, null);
	}

	@Override
	public final void onCancel() {
	}
	
	/**
	 * The values from facebook are saved first; sharing follows only when
	 * facebook.isSessionValid() returns true.
	 */
	@Override
	public final void onComplete(Bundle values) {
		SettingsHelper.saveFacebookToken(this, facebook.getAccessToken());
		SettingsHelper.saveFacebookExpires(this, facebook.getAccessExpires());
		
		if (facebook.isSessionValid()) {
			shareHeadline();
		}
	}

	@Override
	public final void onError(DialogError dialogError) {
	}

	@Override
	public final void onFacebookError(FacebookError fbError) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of the login activity to the SDK so that an authorize call started from
		// the share button can finish and reach onComplete.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_headline:
			headlineSpinner.performClick();
			break;
		case R.id.button_text_l:
			// After zooming, the web view's scale times 100 becomes the saved text zoom, e.g.
			// scale 1.25 gives 125, which is then reused as the initial scale here and in later
			// onCreate calls.
			webView6.zoomIn();
			settings.setTextZoom((int) (webView6.getScale() * 100));
			SettingsHelper.saveSettings(this, settings);
			webView6.setInitialScale(settings.getTextZoom());
			break;
		case R.id.button_text_s:
			webView6.zoomOut();
			settings.setTextZoom((int) (webView6.getScale() * 100));
			SettingsHelper.saveSettings(this, settings);
			webView6.setInitialScale(settings.getTextZoom());
			break;
		case R.id.button_share:
			// A stored token and a non-zero expiry are restored into the session first, so a
			// still-valid earlier login lets sharing go ahead without asking again.
			String token = SettingsHelper.loadFacebookToken(this);
			long expires = SettingsHelper.loadFacebookExpires(this);
			if (token != null) {
				facebook.setAccessToken(token);
			}
			if (expires != 0) {
				facebook.setAccessExpires(expires);
			}
			// When facebook.isSessionValid() is false, sharing waits for onComplete(Bundle),
			// which shares once it succeeds.
			if (!facebook.isSessionValid()) {
				facebook.authorize(this, this);
			} else {
				shareHeadline();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();
		if (application.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		setContentView(R.layout.financial_article_content);
		super.initViews();

		String layoutKey;
		super.hideFixAd();

		autoScrollEnabled = false;

		// The intent must carry a "bundle" extra with type_id, position and a serializable
		// headline_list of news items; without it the activity finishes.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			typeId = bundle.getInt("type_id");
			position = bundle.getInt("position");
			headlines = (List) bundle.getSerializable("headline_list");

			headlineSpinner = (Spinner) findViewById(R.id.spinner);
			headlineAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item,
					headlines);
			headlineAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			headlineSpinner.setAdapter(headlineAdapter);
			// Selection is set before the listener is attached; the spinner still reports it to
			// onItemSelected after its first layout, and that call loads the first article.
			headlineSpinner.setSelection(position);
			headlineSpinner.setOnItemSelectedListener(this);

			headlineTextView = (TextView) findViewById(R.id.text_view_headline);
			headlineTextView.setText(((NewsItem)headlines.get(position)).getTitle());
			headlineLayout = (RelativeLayout) findViewById(R.id.layout_headline);
			headlineLayout.setOnClickListener(this);

			// Types 3 and 4 get their own prompt and title; type 3 maps to key suffix "fa2" and
			// every other type to "fa1", and any type other than 3 or 4 keeps the default prompt
			// and title.
			switch (typeId) {
			case 3:
				headlineSpinner
						.setPromptId(R.string.page_title_financial_article_special);
				super.setTitleText(getString(R.string.page_title_financial_article_special));
				layoutKey = "fa2";
				break;
			case 4:
				headlineSpinner
						.setPromptId(R.string.page_title_financial_article_people);
				super.setTitleText(getString(R.string.page_title_financial_article_people));
				layoutKey = "fa1";
				break;
			default:
				layoutKey = "fa1";
			}

			// Configure webview
			webView6 = (WebView) findViewById(R.id.web_view);
			// A text zoom of -1 is skipped, leaving the web view at its own default scale.
			if (settings.getTextZoom() != -1) {
				webView6.setInitialScale(settings.getTextZoom());
			}

			webView6.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView6.setOnTouchListener(this);

			this.titleBarContainer = findViewById(R.id.layout_title_bar_container);
			this.menuBarContainer = findViewById(R.id.layout_main_menu_bar_container);

			// The final key is the language-based prefix from buildLayoutKey followed by "fa1" or
			// "fa2".
			layoutKey = AppUtils
					.buildLayoutKey(getApplication(),
							settings.getLanguage(), true, false, false)
					+ layoutKey;
			AppUtils.noOp();
			super.setScreenId(layoutKey);

			// The auto scroll runnable first runs 3000 ms after creation unless a tap cancels it
			// earlier.
			autoScrollHandler.postDelayed(autoScrollRunnable, 3000);
		} else {
			finish();
		}
	}

	@Override
	public final void handleResult(String requestId, List results) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both runnables are removed so neither runs against a destroyed activity.
		autoScrollHandler.removeCallbacks(autoScrollRunnable);
		scrollHandler.removeCallbacks(resumeScrollRunnable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView parentView, View selectedItemView,
			int position, long id) {
		// The position argument shadows the field, so the field is updated explicitly; the URL is
		// then built from the chosen item's news id and the current language.
		headlineTextView.setText(((NewsItem)headlines.get(position)).getTitle());
		this.position = position;
		String caid = ((NewsItem) headlines.get(this.position)).getNewsId();

		String url = ServiceUrls.getFinArticleUrl(settings.getLanguage(), caid);
		webView6.loadUrl(url);
		super.getScreenId();
		AppUtils.noOp();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android
	 * .widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView parentView) {
	}

	/**
	 * Set when a move during auto scroll travels more than 10 pixels, so the following ACTION_UP
	 * is treated as a drag rather than a toggle tap.
	 */
	private boolean touchScrolled;

	/**
	 * Y coordinate of the last ACTION_DOWN, compared against each move.
	 */
	private int touchStartY;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!touchScrolled) {
				// Toggle between auto scroll and not
				switch (view.getId()) {
				case R.id.web_view:
					autoScrollEnabled = !autoScrollEnabled;
					// A tap cancels the pending delayed start and posts resumeScrollRunnable at
					// once, removing any earlier post first so only one is queued.
					autoScrollHandler.removeCallbacks(autoScrollRunnable);
					
					scrollHandler.removeCallbacks(resumeScrollRunnable);
					scrollHandler.post(resumeScrollRunnable);
					break;
				default:
					break;
				}
			}
			// Reset on every release so each gesture is judged on its own.
			touchScrolled = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Example: down at y 200 and a move to y 215 give a distance of 15, over the limit of
			// 10, so the release will not toggle; with auto scroll off, no move is counted as a
			// drag.
			if (autoScrollEnabled && Math.abs(touchStartY - event.getY()) > 10) {
				touchScrolled = true;
			}
		}
		// Returning false leaves the event to the web view, so its own scrolling and link handling
		// still work.
		return false;
	}
}
