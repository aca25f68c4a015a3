/*
 * Builds the home screen: a tab bar above one list view whose adapter is swapped for each tab,
 * with four tab menus held in menuItems and matched by index to menuAdapters. onCreate fills the
 * fixed market, fundamental and miscellaneous entries. populateMenus then fills the trading tab
 * with three fixed items plus entries parsed from an XML resource, and stores those entries in the
 * application so onItemClick can find each one's title and URL by index. Taps start activities or
 * open single-choice dialogs, and onClick applies the choice according to dialogType. Server
 * replies arrive through getItems and handleResult, where a "52" reply sets alert flags that are
 * then sent in a "53" request.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.android.EnterpriseActivities;
import com.valletro.android.SettingsHelper;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.bs.R;
import com.valletro.android.model.MarketInfo;
import com.valletro.android.model.BannerPositionName;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.NewsMenuItem;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.view.HomeTabListener;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.enterprise.EnterpriseBaseActivity;
import com.valletro.net.Request;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Vector;

/**
 * Listens to its own tab bar, list taps and dialog clicks, so this one instance routes all three
 * kinds of events through shared fields such as currentTab and dialogType.
 */
public class HomeActivity extends EnterpriseBaseActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, HomeTabListener {

    /**
     * List view for menu
     */
    private ListView menuListView;
    /**
     * Menu adapter list
     */
    private NewsMenuAdapter[] menuAdapters;
    /**
     * Menu item list
     */
    private List[] menuItems;
    /**
     * Tab menu bar
     */
    private HomeTabMenuBar tabMenuBar;


    /**
     * Type of the dialog currently shown
     */
    private int dialogType;

    /**
     * Read only by the account-name branch of onClick, which trims the text and keeps at most ten
     * characters.
     */
    private EditText nameEditText;

    /**
     * Web view showing the inner banner
     */
    WebView bannerWebView;


