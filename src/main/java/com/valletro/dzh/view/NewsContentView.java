/*
 * Shows one news story and lets the reader step to the stories before and after it, even when
 * those stories are on an adjacent headline page. setupContent reads the story's position, the
 * current page's ids and titles, the page numbers and the category from the intent extras. It then
 * builds a title row, a content area and a two-row list. It also sets one of three request flags.
 * loadData sends the request the set flag calls for, and onDataReceived stores headline pages or
 * shows the story, setting the next flag. The chain always runs previous page, then next page if
 * needed, then the story itself.
 */
package com.valletro.dzh.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.ConnectionState;
import com.valletro.quote.Navigator;
import com.valletro.quote.NewsCategoryCodes;
import com.valletro.quote.NewsCategoryIds;
import com.valletro.quote.ViewBounds;
import com.valletro.dzh.adapter.ListItemAdapter;
import com.valletro.dzh.ctrl.ActiveDataController;
import com.valletro.dzh.ctrl.TouchableView;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Logger;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;

public class NewsContentView extends ActivityBase {

	private FrameLayout partOneLayout;
	private FrameLayout partThreeLayout;
	private View rootView;
	private RelativeLayout titleTextRow;
	private TextView leftTitle;
	private TextView rightTitle;
	private TextView titleText;
	private TextView contentText;

	/**
	 * Position of the shown story within newsIds and newsTitles, which hold only the current
	 * headline page.
	 */
	int newsIndex = 0;
	private String sourceId = null;

	private View priceView = null;
	private View listLayout;

	private FrameLayout overlayLayout = null;
	private View overlayView = null;

	private WebView webView = null;

	private ListItemAdapter listAdapter;
	private ListView listView;

	/**
	 * Height of the bottom list that holds the previous and next titles, computed as twice
	 * dpToPx(32) plus one pixel; setupContent also subtracts it from the detail area's height.
	 */
	private static final int BOTTOM_MARGIN = ((DensityUtil.dpToPx(32) * 2) + 1);

	ArrayList newsIds = new ArrayList();
	ArrayList newsTitles = new ArrayList();

	/**
	 * Ids and titles of page currentPage - 1, filled by a headline response; the previous title
	 * comes from here when newsIndex is 0.
	 */
	ArrayList prevNewsIds = new ArrayList();
	ArrayList prevNewsTitles = new ArrayList();

	/**
	 * Ids and titles of page currentPage + 1; the next title comes from here when the story is the
	 * last one on its page.
	 */
	ArrayList nextNewsIds = new ArrayList();
	ArrayList nextNewsTitles = new ArrayList();

	int currentPage = 1;
	/**
	 * Page asked for by the latest headline request; onDataReceived compares it with currentPage
	 * to decide whether the reply fills the previous or the next lists.
	 */
	private int targetPage = 1;

	/**
	 * Each flag is consumed and cleared by the next loadData call, so at most one pending step is
	 * acted on per flag per call.
	 */
	boolean needPrevPage = false;
	boolean needNextPage = false;

	boolean needCurrentPage = false;

	/**
	 * Replaced by TotalPageCount from each headline response.
	 */
	int totalPages = 0;
	private int categoryId = 0;
	private int selectedIndex = 0;

	// create the instance of ui element
	private View contentLayout3;
	private FrameLayout partTwoLayout;
	private ScrollView contentScroll;
	private TouchableView newsView;
	private FrameLayout priceFrame;

	@Override
	public final void initPageState() {
		pageId = 1001;
	}

