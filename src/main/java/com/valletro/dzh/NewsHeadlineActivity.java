/*
 * Shows a paged list of news headlines for one news source and category or, in company-news mode,
 * for one stock symbol. onCreate reads the launch bundle, falling back to defaults when it is
 * absent, then builds the list around a sentinel "more" row whose id is "-1" and fetches page 1.
 * Replies arrive in handleResult: code "9" appends a page and code "10" replaces the list. The
 * sentinel is re-added at the end whenever the first item's total page count exceeds pageNo.
 * Tapping the sentinel fetches the next page, and tapping a headline opens the content screen. In
 * company-news mode, a stock code typed into the header dialog reloads the list from page 1.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.StockCodeDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class NewsHeadlineActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, OnCodeInputListener {
  private String title;
  private String sourceId;
  private int categoryId;
  private boolean companyNews;
  private String symbol;
  private List headlineList;
  private NewsHeadlineAdapter adapter;
  private ListView listView;
  private NewsItem moreItem;
  private int pageNo;
  private StockCodeDialog inputDialog;
  private EditText symbolInput;

  /**
   * Builds the analytics screen id from the mode and category, prefixed with a key derived from
   * the current language. Company news always wins over the category. Any category not listed
   * keeps the default "aafn1", the same id that category 61 gets.
   */
  private void updateScreenId() {
    String screenId = "aafn1";
    if (companyNews) {
      screenId = "aafn11";
    } else {
      if (categoryId == 71) {
        screenId = "aafn12";
      } else if (categoryId == 61) {
        screenId = "aafn1";
      } else if (categoryId == 65) {
        screenId = "aafn2";
      } else if (categoryId == 64) {
        screenId = "aafn3";
      } else if (categoryId == 66) {
        screenId = "aafn4";
      } else if (categoryId == 67) {
        screenId = "aafn5";
      } else if (categoryId == 68) {
        screenId = "aafn6";
      } else if (categoryId == 101) {
        screenId = "aafn7";
      } else if (categoryId == 102) {
        screenId = "aafn8";
      } else if (categoryId == 103) {
        screenId = "aafn9";
      } else if (categoryId == 104) {
        screenId = "aafn10";
      } else if (categoryId == 86) {
        screenId = "aamm1";
      } else if (categoryId == 88) {
        screenId = "aamm2";
      } else if (categoryId == 87) {
        screenId = "aamm3";
      } else if (categoryId == 89) {
        screenId = "aamm4";
      } else if (categoryId == 90) {
        screenId = "aamm5";
      }
    }
    // The layout key must be computed after the suffix is chosen, because it is prepended to it.
    screenId = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true) + screenId;
    AppUtils.noOp();
    super.setScreenId(screenId);
  }

  @Override
  public final void handleResult(String requestCode, List items) {
    if (requestCode.equals("9")) {
      // Load more
      if (headlineList.contains(moreItem)) {
        headlineList.remove(moreItem);
      }
      headlineList.addAll(items);
      // The page count is read only from the first item. For example, with a total of 3 pages and
      // pageNo 2 the sentinel comes back, but at pageNo 3 it does not. An empty list gets no
      // sentinel.
      if (headlineList.size() > 0 && ((NewsItem) headlineList.get(0)).getTotalPages() > pageNo) {
        headlineList.add(moreItem);
      }
      adapter.notifyDataSetChanged();
    } else if (requestCode.equals("10")) {
      // The reply is page 1 (a new symbol or the refresh button)
      pageNo = 1;
      // Renew headline list
      headlineList.clear();
      headlineList.addAll(items);
      if (headlineList.size() > 0 && ((NewsItem) headlineList.get(0)).getTotalPages() > pageNo) {
        headlineList.add(moreItem);
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final boolean onCodeInput(int stockId) {
    // The numeric stock code becomes the symbol string used in every later request, including
    // "more" requests.
    symbol = new StringBuilder().append(stockId).toString();
    symbolInput.setText(symbol);
    pageNo = 1;
    // Run request sending
    loadingDialog.show();
    currentRequest = new RequestTask(this);
    int language = settings.getLanguage();
    settings.getLanguage();
    // Code "10" makes handleResult replace the current list instead of appending to it.
    currentRequest.execute(new String[] {"10", ServiceUrls.newsListUrl(
        (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, symbol)});
    // Set title bar values
    language = settings.getLanguage();
    settings.getLanguage();
    super.setTitleBarValues(new String[] {"10", ServiceUrls.newsListUrl(
        (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, symbol)});
    // Renew screen ID
    updateScreenId();
    // Ad mode
    super.setAdMode(2, false);
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.view_input:
        // The dialog is created once and reused. Its listener is this activity, so a confirmed
        // code reaches onCodeInput.
        if (inputDialog == null) {
          inputDialog = new StockCodeDialog(this);
          inputDialog.setTitle(R.string.input_stock_symbol);
          inputDialog.setListener(this);
        }
        inputDialog.show();
        break;
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a login URL the user is sent to the main menu and no views, list or fields are set
    // up.
    if (((MWinner) super.getApplication()).getLoginUrl() == null) {
      AppUtils.openMainMenuFlag(this, 101, false);
    } else {
      super.setContentView(R.layout.news_headline);
      Bundle bundle = super.getIntent().getBundleExtra("bundle");
      if (bundle != null) {
        title = bundle.getString("title");
        sourceId = bundle.getString("source_id");
        if (sourceId == null) {
          // By default
          sourceId = AppConstants.NEWS_SOURCE_IDS[0];
        }
        // Category 61 is the default when the bundle omits it, and the same value is used when
        // there is no bundle at all.
        categoryId = bundle.getInt("category_id", 61);
        companyNews = bundle.getBoolean("company_news", false);
        symbol = bundle.getString("symbol");
      } else {
        title = super.getString(R.string.news_menu_all_categories);
        sourceId = AppConstants.NEWS_SOURCE_IDS[0];
        categoryId = 61;
        companyNews = false;
        symbol = null;
      }
      // Set title bar view and the text
      super.setTitleBarText(title);
      int language = settings.getLanguage();
      settings.getLanguage();
      super.setTitleBarValues(new String[] {"10", ServiceUrls.newsListUrl(
          (MWinner) super.getApplication(), sourceId, categoryId, 1, 25, language, symbol)});
      // Make headline list
      moreItem = new NewsItem();
      moreItem.setNewsId("-1");
      moreItem.setTitle(super.getResources().getString(R.string.more_news));
      // The adapter shares this Vector, so every change plus notifyDataSetChanged redraws the
      // list. onItemClick also clones it as a Vector.
      headlineList = new Vector();
      adapter = new NewsHeadlineAdapter(this, headlineList);
      listView = (ListView) super.findViewById(R.id.list_view_news_headline);
      if (companyNews) {
        // The header holds the symbol field and the button that opens the code dialog. It is added
        // before setAdapter and is not selectable.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_company_news_header, null);
        symbolInput = (EditText) headerView.findViewById(R.id.edit_text_input);
        headerView.findViewById(R.id.view_input).setOnClickListener(this);
        if (symbol != null) {
          symbolInput.setText(symbol);
        }
        listView.addHeaderView(headerView, null, false);
      }
      ((MWinner) super.getApplication()).isLoggedIn();
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(this);
      // In company-news mode with no symbol, no request is sent, and the list stays empty until a
      // code is entered.
      if (!companyNews) {
        pageNo = 1;
        loadingDialog.show();
        currentRequest = new RequestTask(this);
        language = settings.getLanguage();
        settings.getLanguage();
        // Code "9" appends to the still-empty list, and the symbol is null because category news
        // is not tied to a stock.
        currentRequest.execute(new String[] {"9", ServiceUrls.newsListUrl(
            (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, null)});
        // Renew screen ID
        updateScreenId();
      } else if (symbol != null) {
        pageNo = 1;
        loadingDialog.show();
        currentRequest = new RequestTask(this);
        language = settings.getLanguage();
        settings.getLanguage();
        currentRequest.execute(new String[] {"9", ServiceUrls.newsListUrl(
            (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, symbol)});
        // Renew screen ID
        updateScreenId();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The dialog is dismissed so it does not outlive the activity's window.
    if (inputDialog != null) {
      inputDialog.dismiss();
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    ((MWinner) super.getApplication()).isLoggedIn();
    // The header takes list position 0 in company-news mode, so positions are shifted to match
    // adapter indexes.
    if (companyNews) {
      --position;
    }
    if (position >= 0) {
      NewsItem item = (NewsItem) adapter.getItem(position);
      if (item.getNewsId().equals("-1")) {
        // pageNo is incremented before the request, so handleResult compares the page count
        // against the page just asked for.
        ++pageNo;
        // Run request sending
        loadingDialog.show();
        currentRequest = new RequestTask(this);
        if (companyNews) {
          int language = settings.getLanguage();
          settings.getLanguage();
          currentRequest.execute(new String[] {"9", ServiceUrls.newsListUrl(
              (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, symbol)});
        } else {
          int language = settings.getLanguage();
          settings.getLanguage();
          currentRequest.execute(new String[] {"9", ServiceUrls.newsListUrl(
              (MWinner) super.getApplication(), sourceId, categoryId, pageNo, 25, language, null)});
        }
        // Renew screen ID
        updateScreenId();
      } else {
        // Start News Content Activity
        Bundle bundle = new Bundle();
        bundle.putString("news_id", item.getNewsId());
        bundle.putString("source_id", sourceId);
        bundle.putInt("category_id", categoryId);
        bundle.putInt("page_no", pageNo);
        bundle.putInt("position", position);
        // The clone lets the sentinel be dropped from the copy passed on without touching the
        // displayed list. Because the sentinel is always last, position still indexes the copy
        // correctly.
        List list = (List) ((Vector) headlineList).clone();
        if (list.contains(moreItem)) {
          list.remove(moreItem);
        }
        bundle.putSerializable("headline_list", (Serializable) list);
        AppUtils.startActivityDirect(this, NewsContentActivity.class, true, bundle);
      }
    }
  }
}