    /**
     * Records the tab in currentTab, which onItemClick later uses to pick the list it indexes, and
     * saves it so onCreate can restore it. The adapter swap relies on menuAdapters holding one
     * entry for each tab index from 0 to 3.
     */
    @Override
    public final void onTabSelected(int index) {
        currentTab = index;

        settings.setHomeTab(currentTab);
        SettingsHelper.saveHomeTab(HomeActivity.this, settings);
        MWinner app = (MWinner) this.getApplication();
        boolean isLoggedIn = app.isLoggedIn();

        // Each adapter wraps its tab's list in menuItems, so setting it here shows that tab's
        // current entries.
        menuListView.setAdapter(menuAdapters[index]);
        menuAdapters[index].notifyDataSetChanged();
        
        
        StringBuilder sbCode = null;
		
		switch (index) {
        case MENU_ID_MARKET:
            sbCode = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true)));
            sbCode.append("quotemenu");
            AppUtils.noOp();
            break;
        case MENU_ID_FUNDAMENTAL:
            sbCode = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, false, true)));
            sbCode.append("marketmenu");
            AppUtils.noOp();
            break;
        case MENU_ID_MY:
            sbCode = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true)));
            sbCode.append("hometrade");
            AppUtils.noOp();
            break;
        case MENU_ID_MISCELLANEOUS:
            break;
        }
    }


    /**
     * Defaults to the first tab until onTabSelected runs, and serves as the index into menuItems
     * and menuAdapters.
     */
    private int currentTab = MENU_ID_MARKET;
    /**
     * Tab ids double as array positions in menuItems and menuAdapters, so they must stay distinct
     * and within 0 to 3.
     */
    private static final int MENU_ID_MARKET = 0;
    private static final int MENU_ID_FUNDAMENTAL = 1;
    private static final int MENU_ID_MY = 2;
    /**
     * Menu id definition
     */
    private static final int MENU_ID_MISCELLANEOUS = 3;

    /**
     * Values stored in dialogType; onClick switches on them to decide what the chosen list index
     * means.
     */
    private static final int DIALOG_LANGUAGE = 0;

    private static final int DIALOG_DATA_UPDATE = 2;

    private static final int DIALOG_INPUT_ACCOUNT_NAME = 14;

    /**
     * Inflated once in onCreate and added as the list header, which shifts every menu row down by
     * one position.
     */
    private View adView2;

    /**
     * Request id definition
     */
    private static final short RID_APPViewSTOCKSLIST = 510;


    /**
     * Flags read from the "52" reply and sent with the alert request
     */
    private int dividendSetting = 1;
    /**
     * All five flags start at 1, so a "52" reply of exactly "1" leaves them at 1 when handleResult
     * builds the alert URL.
     */
    private int applicationStartSetting = 1;
    private int announcementDateSetting = 1;
    private int listingDateSetting = 1;
    private int breakingNewsSetting = 1;




    /**
     * Created on first use by populateStocks, and used only to post and cancel retryRunnable.
     */
    Handler handler2;

    
    /**
     * Initialize
     * @param savedInstanceState previously saved instance data
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) this.getApplication();
        
        // Without a login URL, the screen hands off through openMainMenuFlag and returns before
        // any layout, tab bar or menu list is built.
        if (app.getLoginUrl()== null) {
    		
    		AppUtils.openMainMenuFlag(HomeActivity.this, 101, false);
    		return;
    	}
        setContentView(R.layout.home);
        super.initViews();

        tabMenuBar = (HomeTabMenuBar) findViewById(R.id.layout_home_menu_bar);
        tabMenuBar.setListener(this);

        // One list per tab index. Each list is a mutable Vector, so populateMenus can clear and
        // refill the trading tab in place while its adapter keeps the same list object.
        menuItems = new List[4];

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = new Vector();
        }

       
        MWinner applic = (MWinner) this.getApplication();
        // The first market entry depends on the login state at creation time: teletext when logged
        // in, the HK quote screen otherwise. Here and below, each icon is chosen by indexing an
        // icon array with the theme setting.
        if (applic.isLoggedIn()) {
            menuItems[MENU_ID_MARKET].add(new NewsMenuItem(
                    R.string.home_menu_teletext, AppConstants.ICON_TELETEXT[settings.getTheme()],
                    TeletextActivity.class));
        } else {
            menuItems[MENU_ID_MARKET].add(
                    new NewsMenuItem(R.string.home_menu_hk_quote, AppConstants.ICON_HK_QUOTE[settings.getTheme()], QuoteActivity.class));
        }
       
            menuItems[MENU_ID_MARKET].add(
                    new NewsMenuItem(R.string.home_menu_stock_chart,
                            AppConstants.ICON_STOCK_CHART[settings.getTheme()],
                            StockChartActivity.class));
       

        menuItems[MENU_ID_MARKET].add(
                new NewsMenuItem(R.string.home_menu_hk_lastest_search,
                        AppConstants.ICON_LATEST_SEARCH[settings.getTheme()],
                        LatestSearchActivity.class));
        menuItems[MENU_ID_MARKET].add(
                new NewsMenuItem(R.string.home_menu_my_portfolio,
                        AppConstants.ICON_MY_PORTFOLIO[settings.getTheme()],
                        MyPortfolioActivity.class));
        menuItems[MENU_ID_MARKET].add(
                new NewsMenuItem(R.string.home_menu_hk_top_20,
                        AppConstants.ICON_HK_TOP_20[settings.getTheme()],
                        HKTopActivity.class));
        // The three constituent entries share one activity and differ only by page id 8, 9 or 10,
        // which onItemClick passes to it under "page_id".
        menuItems[MENU_ID_MARKET].add(new NewsMenuItem(R.string.home_menu_index_constituents,
                        AppConstants.ICON_INDEX_CONSTITUENTS[settings.getTheme()], ConstituentsActivity.class,
                        8));
        menuItems[MENU_ID_MARKET].add(new NewsMenuItem(R.string.home_menu_industry_constituents,
                        AppConstants.ICON_INDUSTRY_CONSTITUENTS[settings.getTheme()], ConstituentsActivity.class,
                        9));
        menuItems[MENU_ID_MARKET].add(new NewsMenuItem(R.string.home_menu_etfs,
                        AppConstants.ICON_ETFS[settings.getTheme()], ConstituentsActivity.class,
                        10));

        menuItems[MENU_ID_MARKET].add(new NewsMenuItem(
                R.string.home_menu_a_plus_h, 
                AppConstants.ICON_A_PLUS_H[settings.getTheme()],
                AHActivity.class));

        menuItems[MENU_ID_MARKET].add(
                new NewsMenuItem(R.string.home_menu_forex,
                        AppConstants.ICON_FOREX[settings.getTheme()],
                        ForexActivity.class));
        menuItems[MENU_ID_MARKET].add(
                new NewsMenuItem(R.string.home_menu_hk_stocks_finder,
                        AppConstants.ICON_STOCKS_FINDER[settings.getTheme()],
                        StocksFinderActivity.class));
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(R.string.home_menu_indices,
                        AppConstants.ICON_INDICES[settings.getTheme()],
                        IndicesActivity.class));
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(AppConstants.ICON_NEWS[settings.getTheme()],
                		!applic.isUpdating(),
                        NewsActivity.class));
        
       
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(R.string.home_menu_dividend_history,
                        AppConstants.ICON_DIVIDEND_HISTORY[settings.getTheme()],
                        DividendHistoryActivity.class));
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(R.string.home_menu_basic_fundamentals,
                        AppConstants.ICON_BASIC_FUNDAMENTALS[settings.getTheme()],
                        BasicFundamentalsActivity.class));
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(R.string.home_menu_52_week_high_low,
                        AppConstants.ICON_WEEK_HIGH_LOW[settings.getTheme()],
                        WeekHighLowActivity.class));
        menuItems[MENU_ID_FUNDAMENTAL].add(
                new NewsMenuItem(R.string.home_menu_industry_top_10,
                        AppConstants.ICON_INDUSTRY_TOP_10[settings.getTheme()],
                        IndustryTopTenActivity.class));

        // A null activity class makes onItemClick open the language dialog, matched by this title
        // id, instead of starting a screen.
        menuItems[MENU_ID_MISCELLANEOUS].add(
                new NewsMenuItem(R.string.home_menu_language,
                        AppConstants.ICON_LANGUAGE[settings.getTheme()],
                        null));
       
        menuItems[MENU_ID_MISCELLANEOUS].add(
                new NewsMenuItem(R.string.home_menu_disclaimer,
                        AppConstants.ICON_MISC[settings.getTheme()],
                        DisclaimerActivity.class));
        
        menuItems[MENU_ID_MISCELLANEOUS].add(
                new NewsMenuItem(AppConstants.ICON_MISC[settings.getTheme()]));
        
        

        // The adapters are built on the same list objects as menuItems, so later changes to those
        // lists appear once notifyDataSetChanged is called.
        menuAdapters = new NewsMenuAdapter[4];
        menuAdapters[MENU_ID_MARKET] = new NewsMenuAdapter(this, menuItems[MENU_ID_MARKET], R.layout.list_item_home_menu);
        menuAdapters[MENU_ID_FUNDAMENTAL] = new NewsMenuAdapter(this, menuItems[MENU_ID_FUNDAMENTAL], R.layout.list_item_home_menu);
        menuAdapters[MENU_ID_MY] = new NewsMenuAdapter(this, menuItems[MENU_ID_MY], R.layout.list_item_home_menu);
        menuAdapters[MENU_ID_MISCELLANEOUS] = new NewsMenuAdapter(this, menuItems[MENU_ID_MISCELLANEOUS], R.layout.list_item_home_menu);

        menuListView = (ListView) findViewById(R.id.list_view_home_menu);
        
        
        adView2 = LayoutInflater.from(this).inflate(R.layout.ad, null);

        // The header is added before any adapter is set on the list, which older Android versions
        // require.
        menuListView.addHeaderView(adView2);
        
        // The ad header is kept hidden
        adView2.findViewById(R.id.layout_ad).setVisibility(View.GONE);
        		
        menuListView.setOnItemClickListener(this);
        
        // Restores the saved tab. The adapters and the list view already exist at this point,
        // which onTabSelected needs because it indexes menuAdapters and sets the list adapter.
        tabMenuBar.selectTab(settings.getHomeTab());

        final MWinner application = (MWinner) this.getApplication();
        // Passes the list stored in the application; populateMenus empties and refills it in place
        // when it is not null.
        populateMenus(app.getStockList());
        
        
        // Auto login when starting application
        if (application.isActive()) {
            // The active flag is cleared first, so the auto-login check runs only once each time
            // the application marks itself active.
            application.setActive(false);
            final MemberInfo accountInfo = application.getAccountInfo();
            if (accountInfo != null) {
                if (accountInfo.isAutoLogin()) {
                    // In this case, we should do the login at this time
                    keepSession = false;
                    super.login();
                }
            }
        }
    }

    /**
     * Rebuilds the trading tab: three fixed enterprise items, one entry for each complete Menu
     * element in enterprise_config, then the multifunction item. The parsed EnterpriseMenu objects
     * are stored in the application as the stock list. onItemClick relies on them being in the
     * same order as the tab's entries that follow the three fixed items.
     */
    private void populateMenus(List  menuModels) {
        // Add pre-defined menu items to the list
        menuItems[MENU_ID_MY].clear();
        menuItems[MENU_ID_MY].add(new NewsMenuItem(
        		R.string.home_menu_enterprise_trading,
                R.drawable.ic_trade,
                EnterpriseActivities.tradingActivity));
        menuItems[MENU_ID_MY].add(new NewsMenuItem(
        		R.string.home_menu_enterprise_order_status,
                R.drawable.ic_order_status,
                EnterpriseActivities.orderStatusActivity));
        menuItems[MENU_ID_MY].add(new NewsMenuItem(
        		R.string.home_menu_enterprise_portfolio,
                R.drawable.ic_portfolio,
                EnterpriseActivities.portfolioActivity));

        
        XmlResourceParser parser;
        // A null list is replaced by a new Vector; otherwise the given list is emptied, so its
        // previous contents are discarded in favour of the parsed entries.
        if (menuModels == null) {
            menuModels = new Vector();
        } else {
            menuModels.clear();
        }

        parser = getResources().getXml(R.xml.enterprise_config);

        EnterpriseMenu menuModel = null;

        try {
            // Moves past the start of the document before the loop begins reading event types.
            parser.next();
            int eventType = parser.getEventType();
            // tagName keeps the most recent start or end tag name, so each text event is matched
            // against the tag that encloses it.
            String tagName = "";

            // Loop through the XML file
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                // Found a starting tag
                if (eventType == XmlResourceParser.START_TAG) {
                    tagName = parser.getName();
                    // Start a new menu entry
                    if (tagName.equals("Menu")) {
                        menuModel = new EnterpriseMenu();
                    }
                    // A closing "Menu" tag completes the entry
                } else if (eventType == XmlResourceParser.END_TAG) {
                    tagName = parser.getName();
                    if (tagName.equals("Menu")) {
                        // An entry is added only when its closing tag is reached, so a Menu
                        // element cut off by a parse error is not added.
                        menuModels.add(menuModel);
                    }
                    // Found a text node
                } else if (eventType == XmlResourceParser.TEXT) {

                    // Title and URL tags are named after the current language
                    if (tagName.equals(AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase() + "URL")) {
                        // For a language code c, the URL comes from a tag named c upper-cased
                        // followed by URL, and the title from a tag named c upper-cased; tags for
                        // other languages are ignored.
                        menuModel.setUrl(parser.getText());
                        
                    }else if (tagName.equals(AppConstants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase())) {
                        menuModel.setTitle(parser.getText());
                    }

                }
                // Tell the parser to continue to browse the XML file
                eventType = parser.next();
            }

        } catch (Exception e) {
        }
        
        // An exception ends parsing early, but entries completed before it stay in menuModels and
        // are still listed.
        if (menuModels != null) {
            for (Object menuModel1: menuModels) {
                // Add each enterprise menu entry
                menuItems[MENU_ID_MY].add(new NewsMenuItem(
                        ((EnterpriseMenu) menuModel1).getTitle(),
                        EnterpriseActivities.webPageActivity));
            }
            menuAdapters[MENU_ID_MY].notifyDataSetChanged();
        }
        ((MWinner) getApplication()).setStockList(menuModels);

        // Appended after the enterprise entries, so it is the last row of the trading tab. Only
        // web-page entries compute an index into the stored list, so this item never does.
        menuItems[MENU_ID_MY].add(
                new NewsMenuItem(R.string.setting_multifunction_title,
                        AppConstants.ICON_MISC[settings.getTheme()],
                        MultifunctionActivity.class));
    }

    @Override
    protected void onResume() {
        // The locale is applied before super.onResume, so resources loaded from this point on use
        // the saved language.
        AppUtils.setLocale(this.getBaseContext(), settings.getLanguage());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * range counts the hidden header row, so it is shifted down by one before it indexes the
     * current tab's list.
     */
    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int range, final long id) {
        // Position 0 is the ad header
        final int position = range - 1;
        NewsMenuItem item;
        // A failed lookup ends the handler without action; for example, a tap on the header gives
        // position -1.
        try {
            item = (NewsMenuItem) menuItems[currentTab].get(position);
        } catch (Exception ex) {
            return;
        }
        switch (currentTab) {
            case MENU_ID_MARKET:
            case MENU_ID_FUNDAMENTAL:
                if (item.getActivityClass() != null) {
                    // For example, the index-constituents entry carries page id 8, so
                    // ConstituentsActivity starts with page_id 8 in the bundle. Entries whose page
                    // id is -1 start without extras.
                    if (item.getPageId() != -1) {
                        final Bundle bundle = new Bundle();
                        bundle.putInt("page_id", item.getPageId());
                        AppUtils.startActivityDirect(
                                this,
                                item.getActivityClass(),
                                true,
                                bundle);
                    } else {
                        AppUtils.startActivityDirect(
                                this,
                                item.getActivityClass(),
                                true, null);
                    }
                }
                break;
            case MENU_ID_MY:
                if (item.getActivityClass() != null) {
                    final MWinner application = (MWinner) this.getApplication();
                   
                    final Bundle bundle = new Bundle();
                    
                    // Enterprise menu entries follow the three fixed items
                    if (item.getActivityClass() == EnterpriseActivities.webPageActivity) {
                    	// Example: the first enterprise entry sits at position 3, after the three
                    	// fixed items, so tapPageIndex is 0 and its title and URL come from
                    	// element 0 of the stored list.
                    	final int tapPageIndex = position - 3;
                        final EnterpriseMenu menuModel = (EnterpriseMenu) application.getStockList().get(tapPageIndex);
                        bundle.putString("title", menuModel.getTitle());
                        bundle.putString("url", menuModel.getUrl());
                    }
                    // Entries in this tab that are not web pages are also started with a Bundle,
                    // but it is empty.
                    AppUtils.startActivityDirect(
                            this,
                            item.getActivityClass(),
                            true,
                            bundle);
                }
                break;
            case MENU_ID_MISCELLANEOUS:
                if (item.getActivityClass() != null) {
                    AppUtils.startActivityDirect(
                            this,
                            item.getActivityClass(),
                            true, null);
                } else {
                    // Items that use the idle-setting layout are skipped; the rest are matched by
                    // title id to choose which dialog to show.
                    if (item.getLayoutId() != R.layout.list_item_idle_setting) {
                        switch (item.getTitleId()) {
                            case R.string.home_menu_language:
                                // dialogType is set before the dialog appears so that onClick
                                // knows how to read the chosen index. The current language is
                                // preselected.
                                dialogType = DIALOG_LANGUAGE;
                                int lang = settings.getLanguage();
                                alertDialog = new AlertDialog.Builder(this)
                                        .setTitle(getString(R.string.language))
                                        .setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_language), lang, this)
                                        .create();
                                alertDialog.show();
                                break;
                            
                            case R.string.home_menu_data_update:
                                dialogType = DIALOG_DATA_UPDATE;
                                // Follows the same pattern as the language dialog, with the
                                // current data update mode preselected.
                                int mode = settings.getDataUpdateMode();
                                alertDialog = new AlertDialog.Builder(this)
                                        .setTitle(getString(R.string.data_change_flash))
                                        .setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_data_update_mode), mode, this)
                                        .create();
                                alertDialog.show();
                                break;

                        }
                    }
                }
                break;
        }
    }

    @Override
    public final List getItems(final String commandCode, final String itemCodes) {
        if (commandCode.equals("52")) {
            if (!"1".equals(itemCodes)) {
                // Skip the first section and the first flag, then read the flags in order
                Tokenizer sections = Splitter.split(itemCodes, "#");
                sections.nextToken();
                Tokenizer flags = Splitter.split(sections.nextToken(), ";");
                flags.nextToken();
                // Position is all that assigns the flags. For a second section "f;1;0;1;1;9;0":
                // dividend=1, application start=0, announcement=1, listing=1, the 9 is dropped, breaking news=0.
                // A shorter section fails inside the tokenizer.
                dividendSetting = flags.nextInt();
                applicationStartSetting = flags.nextInt();
                announcementDateSetting = flags.nextInt();
                listingDateSetting = flags.nextInt();
                flags.nextInt();
                breakingNewsSetting = flags.nextInt();
            }
        } else if (commandCode.equals("53")) {
            // Nothing to read for this reply
        }
        return new Vector();
    }

    /**
     * Acts on finished commands: "17" stores a non-empty result and rebuilds the trading tab, "52"
     * chains into a "53" request, and "53" opens dialog 9.
     */
    @Override
    public final void handleResult(final String command, final List tokenGroupString) {

        final MWinner application = (MWinner) this.getApplication();
        if (command.equals("17")) {
            if (tokenGroupString != null && tokenGroupString.size() > 0) {
                final MWinner applicationContext = (MWinner) this.getApplicationContext();
                applicationContext.setStockList(tokenGroupString);
                // populateMenus empties the list it is given, so the stored result is replaced by
                // the entries parsed from enterprise_config before the tab is redrawn.
                populateMenus(applicationContext.getStockList());
            }

        } else if (command.equals("52")) {
            // The device's GCM registration id is sent together with the app version, the language
            // and the flags last stored by getItems, each of which defaults to 1.
            final String getAlertResult = GCMRegistrar.getRegistrationId(this);
            final String setAlertResult = ServiceUrls.setAlertUrl(getAlertResult,
                    application.getAppVersion(),
                    settings.getLanguage(),
                    applicationStartSetting, announcementDateSetting, listingDateSetting, breakingNewsSetting, dividendSetting);
            // The loading dialog is shown before the "53" request starts; the request carries the
            // command code and the URL just built.
            loadingDialog.show();
            currentRequest = new RequestTask(this);
            currentRequest.execute(new String[]{"53", setAlertResult});

        } else if (command.equals("53")) {
            AppUtils.openDialogById(this, 9);
        }
    }

    /**
     * Returns true only when market info exists, is ready and has an inner banner. If it exists
     * but is not ready, a retry is scheduled after 500 ms and false is returned; if market info is
     * missing, false is returned with no retry.
     */
    boolean populateStocks() {

        boolean retVal = false;
        MarketInfo memberInfo = ((MWinner) getApplication()).getMarketInfo();
        if (memberInfo == null) {
            retVal = false;
        

        } else {
        	// The no-argument Handler binds to the looper of the thread that first calls this
        	// method.
        	if (handler2 == null) {
        		handler2 = new Handler();
        	}
            if (!memberInfo.isReady()) {
            	
                // Try again once the banner data is ready
                handler2.postDelayed(retryRunnable, 500);
                retVal = false;

            
            } else {
                retVal = memberInfo.hasBanner(BannerPositionName.InnerBanner);
                
            }
        }
        return retVal;
    }

    /**
     * Loads the inner banner URL from the application's market info. Any exception, such as
     * missing market info, leaves the view unchanged.
     */
    void loadInnerBanner() {
        try {
            bannerWebView.loadUrl(((MWinner) getApplication()).getMarketInfo().getBannerUrl(BannerPositionName.InnerBanner));
        } catch (Exception e) {
        }
    }

    /**
     * Created once for each activity, with a reference to this activity; populateStocks posts it
     * and onPause removes it.
     */
    Runnable retryRunnable = new HomeRefreshRunnable(this);

   

    /**
     * Passed to the server request made from the language dialog, so the reply to that request
     * comes back through this object.
     */
    protected CallbackAdapter responseListener = new HomeRequestCallback(this);

   

    @Override
    protected void onPause() {
        super.onPause();
        // Pending retries are removed on pause, so none runs while the screen is not in the
        // foreground.
        if (handler2 != null) {
            handler2.removeCallbacks(retryRunnable);
        }
    }



    /**
     * radioButtonId is the index chosen in the single-choice list, so its meaning depends on the
     * dialogType set when the dialog was opened.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int radioButtonId) {

        switch (dialogType) {
            case DIALOG_LANGUAGE:
                final int languageId = radioButtonId;
                dialogInterface.dismiss();
                // Picking the language that is already set only closes the dialog.
                if (languageId != settings.getLanguage()) {
                    // A CookieSyncManager is created before CookieManager is used, and session
                    // cookies are dropped whenever the language changes.
                    CookieSyncManager.createInstance(this);
                    CookieManager.getInstance().removeSessionCookie();

                    settings.setLanguage(radioButtonId);

                    SettingsHelper.saveLanguage(this, settings);

                    // The last-updated time is reset to 0 and saved along with the new language.
                    settings.setLastUpdated(0L);
                    SettingsHelper.saveLastUpdated(this, settings);

                    Log.d("Test", "Dialog onRequestExchangeList");
                    Request request;
                    // The request is sent under RID_APPViewSTOCKSLIST, and responseListener
                    // receives its reply.
                    request = EnterpriseBaseActivity.getServer().createRequest(responseListener);
                    // The language code goes in slot 2, connection data in slot 0, the
                    // password in slot 1, and an empty string in slot 20.
                    request.put(2, AppConstants.LANGUAGE_CODES[languageId].toUpperCase());
                    request.put(0, super.onConnected());
                    request.put(1, super.getPassword());
                    request.put(20, "");
                    super.requestAll(
                            new short[]{RID_APPViewSTOCKSLIST},
                            new Request[]{request});

                }
                break;
           

            case DIALOG_DATA_UPDATE:
                dialogInterface.dismiss();
                // The chosen index is stored as the data update mode and saved at once.
                settings.setDataUpdateMode(radioButtonId);
                SettingsHelper.saveDataUpdateMode(this, settings);
                break;


            case DIALOG_INPUT_ACCOUNT_NAME:
                alertDialog.dismiss();
                // Example: "My Growth Stocks" has no outer spaces, so trimming leaves it as is,
                // and the cut to ten characters gives "My Growth " with its trailing space kept,
                // because trimming happens before the cut. A blank entry changes nothing.
                String nickname = nameEditText.getText().toString().trim();
                if (nickname.length() > 10) {
                    nickname = nickname.substring(0, 10);
                }
                if (!nickname.equals("")) {
                    settings.setPortfolioName(nickname);

                    SettingsHelper.savePortfolioName(this, settings);
                    

                    // Update the title of the portfolio item
                    if (menuItems != null) {
                        // Only the first item whose activity is MyPortfolioActivity is renamed, to
                        // the saved name followed by the named-portfolio suffix.
                        for (int it = 0; it < menuItems[MENU_ID_MARKET].size(); it++) {
                            NewsMenuItem item = (NewsMenuItem) menuItems[MENU_ID_MARKET].get(it);
                            // Found the correct item, we update the name
                            if (item.getActivityClass() == MyPortfolioActivity.class) {
                                item.setTitle(settings.getPortfolioName() + getString(R.string.home_menu_named_portfolio));
                                item.updateTitle();
                                break;
                            }
                        }
                        menuAdapters[MENU_ID_MARKET].notifyDataSetChanged();
                    }
                }
                break;
               
            case 17:
                alertDialog.dismiss();
                // Closes the dialog and opens the login screen.
                AppUtils.startActivityDirect(this, LoginActivity.class, true, null);
                break;
        }
    }
}