	@Override
	public final void setupContent() {
		// get the intent value from previous view
		Bundle bundle = getIntent().getExtras();
		// Without extras every value keeps its default, and newsIds stays an empty list.
		if (bundle != null) {
			newsIndex = bundle.getInt("news_ID");
			newsIds = bundle.getStringArrayList("news_IDS_ARRAY");
			newsTitles = bundle.getStringArrayList("news_TITLES");
			currentPage = bundle.getInt("news_page");
			totalPages = bundle.getInt("news_total_page");
			categoryId = bundle.getInt("news_CATEGORY_ID");
			sourceId = bundle.getString("sourceId");
		}

		ViewGroup.LayoutParams lp;

		// set the title bar
		titleBar = (ActiveDataController) this.getTitleView();

		// inflate the three part layout
		rootView = this.inflateLayout(R.layout.main_three_part_layout);

		// get the three part layout
		partOneLayout = (FrameLayout) rootView.findViewById(R.id.main_part_one);
		partOneLayout.setBackgroundColor(Color.WHITE);

		// create the part one layout
		titleTextRow = (RelativeLayout) this.inflateLayout(R.layout.main_container_titletext_view);
		leftTitle = (TextView) titleTextRow.findViewById(R.id.main_container_titletext_view_lefttext);
		rightTitle = (TextView) titleTextRow.findViewById(R.id.main_container_titletext_view_righttext);
		partOneLayout.addView(titleTextRow);

		// create the part two layout
		partTwoLayout = (FrameLayout) rootView.findViewById(R.id.main_part_two);
		contentLayout3 = this.inflateLayout(R.layout.news_content_view_layout);

		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The story area fills the detail bounds minus the bottom list's height.
		lp.height = AppConfig.detailBounds.height - BOTTOM_MARGIN;
		lp.width = AppConfig.fullScreenWidth;
		contentLayout3.setBackgroundColor(Color.WHITE);
		contentLayout3.setLayoutParams(lp);

		titleText = (TextView) contentLayout3.findViewById(R.id.news_content_title_text);
		contentText = (TextView) contentLayout3.findViewById(R.id.news_content_text);
		contentScroll = (ScrollView) contentLayout3.findViewById(R.id.mScrollView);
		titleText.getPaint().setFakeBoldText(true);

		priceView = this.inflateLayout(R.layout.simple_price_view_layout);
		priceFrame = (FrameLayout) priceView.findViewById(R.id.price_framelayout);
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = AppConfig.detailBounds.height - BOTTOM_MARGIN;
		priceView.setLayoutParams(lp);

		super.getContentContainer().setBackgroundColor(Color.WHITE);
		partTwoLayout.addView(priceView);
		this.showContent(rootView);

		// English text goes into plain TextViews inside a ScrollView, while other languages are
		// drawn by a TouchableView whose bounds exclude the bottom list. Later calls branch on
		// newsView being null for the same reason.
		if (AppConfig.language.equals("en")) {
			priceFrame.addView(contentLayout3);
		} else {
			newsView = new TouchableView(this);
			newsView.setBounds(new ViewBounds(AppConfig.detailBounds.x, AppConfig.detailBounds.y,
					AppConfig.detailBounds.width, AppConfig.detailBounds.height - BOTTOM_MARGIN));
			newsView.setListener(this);
			priceFrame.addView(newsView);
		}

		// create the part three layout
		partThreeLayout = (FrameLayout) rootView.findViewById(R.id.main_part_three);
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = BOTTOM_MARGIN;
		lp.width = AppConfig.fullScreenWidth;
		listLayout = this.inflateLayout(R.layout.simple_listview_layout);
		listLayout.setLayoutParams(lp);
		listView = (ListView) listLayout.findViewById(R.id.simple_list_view);
		listView.setFocusable(false);
		listAdapter = new ListItemAdapter(this, null, Color.BLACK, 2);
		listAdapter.setSelectedIndex(-2);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new NewsItemClickListener(this));

		partThreeLayout.addView(listLayout);

		// check which page we hv to send the request
		if (prevNewsIds.size() == 0 && currentPage > 1) {
			needPrevPage = true;
		} else if (prevNewsIds.size() == 0 && currentPage == 1 && totalPages > 1) {
			needNextPage = true;
		} else {
			needCurrentPage = true;
		}
	}

	@Override
	public final void onSettingButton() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("bool_back", true);
		// Leaves for the news list and passes bool_back set to true.
		Navigator.open(this, StockNewsListView.class, bundle, true);
	}

	@Override
	public final void loadData() {
		// Headline requests use the realtime endpoints when AppConfig.isRealTime is set, or when
		// the user is connected and logged in with language 1 or 2. Otherwise they use the delayed
		// endpoints. AAFN serves languages 1 and 2 and AAMM serves all others. Category codes come
		// from NewsCategoryCodes for the realtime calls and from NewsCategoryIds for the delayed
		// ones.
		if (needPrevPage) {
			needPrevPage = false;
			targetPage = currentPage - 1;

			if (AppConfig.isRealTime) {
				if (AppConfig.getLanguage() == 1
						|| AppConfig.getLanguage() == 2) {
					this.requestNewsPageAlt(NewsCategoryCodes.AAFN[categoryId], targetPage, "AAFN");
				} else {
					this.requestNewsPageAlt(NewsCategoryCodes.AAMM[categoryId], targetPage, "AAMM");
				}
			} else {
				if (ConnectionState.isConnected() && ConnectionState.isLoggedIn()) {
					if (AppConfig.getLanguage() == 1
							|| AppConfig.getLanguage() == 2) {
						this.requestNewsPageAlt(NewsCategoryCodes.AAFN[categoryId], targetPage, "AAFN");
					} else {
						this.requestNewsPage(NewsCategoryIds.AAMM[categoryId], targetPage, "AAMM");
					}
				} else {
					if (AppConfig.getLanguage() == 1
							|| AppConfig.getLanguage() == 2) {
						this.requestNewsPage(NewsCategoryIds.AAFN[categoryId], targetPage, "AAFN");
					} else {
						this.requestNewsPage(NewsCategoryIds.AAMM[categoryId], targetPage, "AAMM");
					}
				}
			}
		}

		if (needNextPage) {
			needNextPage = false;
			targetPage = currentPage + 1;

			if (AppConfig.isRealTime) {
				if (AppConfig.getLanguage() == 1
						|| AppConfig.getLanguage() == 2) {
					this.requestNewsPageAlt(NewsCategoryCodes.AAFN[categoryId], targetPage, "AAFN");
				} else {
					this.requestNewsPageAlt(NewsCategoryCodes.AAMM[categoryId], targetPage, "AAMM");
				}
			} else {
				if (ConnectionState.isConnected() && ConnectionState.isLoggedIn()) {
					if (AppConfig.getLanguage() == 1
							|| AppConfig.getLanguage() == 2) {
						this.requestNewsPageAlt(NewsCategoryCodes.AAFN[categoryId], targetPage, "AAFN");
					} else {
						this.requestNewsPage(NewsCategoryIds.AAMM[categoryId], targetPage, "AAMM");
					}
				} else {
					if (AppConfig.getLanguage() == 1
							|| AppConfig.getLanguage() == 2) {
						this.requestNewsPage(NewsCategoryIds.AAFN[categoryId], targetPage, "AAFN");
					} else {
						this.requestNewsPage(NewsCategoryIds.AAMM[categoryId], targetPage, "AAMM");
					}
				}
			}
		}

		// Loads the shown story itself. newsIndex must be a valid position in newsIds, or get
		// throws.
		if (needCurrentPage) {
			needCurrentPage = false;

			if (AppConfig.isRealTime) {
				// sourceId from the intent, not a market code, is sent as the SourceID of story
				// requests.
				this.requestNewsDetailAlt(((String) newsIds.get(newsIndex)).trim(), sourceId);
			} else {
				if (ConnectionState.isConnected() && ConnectionState.isLoggedIn()) {
					if (AppConfig.getLanguage() == 1
							|| AppConfig.getLanguage() == 2) {
						this.requestNewsDetailAlt(((String) newsIds.get(newsIndex)).trim(), sourceId);
					} else {
						this.requestNewsDetail(((String) newsIds.get(newsIndex)).trim(), sourceId);
					}
				} else {
					this.requestNewsDetail(((String) newsIds.get(newsIndex)).trim(), sourceId);
				}
			}
		}

		if (titleBar != null) {
			titleBar.postInvalidate();
		}

		// The tip banner stays for at least 10000 ms from its first check, then its overlay view
		// is removed and the tip is marked hidden. tipStartTime is reset so the next showing is
		// timed afresh.
		if (AppConfig.isRealTime == false) {
			// handle banner display
			if (AppConfig.tipVisible) {
				AppConfig.currentTime = System.currentTimeMillis();
				if (AppConfig.tipStartTime == 0) {
					AppConfig.tipStartTime = AppConfig.currentTime;
				}
				if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000) {
					AppConfig.tipStartTime = AppConfig.currentTime;

					if (overlayLayout != null) {
						overlayLayout.removeView(overlayView);
					}

					AppConfig.tipVisible = false;
				}
			}

			if (webView != null) {
				webView.scrollTo(DensityUtil.dpToPx(6), 0);
			}
		}

	}

	@Override
	protected final ActivityController createViewBuilder() {
		return new TradeController();
	}

	@Override
	public final void onDataReceived(HttpResponse response) {
		// Ids 702 and 703 are story replies from the delayed and realtime endpoints, and both are
		// handled the same way.
		if (response.getRequestId() == 702) {
			leftTitle.setText(response.getValue("DateTime"));

			ArrayList list = new ArrayList();
			// The previous row shows a dash placeholder only for the first story of page 1. For
			// example, newsIndex 0 on page 3 uses the last title of page 2, and newsIndex 4 uses
			// newsTitles[3]. The adjacent lists must already be filled, which the request chain
			// ensures before the story is fetched.
			list.add((currentPage == 1 && newsIndex == 0) ? "------" : (newsIndex == 0) ? prevNewsTitles.get(prevNewsTitles.size() - 1) : newsTitles.get(newsIndex - 1));
			// The next row uses the placeholder only for the last story of the last page. For the
			// last story of an earlier page it uses the first title of the next page.
			list.add((currentPage == totalPages && newsIndex == newsIds.size() - 1) ? "------" : (newsIndex == newsIds.size() - 1) ? nextNewsTitles.get(0) : newsTitles.get(newsIndex + 1));

			listAdapter.setItems(list);
			if (AppConfig.language.equals("en")) {
				this.contentScroll.scrollTo(0, 0);
				titleText.setText(Html.fromHtml(response.getValue("Title")).toString());
				contentText.setText(Html.fromHtml(
						(response.getValue("Content") == null ? "" : response.getValue("Content"))).toString()
						+ "\n");
			} else {
				// The TouchableView gets the title, the marker #head, a newline and then the body.
				// A missing Content value becomes an empty body.
				newsView.setContent(Html
						.fromHtml(response.getValue("Title")).toString()
						+ "#head"
						+ "\n"
						+ Html.fromHtml(
								(response.getValue("Content") == null ? "" : response.getValue("Content"))).toString());
			}
		} else if (response.getRequestId() == 703) {
			leftTitle.setText(response.getValue("DateTime"));

			ArrayList list = new ArrayList();
			list.add((currentPage == 1 && newsIndex == 0) ? "------" : (newsIndex == 0) ? prevNewsTitles.get(prevNewsTitles.size() - 1) : newsTitles.get(newsIndex - 1));
			list.add((currentPage == totalPages && newsIndex == newsIds.size() - 1) ? "------" : (newsIndex == newsIds.size() - 1) ? nextNewsTitles.get(0) : newsTitles.get(newsIndex + 1));

			listAdapter.setItems(list);
			if (AppConfig.language.equals("en")) {
				this.contentScroll.scrollTo(0, 0);
				titleText.setText(Html.fromHtml(response.getValue("Title")).toString());
				contentText.setText(Html.fromHtml(
						(response.getValue("Content") == null ? "" : response.getValue("Content"))).toString()
						+ "\n");
			} else {
				newsView.setContent(Html
						.fromHtml(response.getValue("Title")).toString()
						+ "#head"
						+ "\n"
						+ Html.fromHtml(
								(response.getValue("Content") == null ? "" : response.getValue("Content"))).toString());
			}
		} else if (response.getRequestId() == 700) {
			// Ids 700 and 701 are headline page replies from the delayed and realtime endpoints.
			totalPages = StringUtils.toInt(response.getValue("TotalPageCount"));
			if (targetPage == currentPage - 1) {
				prevNewsTitles.clear();
				prevNewsIds.clear();
				String mainTitle = response.getValue("Title");
				prevNewsTitles.add(mainTitle);
				prevNewsIds.add(response.getValue("NewsID").trim());

				// The first item comes under the plain keys NewsID and Title, and later items
				// under NewsID1, NewsID2 and so on. Reading stops at the first missing number, so
				// a gap ends the list.
				for (int i = 1; response.getValue("NewsID" + i) != null; i++) {
					prevNewsIds.add(response.getValue("NewsID" + i).trim());
				}

				for (int i = 1; response.getValue("Title" + i) != null; i++) {
					prevNewsTitles.add(response.getValue("Title" + i));
				}

			} else if (targetPage == currentPage + 1) {
				nextNewsTitles.clear();
				nextNewsIds.clear();
				String mainTitle = response.getValue("Title");
				nextNewsTitles.add(mainTitle);
				nextNewsIds.add(response.getValue("NewsID").trim());

				for (int i = 1; response.getValue("NewsID" + i) != null; i++) {
					nextNewsIds.add(response.getValue("NewsID" + i).trim());
				}

				for (int i = 1; response.getValue("Title" + i) != null; i++) {
					nextNewsTitles.add(response.getValue("Title" + i));
				}
			}
			// After a previous page arrives, the next page is still fetched if it is empty and
			// exists. For example, on page 2 of 3 the chain goes previous, then next, then the
			// story. Once the next page arrives, the story is fetched.
			if (targetPage == currentPage - 1) {
				if (nextNewsIds.size() == 0 && currentPage < totalPages) {
					needNextPage = true;
				} else {
					needCurrentPage = true;
				}
			} else if (targetPage == currentPage + 1) {
				needCurrentPage = true;
			}

		} else if (response.getRequestId() == 701) {

			totalPages = StringUtils.toInt(response.getValue("TotalPageCount"));
			if (targetPage == currentPage - 1) {
				prevNewsTitles.clear();
				prevNewsIds.clear();
				String mainTitle = response.getValue("Title");
				prevNewsTitles.add(mainTitle);
				prevNewsIds.add(response.getValue("NewsID").trim());

				for (int i = 1; response.getValue("NewsID" + i) != null; i++) {
					prevNewsIds.add(response.getValue("NewsID" + i).trim());
				}

				for (int i = 1; response.getValue("Title" + i) != null; i++) {
					prevNewsTitles.add(response.getValue("Title" + i));
				}
			} else if (targetPage == currentPage + 1) {
				nextNewsTitles.clear();
				nextNewsIds.clear();
				String mainTitle = response.getValue("Title");
				nextNewsTitles.add(mainTitle);
				nextNewsIds.add(response.getValue("NewsID").trim());

				for (int i = 1; response.getValue("NewsID" + i) != null; i++) {
					nextNewsIds.add(response.getValue("NewsID" + i).trim());
				}

				for (int i = 1; response.getValue("Title" + i) != null; i++) {
					nextNewsTitles.add(response.getValue("Title" + i));
				}
			}
			if (targetPage == currentPage - 1) {
				if (nextNewsIds.size() == 0 && currentPage < totalPages) {
					needNextPage = true;
				} else {
					needCurrentPage = true;
				}
			} else if (targetPage == currentPage + 1) {
				needCurrentPage = true;
			}
		}
	}

	@Override
	public final void onTapEvent(MotionEvent event) {
		super.onTapEvent(event);

		// Touch y is shifted up by the status bar height so it matches the title bar's drawing
		// coordinates.
		int x = (int) event.getX() + 0;
		int y = (int) event.getY() - AppConfig.statusBarHeight;

		if (titleBar != null) {
			titleBar.onTap(x, y);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.log("keyCode=" + keyCode);

		boolean ret = false;
		// Back is consumed and returns to the news list, the same as the setting button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onSettingButton();
			ret = true;
		} else {
			// Up and down keys scroll the TouchableView story and are still passed on to the base
			// class.
			if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && newsView != null) {
				newsView.onKey(keyCode);
			}
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public final void releaseResources() {
		// Detaches the child views of each container and drops the view references. newsView is
		// only dropped, because it is removed along with priceFrame's children.
		super.releaseResources();

		newsView = null;

		if (partOneLayout != null) {
			partOneLayout.removeAllViews();
			partOneLayout = null;
		}

		if (partTwoLayout != null) {
			partTwoLayout.removeAllViews();
			partTwoLayout = null;
		}

		if (titleTextRow != null) {
			titleTextRow.removeAllViews();
			titleTextRow = null;
		}

		rootView = null;
		leftTitle = null;
		rightTitle = null;
		titleText = null;
		contentText = null;
		priceView = null;
		if (priceFrame != null) {
			priceFrame.removeAllViews();
			priceFrame = null;
		}
	}

	/**
	 * Builds a delayed headline page request. Request id 700 routes its reply to the headline
	 * branch of onDataReceived, and pageId tags it as coming from this screen.
	 */
	private void requestNewsPage(String categoryId, int page, String marketType) {
		String url = AppConfig.delayNewsHeadlineUrl + "?SourceID=" + marketType + "&CategoryID=" + categoryId + "&PageNo="
				+ page + "&Language=" + AppConfig.language;
		HttpRequest request = new HttpRequest(url, 700, pageId);

		sendRequest(request, true);
	}

	/**
	 * Delayed story request; its reply arrives as id 702.
	 */
	private void requestNewsDetail(String newsId, String marketType) {
		String url = AppConfig.delayNewsContentUrl + "?SourceID=" + marketType + "&newsID=" + newsId + "&Language="
				+ AppConfig.language;
		HttpRequest request = new HttpRequest(url, 702, pageId);
		sendRequest(request, true);
	}

	/**
	 * Realtime headline page request; its reply arrives as id 701.
	 */
	private void requestNewsPageAlt(String categoryCode, int page, String marketType) {
		String url = AppConfig.rtNewsHeadlineUrl + "?SourceID=" + marketType + "&CategoryID=" + categoryCode + "&PageNo="
				+ page + "&Language=" + AppConfig.language;
		HttpRequest request = new HttpRequest(url, 701, pageId);
		sendRequest(request, true);
	}

	/**
	 * Realtime story request; its reply arrives as id 703.
	 */
	private void requestNewsDetailAlt(String newsId, String marketType) {
		String url = AppConfig.rtNewsContentUrl + "?SourceID=" + marketType + "&newsID=" + newsId + "&Language="
				+ AppConfig.language;
		HttpRequest request = new HttpRequest(url, 703, pageId);
		sendRequest(request, true);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);

		final int action = event.getAction();
		final int x = (int) event.getX() + 0;
		// Same status bar offset as onTapEvent.
		final int y = ((int) event.getY() - AppConfig.statusBarHeight);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (titleBar != null) {
				titleBar.onTouchDown(x, y);
			}

			if (newsView != null) {
				// The story view only receives touches that fall inside its hitArea. The title bar
				// gets down and up events wherever they land.
				if (newsView.hitArea.contains(x, y)) {
					newsView.onTouchDown(x, y);
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (newsView != null) {
				if (newsView.hitArea.contains(x, y)) {
					newsView.onTouchMove(x, y);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (titleBar != null) {
				titleBar.onTouchUp();
			}

			if (newsView != null) {
				if (newsView.hitArea.contains(x, y)) {
					newsView.onTouchUp();
				}
			}

			break;
		}

		// Every touch is reported as handled, whatever the action.
		return true;
	}

}
