/*
 * Shows the quote screen for a single stock. onCreate picks the symbol from the launching bundle,
 * from the first recent stock in settings, or leaves it empty. It then starts a RequestTask whose
 * reply comes back in handleResult under key "0" for a full quote, or "58" for a status-only
 * request sent when no symbol is set. handleResult fills the price header, the twelve
 * QuoteItemView cells laid out by security type and, for access level 1 accounts, the CAS/VCM
 * bubble popup, which it may open once per trigger flag. The shared symbol field drives every
 * request, the chart, the portfolio toggle and the trading buttons; previousSymbol undoes a
 * rejected code. Code entry via StockCodeDialog resets the popup before requesting, and onTouch
 * opens the full chart or pages the VCM flipper.
 */
package com.valletro.dzh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.valletro.android.ServiceUrls;
import com.valletro.android.EnterpriseActivities;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.StockCodeDialog;

import java.util.List;

/**
 * Receives touches on the chart and the VCM flipper, size reports from ChartWebView and codes from
 * StockCodeDialog. Clicks arrive in onClick, because onCreate and updateAddToggle register this
 * activity as the click listener on many of the views.
 */
public class QuoteActivity extends BaseActivity implements View.OnTouchListener, 
	OnChartRangeListener, OnCodeInputListener {
    
    /**
     * Minimum horizontal travel, in the units MotionEvent.getX reports, between the down and up
     * events on the flipper before a swipe changes page. For example, a down at 300 and an up at
     * 180 is a travel of 120, which is over 100, so the flipper moves to the next page.
     */
    private static final float MIN_MOVING_DISTANCE = 100;
    
    /**
     * Auto-open guards, one per event. handleResult sets each flag when it opens the popup for
     * that event, so a refresh of the same symbol does not open it again. resetBubblePopup clears
     * all three when a new code is entered or when the chart is tapped in snapshot mode.
     */
    private boolean casAutoShown = false;
    private boolean vcmFirstShown = false;
    private boolean vcmSecondShown = false;
    
    private boolean reloadPending = true;
    /**
     * True only for access level 1 accounts that are not logged in and whose launching bundle
     * carries no symbol. In this mode the screen starts blank, and a chart tap clears the whole
     * quote before the chart activity opens.
     */
    private boolean enterpriseSnapshotMode = false;
    
    /**
     * Current stock code as decimal digits, or "" when no stock is shown. Several paths call
     * Integer.parseInt on any non-empty value, so it must stay numeric. The initial "1" stays only
     * when onCreate finds no bundle symbol, no snapshot mode and no recent stocks.
     */
    private String symbol = "1";
    /**
     * Numeric code of the underlying for a "W" or "C" security. handleResult sets it only when the
     * underlying field parses as an integer; otherwise it stays null. A tap on the fifth quote
     * cell opens a new quote screen for this code.
     */
    private String underlyingCode = null;
    /**
     * Symbol in use before the last code input, restored when the server rejects the new code.
     */
    private String previousSymbol = "";
    
    /**
     * The popup-related views below are bound only in the snapshot-mode branch of onCreate and
     * stay null for every other user. This is why handleResult and resetBubblePopup test
     * popupLayout or popupToggleIcon for null before they touch these views.
     */
    private RelativeLayout mainLayout;
    private LinearLayout casLayout;
    private LinearLayout vcmLayout;
    private LinearLayout popupLayout;
    
    /**
     * Geometry built from the placeholder view's size and window position. It is rebuilt on every
     * tap of the popup toggle icon.
     */
    private PopupLayout popupPosition;
    
    private LinearLayout mainLayout2;
  
	private TextView lastLabel;
	private TextView methodText;
	private TextView lastUpdateText;
	private TextView nameText;
	private TextView inputText;
	private TextView lastPriceText;
	private TextView riseDropText;
	private TextView lowHighText;
	private TextView bidPriceText;
	private TextView askPriceText;
	private TextView auctionText;
	private TextView quoteMeterText;
	
	private ImageView popupToggleIcon;
	
	private View emptyPopupButton;
	
	private View popupLine;
	
	private Button casButton;
	private Button vcmButton;
	
	private ViewFlipper popupFlipper;
	
	private ImageView pageDot1;
	private ImageView pageDot2;
	
    /**
     * X positions of the last down and up events on the flipper. onTouch compares their difference
     * with MIN_MOVING_DISTANCE.
     */
    private float touchDownX, touchUpX;
    /**
     * Loaded only in snapshot-mode setup. onTouch swaps them in as the flipper's in and out
     * animations, choosing the pair by swipe direction.
     */
    private Animation slideInNextAnim, slideOutNextAnim, slideInPrevAnim, slideOutPrevAnim;
	
    private TextView casMessage;
    
    private ImageView casInfoIcon;
    private ImageView vcmInfoIcon;
    
    private LinearLayout buttonLayout;
	
	private TextView iepIevText;
    private TextView casRefPrice;
    private TextView casPriceLimit;
    private TextView casImbalance;
    private TextView casImbalanceSide;
    
    private TextView vcmMessage;
    
    private TextView vcmRefPrice;
    private TextView vcmPriceLimit;
    private TextView vcmCoolingPeriod;
    
    private TextView vcmRefPrice2;
    private TextView vcmPriceLimit2;
    private TextView vcmCoolingPeriod2;
	
	private ImageView priceArrow;
	
	private ChartWebView chartView;
	/**
	 * Last chart size reported by ChartWebView; both are zero until the first report. handleResult
	 * and the snapshot chart-tap reset reload the chart only when both values are positive.
	 */
	private int chartWidth;
	private int chartHeight;
	
	private ToggleButton addToggle;
	
	private View bidButton;
	private View askButton;
	
	/**
	 * Twelve cells whose labels and values change with security type. Index 11 is also coloured by
	 * moneyness for "W" and "C" securities, and index 4 becomes a tappable underlying link for
	 * those types.
	 */
	private QuoteItemView[] quoteItems;
	
	private View underlyingItemView;
	
	private StockCodeDialog inputDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote);
        
        MWinner application = (MWinner) getApplication();
        
        // When no login URL is set, the screen builds none of its views and hands control to
        // AppUtils.openMainMenuFlag. Every view field stays null in that case.
        if (application.getLoginUrl() == null) {
        	AppUtils.openMainMenuFlag(this, 101, false);
        }
        else {
            super.initViews();
            super.setAdMode(3, true);
            
            // Only an account that is not logged in and has access level 1 gets the popup views
            // and swipe animations bound here. All other users never have them, which is why later
            // code checks popupLayout or the account again.
            if (!application.isLoggedIn()) {
                MemberInfo memberInfo = application.getAccountInfo();
                if (memberInfo == null || memberInfo.getAccessLevel() != 1) {
                	// Not enterprise snapshot mode
                }
                else {
                    // Enterprise snapshot mode
                	enterpriseSnapshotMode = true;
                	
                    slideInNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
                    slideOutNextAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
                    slideInPrevAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
                    slideOutPrevAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);
                    
                    mainLayout = (RelativeLayout) findViewById(R.id.layout_main);
                    mainLayout2 = (LinearLayout) findViewById(R.id.layout_main2);
                    
                    emptyPopupButton = findViewById(R.id.view_empty_bubble_popup_button);
                    popupToggleIcon = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
                    auctionText = (TextView) findViewById(R.id.text_view_auction);
                    
                    View bubblePopupView = findViewById(R.id.bubble_popup_1);
                    casMessage = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_cas_message);
                    iepIevText = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
                    casRefPrice = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
                    casPriceLimit = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
                    casImbalance = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
                    casImbalanceSide = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);
                    
                    vcmMessage = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_vcm_message);
                    
                    vcmRefPrice = (TextView) bubblePopupView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
                    vcmPriceLimit = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
                    vcmCoolingPeriod = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
                    
                    vcmRefPrice2 = (TextView) bubblePopupView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
                    vcmPriceLimit2 = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
                    vcmCoolingPeriod2 = (TextView) bubblePopupView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);
                    
                    casInfoIcon = (ImageView) bubblePopupView.findViewById(R.id.image_view_bubble_pop_up_cas_info);
                    vcmInfoIcon = (ImageView) bubblePopupView.findViewById(R.id.image_view_bubble_pop_up_vcm_info);
                    
                    casLayout = (LinearLayout) bubblePopupView.findViewById(R.id.layout_bubble_popup_cas);
                    vcmLayout = (LinearLayout) bubblePopupView.findViewById(R.id.layout_bubble_popup_vcm);
                    
                    buttonLayout = (LinearLayout) bubblePopupView.findViewById(R.id.layout_bubble_popup_button);
                    casButton = (Button) bubblePopupView.findViewById(R.id.button_bubble_popup_cas);
                    vcmButton = (Button) bubblePopupView.findViewById(R.id.button_bubble_popup_vcm);
                    
                    pageDot1 = (ImageView) bubblePopupView.findViewById(R.id.image_view_bubble_popup_page1_dot);
                    pageDot2 = (ImageView) bubblePopupView.findViewById(R.id.image_view_bubble_popup_page2_dot);
                    
                    popupFlipper = (ViewFlipper) bubblePopupView.findViewById(R.id.view_flipper_bubble_popup_vcm);
                    
                    popupLine = bubblePopupView.findViewById(R.id.view_bubble_popup_line);
                    popupLayout = (LinearLayout) bubblePopupView.findViewById(R.id.bubble_popup_1);
                    
                    // onTouch pages the flipper from these touch events.
                    popupFlipper.setOnTouchListener(this);
                    popupFlipper.setTag(0);
                    
                    // The CAS tab starts selected, which matches the default resetBubblePopup
                    // restores: casLayout visible and vcmLayout gone.
                    casButton.setSelected(true);
                    casButton.setOnClickListener(this);
                    casButton.setTag(0);
                    
                    vcmButton.setSelected(false);
                    vcmButton.setOnClickListener(this);
                    vcmButton.setTag(0);
                    
                    popupToggleIcon.setOnClickListener(this);
                    
                    casInfoIcon.setOnClickListener(this);
                    vcmInfoIcon.setOnClickListener(this);
                }
            }
            
            // Symbol choice, in order. A "symbol" string in the launching bundle wins and also
            // turns snapshot mode off, so a quote opened from the underlying link or another
            // screen never starts blank. Otherwise snapshot mode starts with "". Otherwise the
            // first recent stock is used, and with no recent stocks symbol keeps "1".
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null && bundle.getString("symbol") != null) {
                symbol = bundle.getString("symbol");

                enterpriseSnapshotMode = false;
            }
            else if (enterpriseSnapshotMode) {
            	symbol = "";
            }
            else {
                if (settings.getRecentStocks().size() > 0) {
                    symbol = "" + settings.getRecentStocks().get(0);
                }
            }
            // A non-empty symbol is saved at once as the latest code and as a recent symbol,
            // before any reply confirms it. The accepted-reply branch of handleResult saves it
            // again.
            if (!symbol.equals("")) {
            	// update symbol in settings
                settings.setLatestCode(Integer.parseInt(symbol));
                AppUtils.saveRecentSymbol(this, symbol);
                SettingsHelper.saveSettings(this, settings);	
            }
            
            // Add toggle button (first button in action bar)
            addToggle = (ToggleButton) findViewById(R.id.button_add);
            // Sets the checked and enabled state from symbol and the portfolio. addToggle must be
            // bound before this call and before every later updateAddToggle call.
            updateAddToggle();

            // For every user who reaches this branch, the standard bid and ask labels are hidden
            // and the enterprise labels and bid/ask trade buttons are shown, not only in snapshot
            // mode.
            this.findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
            
            this.findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
            
            this.findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
            
            this.findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);

        	bidButton =  this.findViewById(R.id.button_bid);
        	bidButton.setVisibility(View.VISIBLE);
        	bidButton.setOnClickListener(this);
        	
        	askButton = this.findViewById(R.id.button_ask);
        	askButton.setVisibility(View.VISIBLE);
        	askButton.setOnClickListener(this);
            
            lastLabel = (TextView) findViewById(R.id.text_view_last_label);
            
            methodText = (TextView) findViewById(R.id.text_view_method);
            lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
            // The method text starts from the login state. Logged-in users and access level 1
            // users see the real-time text, and all others see the delay text. For level 1
            // accounts, a later reply may switch it according to the quote tag.
            if (application.isLoggedIn()) {
            	// Login mode
            	methodText.setText(R.string.real_time_by_request);
            }
            else {
            	MemberInfo memberInfo = application.getAccountInfo();
                if (memberInfo == null || memberInfo.getAccessLevel() != 1) {
                	// Not enterprise snapshot mode
                	methodText.setText(R.string.delay_15_mins);
                }
                else {
                	// Enterprise snapshot mode
                	findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                	// quoteMeterText is bound only in this branch, so handleResult checks it for
                	// null before writing the quote count.
                	quoteMeterText = (TextView) findViewById(R.id.text_view_quote_meter);
                    methodText.setText(R.string.real_time_by_request);
                }
            }
            // With no symbol, both header texts are blanked, overriding whatever the block above
            // set.
            if (symbol.equals("")) {
            	methodText.setText("");
            	lastUpdateText.setText("");
            }
            nameText = (TextView) findViewById(R.id.text_view_name);
            inputText = (TextView) findViewById(R.id.text_view_input);
            inputText.setOnClickListener(this);
            lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
            riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
            lowHighText = (TextView) findViewById(R.id.text_view_low_high);
            bidPriceText = (TextView) findViewById(R.id.text_view_bid_price);
            askPriceText = (TextView) findViewById(R.id.text_view_ask_price);
            priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
            chartView = (ChartWebView) findViewById(R.id.web_view_chart);
            // The theme index from settings picks the chart background. The same index picks the
            // cell label and value colours below.
            chartView.setBackgroundColor(getResources().getColor(AppConstants.chartBackgroundColors[settings.getTheme()]));
            chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            chartView.setOnChartRangeListener(this);
            chartView.setOnTouchListener(this);
            
            quoteItems = new QuoteItemView[12];
            int[] quoteItemIds = new int[] {R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, 
                    R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9, 
                    R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12};
            // Cells are looked up in the order of the id array, so quoteItems[i] is always the
            // view quote_item_(i+1).
            for (int i=0; i<quoteItemIds.length; i++) {
                quoteItems[i] = (QuoteItemView) findViewById(quoteItemIds[i]);
                quoteItems[i].setLabelColor(getResources().getColor(AppConstants.textColors[settings.getTheme()]));
                quoteItems[i].setValueColor(getResources().getColor(AppConstants.textColors[settings.getTheme()]));
            }
            
            // quoteItemIds[4] is quote_item_5, the same id that onClick handles as the underlying
            // link.
            underlyingItemView = findViewById(quoteItemIds[4]);
            underlyingItemView.setOnClickListener(this);
            
            // With a symbol, a request keyed "0" fetches the full quote. The screen id is built
            // from the language and a "quote" suffix and passed to BaseActivity.
            if (!symbol.equals("")) {
	    		// request quote
                loadingDialog.show();
            	currentRequest = new RequestTask(this);
            	currentRequest.execute(new String[] {"0", 
            		ServiceUrls.getSnapshotQuoteUrl(application, symbol, settings.getLanguage())});
            	String screenId = AppUtils.buildLayoutKey(getApplication(), 
	                settings.getLanguage(), false, false, true) + "quote";
            	AppUtils.noOp();
	   	    	super.setScreenId(screenId);
            }
            else {
                // With no symbol, only snapshot mode sends a request. It is keyed "58" with code
                // "0", and handleResult uses its reply only for the method text, the delay markers
                // and the quote count.
                if (enterpriseSnapshotMode) {
                	// request enterprise snapshot status
                	currentRequest = new RequestTask(this);
                	currentRequest.execute(new String[] {"58", 
                    		ServiceUrls.getSnapshotQuoteUrl((MWinner) getApplication(), 
                    				"0", settings.getLanguage())});
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
        // Dismisses the code dialog if it is still showing when the activity is destroyed, so it
        // does not outlive the window.
        if (inputDialog != null && inputDialog.isShowing()) {
        	inputDialog.dismiss();
        }
    }
    
    /*
     * button click
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
	public void onClick(View view) {
        // Dispatches by view id. Any id not listed here is passed on to BaseActivity.onClick.
        switch(view.getId()) {
        case R.id.button_refresh:
            // Refresh repeats the "0" request and the screen id update for the current symbol. It
            // does nothing while no symbol is shown.
            if (!symbol.equals("")) {
                loadingDialog.show();
                currentRequest = new RequestTask(this);
                currentRequest.execute(new String[] {"0", 
                	ServiceUrls.getSnapshotQuoteUrl((MWinner) getApplication(), symbol, settings.getLanguage())});
                String screenId = AppUtils.buildLayoutKey(getApplication(), 
    	                settings.getLanguage(), false, false, true) + "quote";
                AppUtils.noOp();
    	    	super.setScreenId(screenId);
            }
            break;
        // A successful add notifies portfolio listeners, saves the portfolio and calls
        // updateAddToggle, which then disables the button because the code is now in the
        // portfolio.
        case R.id.button_add:
            // symbol must be numeric when the add button is tapped. updateAddToggle disables the
            // button when symbol is empty. A false result means the stock is already in the
            // portfolio.
            if (settings.addToPortfolio(Integer.parseInt(symbol))) {
                // add succeed
                settings.notifyPortfolioChanged();
                Toast.makeText(this, R.string.add_to_my_portfolio, 
                    Toast.LENGTH_LONG).show();
                SettingsHelper.savePortfolio(this, settings);
                
                updateAddToggle();
            }
            else {
                // stock already exists
                Toast.makeText(this, R.string.add_to_my_portfolio_fail, 
                    Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.button_news:
            // Language index 0 shows an error dialog instead of news. For other languages, news
            // opens only when a symbol is shown, and the symbol is passed as a string in the
            // bundle.
            if (settings.getLanguage() == 0) {
                // current language is English -> show support chinese only 
                super.showErrorDialog(
                    getString(R.string.support_chinese_only));
            }
            else {
                if (!symbol.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", symbol);
                    AppUtils.startActivityDirect(this, 
                        CompanyNewsListActivity.class, false, bundle);
                }
            }
            break;
        case R.id.button_info:
            // Opens the fundamentals screen with an empty bundle, and only while a symbol is
            // shown.
            if (!symbol.equals("")) {
                AppUtils.startActivityDirect(this, BasicFundamentalsActivity.class,
                    true, new Bundle());
            }
            break;
        case R.id.button_bubble_popup_cas:
        	// A tap on the tab that is already selected does nothing. Otherwise both selections
        	// flip, so exactly one of the two tab buttons stays selected, given that they start as
        	// one selected and one not.
        	if (!casButton.isSelected()) {
        		casButton.setSelected(!casButton.isSelected());
        		vcmButton.setSelected(!vcmButton.isSelected());
        		
        		casButton.setTextColor(getResources()
        				.getColor(R.color.teletext_bubble_popup_button_selected_text_color));
        		vcmButton.setTextColor(getResources()
        				.getColor(R.color.teletext_bubble_popup_button_text_color));
            	
            	casLayout.setVisibility(View.VISIBLE);
            	vcmLayout.setVisibility(View.GONE);
        	}
        	break;
        case R.id.button_bubble_popup_vcm:
        	if (!vcmButton.isSelected()) {
        		casButton.setSelected(!casButton.isSelected());
        		vcmButton.setSelected(!vcmButton.isSelected());
        		
        		casButton.setTextColor(getResources()
        				.getColor(R.color.teletext_bubble_popup_button_text_color));
        		vcmButton.setTextColor(getResources()
        				.getColor(R.color.teletext_bubble_popup_button_selected_text_color));
            	
            	casLayout.setVisibility(View.GONE);
            	vcmLayout.setVisibility(View.VISIBLE);
        	}
        	break;
        case R.id.image_view_bubble_pop_up_cas_info:
	    	// The help page URL comes from a per-language array with "Bright" appended.
	    	// LandingActivity receives it as the "message" string inside the "bundle" extra. The
	    	// VCM case below works the same way with its own array.
	    	String url = ServiceUrls.default_cash_help_url[settings.getLanguage()] + "Bright";
	    	Intent intent = new Intent(this, LandingActivity.class);
	    	Bundle b = new Bundle();
	    	b.putString("message", url);
	    	intent.putExtra("bundle", b);
	    	startActivity(intent);
        	break;
        case R.id.image_view_bubble_pop_up_vcm_info:
	    	String url2 = ServiceUrls.default_vcm_help_url[settings.getLanguage()] + "Bright";
	    	Intent intent2 = new Intent(this, LandingActivity.class);
	    	Bundle b2 = new Bundle();
	    	b2.putString("message", url2);
	    	intent2.putExtra("bundle", b2);
	    	startActivity(intent2);
        	break;
        case R.id.image_view_bubble_popup_button:
        	// Flips the icon's selected state, which decides at the end of this case whether the
        	// popup is shown. handleResult calls this case directly to open the popup
        	// automatically.
        	view.setSelected(!view.isSelected());
        	
        	// calculate layout
        	int h = mainLayout2.getHeight();
        	int h2 = emptyPopupButton.getHeight();
        	int[] location = new int[2];
        	emptyPopupButton.getLocationInWindow(location);
        	popupPosition = new PopupLayout(true, h, h2, location);
        	boolean alignLeft = popupPosition.isRightSide();
        	int h1 = popupPosition.getLineHeight();
        	int h3 = popupPosition.getTranslateBy();
        	int x = popupPosition.getAnchor()[0];
        	int y = popupPosition.getAnchor()[1];
        	// The connecting line is pinned to the parent's left edge when PopupLayout reports the
        	// right side, and to the right edge otherwise.
        	int popupLineRule = alignLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT; 
        	
        	// for setting popup layout position
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getMetrics(dm);
            
            // The display height minus mainLayout's measured height is the space above mainLayout,
            // so subtracting it turns the window-based anchor y into a y inside mainLayout. For
            // example, a display of 1920 and a layout of 1700 with anchor y 900 give y2 = 900 -
            // 220 = 680.
            int h4 = mainLayout.getMeasuredHeight();
        	int y2 = y - (dm.heightPixels-h4);
        	
        	// The line is one density unit wide in pixels (densityDpi / 160) and h1 + h3 pixels
        	// tall.
        	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) getDensityScale(), h1 + h3);
        	params1.addRule(popupLineRule);
        	popupLine.setLayoutParams(params1);
        	
        	// The popup takes half the display width. Its left edge is set one density unit left
        	// of the anchor x, and its top is the converted y2.
        	RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dm.widthPixels/2, 
        			RelativeLayout.LayoutParams.WRAP_CONTENT);
        	popupLayout.setLayoutParams(params2);
        	popupLayout.setX(x - (int) getDensityScale());
        	
        	popupLayout.setY(y2);
        	
        	// set visibility
        	popupLayout.setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
            break;
        case R.id.text_view_input:
            // The dialog is created once and reused. Entered codes come back through onCodeInput
            // on this activity.
            if (inputDialog == null) {
            	inputDialog = new StockCodeDialog(this);
            	inputDialog.setTitle(R.string.input_stock_symbol);
            	inputDialog.setListener(this);
            }
            inputDialog.show();
            break;
        case R.id.quote_item_5:
        	// Only a "W" or "C" reply with a numeric underlying sets underlyingCode, so other taps
        	// are ignored. The new QuoteActivity gets the code as a bundle string, which also
        	// turns snapshot mode off on that screen.
        	if (underlyingCode != null) {
                Bundle bundle = new Bundle();
                bundle.putString("symbol", underlyingCode);
                AppUtils.startActivityDirect(this, QuoteActivity.class, true, bundle);	
        	}
            break;
        case R.id.button_bid:
    		// Bid and ask open the same trading activity and differ only in is_buy. The symbol is
    		// passed as an int, so it must be numeric here.
    		if (!symbol.equals("")) {
    			Bundle bundle = new Bundle();
    			bundle.putInt("symbol", Integer.parseInt(symbol));
    			bundle.putBoolean("is_buy", true);
                AppUtils.startActivityDirect(this, EnterpriseActivities.tradingActivity, true, bundle);
    		}
            break;
        case R.id.button_ask:
    		if (!symbol.equals("")) {
    			Bundle bundle = new Bundle();
    			bundle.putInt("symbol", Integer.parseInt(symbol));
    			bundle.putBoolean("is_buy", false);
                AppUtils.startActivityDirect(this, EnterpriseActivities.tradingActivity, true, bundle);
    		}
            break;
        default:
            super.onClick(view);
            break;
        }
    }
    
    /**
     * input stock code selected
     * 
     * @param stock code
     * @return whether stock is valid
     */
	@Override
    public boolean onCodeInput(int code) {
    	// Resets the popup and its auto-open flags first, so that alerts for the new stock can
    	// open automatically again.
    	resetBubblePopup();
    	
		// The old symbol is kept so that a "-1" reply can restore it. The toggle is updated at
		// once for the new code, before the server has checked it.
		previousSymbol = symbol;
		symbol = (code) + "";
		updateAddToggle();
		
        loadingDialog.show();
        currentRequest = new RequestTask(this);
        currentRequest.execute(new String[] {"0", 
        	ServiceUrls.getSnapshotQuoteUrl((MWinner) getApplication(), symbol, settings.getLanguage())});
        String screenId = AppUtils.buildLayoutKey(getApplication(), 
            settings.getLanguage(), false, false, true) + "quote";
        AppUtils.noOp();
        super.setScreenId(screenId);
		
		// Always returns true. Whether the code is valid is only known when the "0" reply reaches
		// handleResult.
		return true;
    }
    
    /**
     * result xml params received
     * 
     * @param key of result
     * @param params list
     */
    @Override
    public final void handleResult(String key, List xmlParamsList) {
        // The key is the first string passed to RequestTask.execute: "58" for the status-only
        // request and "0" for a full quote. Replies with other keys are ignored.
        if (key.equals("58")) {
            // A "58" reply updates only the method text, the bid/ask delay markers and the quote
            // meter, and only for access level 1 accounts.
            if (xmlParamsList != null && xmlParamsList.size() > 0) {
            	QuoteData quoteData = (QuoteData) xmlParamsList.get(0);
            	MemberInfo memberInfo = ((MWinner) getApplication()).getAccountInfo();
                if (memberInfo != null && memberInfo.getAccessLevel() == 1) {
                    if (quoteData.getTag() != null) {
                    	// A tag ending in "R" shows the real-time text and hides both delay
                    	// markers. Any other non-null tag shows the delay text and the markers. A
                    	// null tag leaves all three unchanged.
                    	if (quoteData.getTag().endsWith("R")) {
                        	methodText.setText(R.string.real_time_by_request);	
                        	findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                        	findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                    	}
                    	else {
                        	methodText.setText(R.string.delay_15_mins);
                        	findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                        	findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                    	}
                    }
                	if (quoteMeterText != null) {
                		quoteMeterText.setText(quoteData.getQuoteCount() + "");
                	}
                }
            }
        }
        else if (key.equals("0")) {
        	// Only the first element of the list is used.
        	QuoteData quoteData = (QuoteData) xmlParamsList.get(0);
        	// A server code of "-1" means an unknown stock code. A toast is shown, the previous
        	// symbol is restored, and the previous quote stays on screen.
        	if (quoteData.getSymbol().equals("-1")) {
        		Toast.makeText((MWinner) getApplication(), R.string.incorrect_code, 
                    Toast.LENGTH_LONG).show();
        		// Only symbol and the toggle roll back. The fields keep the earlier quote, and
        		// settings are not touched, because the save step below is skipped.
        		symbol = previousSymbol;
        		updateAddToggle();
        	}
        	else if (quoteData.getSymbol().equals("-202")) {
            	// A "-202" reply hands over to BaseActivity.forceLogout and skips all screen
            	// updates.
            	super.forceLogout();
            }
        	else {
        		// The chart reloads for the accepted symbol only after ChartWebView has reported a
        		// positive size. Before that, its first onChartRangeChanged call loads the chart.
        		if (chartWidth > 0 && chartHeight > 0) {
        			onChartRangeChanged(chartWidth, chartHeight);
        		}
                // update symbol in settings
                settings.setLatestCode(Integer.parseInt(symbol));
                SettingsHelper.saveSettings(this, settings);
                AppUtils.saveRecentSymbol(this, symbol);
                
            	MemberInfo memberInfo = ((MWinner) getApplication()).getAccountInfo();
                // The account type is checked again on each reply, because all of the CAS/VCM
                // views below exist only for type 1 accounts and only when they were bound.
                if (memberInfo != null && memberInfo.getAccessLevel() == 1 && popupLayout != null) {
                    if (quoteData.getTag() != null) {
                    	if (quoteData.getTag().endsWith("R")) {
                        	methodText.setText(R.string.real_time_by_request);	
                        	findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
                        	findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                    	}
                    	else {
                        	methodText.setText(R.string.delay_15_mins);
                        	findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
                        	findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
                    	}
                    }
                	if (quoteMeterText != null) {
                		quoteMeterText.setText(quoteData.getQuoteCount() + "");
                	}

                	// The toggle icon is hidden only when both statuses are "X". Any other
                	// combination, including null values, shows it.
                	if ("X".equals(quoteData.getCasStatus()) 
                			&& "X".equals(quoteData.getVcmStatus())) {
                		popupToggleIcon.setVisibility(View.GONE);
                	}
                	else {
                		popupToggleIcon.setVisibility(View.VISIBLE);
                	}
                	
                	// Session "C" relabels the last price as the closing price and hides the
                	// auction marker. The marker is shown only when CAS status is "Y" and
                	// isCasPeriod is true; in every other case the plain last label is used.
                	if ("C".equals(quoteData.getCasSession())) {
                		lastLabel.setText(getString(R.string.closing_price));
                		auctionText.setVisibility(View.INVISIBLE);
                	}
                	else if ("Y".equals(quoteData.getCasStatus()) && quoteData.isCasPeriod()) {
                		lastLabel.setText(getString(R.string.last));
                		auctionText.setVisibility(View.VISIBLE);
                	}
                	else {
                		lastLabel.setText(getString(R.string.last));
                		auctionText.setVisibility(View.INVISIBLE);
                	}
                	
                	// popupShown limits each reply to at most one automatic opening. CAS takes
                	// precedence over the first VCM trigger, and the first trigger over the
                	// second. A second trigger can therefore open only on a later reply.
                	boolean popupShown = false;
                	// auto open CAS message
                	if ("Y".equals(quoteData.getCasStatus()) && quoteData.isCasPeriod() 
                			&& !"C".equals(quoteData.getCasSession()) 
                			&& !casAutoShown) {
                		// Marked before the popup opens, so it does not reopen for this symbol
                		// until resetBubblePopup clears the flag. The CAS tab and the first
                		// flipper page are selected, then onClick opens the popup only if it is
                		// closed.
                		casAutoShown = true;

            			casLayout.setVisibility(View.VISIBLE);
        	        	vcmLayout.setVisibility(View.GONE);
        	        	casButton.setSelected(true);
        	    		vcmButton.setSelected(false);
                		
                		casButton.setTextColor(getResources()
                				.getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                		vcmButton.setTextColor(getResources()
                				.getColor(R.color.teletext_bubble_popup_button_text_color));
                		popupFlipper.setDisplayedChild(0);
                		if (!popupToggleIcon.isSelected()) {
                			onClick(popupToggleIcon);
                		}
                		popupShown = true;
                	}
                	
                	// Both VCM auto-open checks need this current-time test and their trigger slot
                	// to be true, on top of VCM status "Y" and a session other than "C".
                	boolean upToDate = quoteData.isInVcmPeriod(AppUtils.getCurrentTime());
                	// auto open VCM message
            		if ("Y".equals(quoteData.getVcmStatus()) 
            				&& !"C".equals(quoteData.getCasSession())) {
						if (!popupShown && !vcmFirstShown && quoteData.getVcmTriggered()[0] && upToDate) {
							// Selects the VCM tab and the first flipper page, and marks dot 1 as
							// current to match child 0.
							vcmFirstShown = true;
							casLayout.setVisibility(View.GONE);
        					vcmLayout.setVisibility(View.VISIBLE);
                        	casButton.setSelected(false);
                    		vcmButton.setSelected(true);
        					
                    		casButton.setTextColor(getResources()
                    				.getColor(R.color.teletext_bubble_popup_button_text_color));
                    		vcmButton.setTextColor(getResources()
                    				.getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                    		popupFlipper.setDisplayedChild(0);
                    		pageDot1.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                    		pageDot2.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot));
        					if (!popupToggleIcon.isSelected()) {
        						onClick(popupToggleIcon);
        					}
        					popupShown = true;
        				}
                		if (!popupShown && !vcmSecondShown && quoteData.getVcmTriggered()[1] && upToDate) {
        					vcmSecondShown = true;
        					casLayout.setVisibility(View.GONE);
        					vcmLayout.setVisibility(View.VISIBLE);
        					casButton.setSelected(false);
                    		vcmButton.setSelected(true);
        					
                    		casButton.setTextColor(getResources()
                    				.getColor(R.color.teletext_bubble_popup_button_text_color));
                    		vcmButton.setTextColor(getResources()
                    				.getColor(R.color.teletext_bubble_popup_button_selected_text_color));
                    		popupFlipper.setDisplayedChild(0);
                    		pageDot1.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                    		pageDot2.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot));
        					if (!popupToggleIcon.isSelected()) {
        						onClick(popupToggleIcon);
        					}
        				}
					}
                    
                	// Both tab buttons are shown by default. The final else below hides them when
                	// the VCM status is neither "Y" nor "N".
                	casButton.setVisibility(View.VISIBLE);
                	vcmButton.setVisibility(View.VISIBLE);
                	if ("Y".equals(quoteData.getVcmStatus())) {
                		// With no first trigger, the panel shows the no-trigger message and leaves
                		// the fields and page dots as they were.
                		if (!quoteData.getVcmTriggered()[0]) {
                    		vcmMessage.setVisibility(View.VISIBLE);
                    		vcmMessage.setText(R.string.teletext_bubble_popup_no_trigger_text);
                		}
                		else {
                    		vcmMessage.setVisibility(View.GONE);
                    		if (quoteData.getVcmTriggered()[0]) {
                    			// Ref Price
                    			float f = 0f;
                    			try {
                    				f = Float.parseFloat(quoteData.getVcmRefPrices()[0]);
                    			}
                    			catch (Exception e) {
                    			}
                    			if (Float.compare(f, 0f) == 0) {
                    				vcmRefPrice.setText("");
                    			}
                    			else {
                                    vcmRefPrice.setText(AppUtils.
                                    		formatPrice(quoteData.getVcmRefPrices()[0]));	
                    			}
                    			// Price Limit
                    			float f1 = 0f, f2 = 0f;
                    			try {
                    				f1 = Float.parseFloat(quoteData.getVcmLowerLimits()[0]);
                    				f2 = Float.parseFloat(quoteData.getVcmUpperLimits()[0]);
                    			}
                    			catch (Exception e) {
                    			}
                    			// The limit is blanked only when both bounds are zero or fail to
                    			// parse. If either bound is non-zero, both are formatted and
                    			// joined with "-".
                    			if (Float.compare(f1, 0f) == 0 && Float.compare(f2, 0f) == 0) {
                        			vcmPriceLimit.setText("");	
                    			}
                    			else {
                                    vcmPriceLimit.setText(AppUtils.
                                    		formatPrice(quoteData.getVcmLowerLimits()[0]) + "-" + 
                                    		AppUtils.formatPrice(quoteData.getVcmUpperLimits()[0]));
                    			}
                    			// Cooling period
                    			try {
                                	// Times are split on spaces and the second part is shown, so a
                                	// value such as "d 10:15:00" shows "10:15:00". When a value
                                	// has no space, index 1 throws, and the catch shows the full
                                	// start and end strings joined by "-".
                                	vcmCoolingPeriod.setText(quoteData.getVcmStartTimes()[0].split(" ")[1] + "-" 
                                    		+ quoteData.getVcmEndTimes()[0].split(" ")[1]);	
                    			}
                    			catch (Exception e) {
                    				vcmCoolingPeriod.setText(quoteData.getVcmStartTimes()[0] + "-" 
                                    		+ quoteData.getVcmEndTimes()[0]);
                    			}
                    		}
                    		// A second trigger makes both page dots visible, which is what lets
                    		// onTouch page the flipper. Without it, the dots are made invisible
                    		// and onTouch treats the flipper as a single page.
                    		if (quoteData.getVcmTriggered()[1]) {
                    			pageDot1.setVisibility(View.VISIBLE);
                    			pageDot2.setVisibility(View.VISIBLE);
                        	    // Ref Price
                    			float f = 0f;
                    			try {
                    				f = Float.parseFloat(quoteData.getVcmRefPrices()[1]);
                    			}
                    			catch (Exception e) {
                    			}
                    			if (Float.compare(f, 0f) == 0) {
                    				vcmRefPrice2.setText("");
                    			}
                    			else {
                                    vcmRefPrice2.setText(AppUtils.
                                    		formatPrice(quoteData.getVcmRefPrices()[1]));	
                    			}
                    			// Price Limit
                    			float f1 = 0f, f2 = 0f;
                    			try {
                    				f1 = Float.parseFloat(quoteData.getVcmLowerLimits()[1]);
                    				f2 = Float.parseFloat(quoteData.getVcmUpperLimits()[1]);
                    			}
                    			catch (Exception e) {
                    			}
                    			if (Float.compare(f1, 0f) == 0 && Float.compare(f2, 0f) == 0) {
                        			vcmPriceLimit2.setText("");	
                    			}
                    			else {
                                    vcmPriceLimit2.setText(AppUtils.
                                    		formatPrice(quoteData.getVcmLowerLimits()[1]) + "-" + 
                                    		AppUtils.formatPrice(quoteData.getVcmUpperLimits()[1]));
                    			}
                    			// Cooling period
                    			try {
                                	vcmCoolingPeriod2.setText(quoteData.getVcmStartTimes()[1].split(" ")[1] + "-" 
                                    		+ quoteData.getVcmEndTimes()[1].split(" ")[1]);	
                    			}
                    			catch (Exception e) {
                    				vcmCoolingPeriod2.setText(quoteData.getVcmStartTimes()[1] + "-" 
                                    		+ quoteData.getVcmEndTimes()[1]);
                    			}
                    		}
                    		else {
                    			pageDot1.setVisibility(View.INVISIBLE);
                    			pageDot2.setVisibility(View.INVISIBLE);
                    		}
                		}
            		}
                	else if ("N".equals(quoteData.getVcmStatus())) {
                		vcmMessage.setVisibility(View.VISIBLE);
                		vcmMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
            		}
                	else {
                		vcmMessage.setVisibility(View.VISIBLE);
                		vcmMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
                		casButton.setVisibility(View.INVISIBLE);
                		vcmButton.setVisibility(View.INVISIBLE);
            		}
                	
                	// The CAS fields are filled when the status is "Y" and either the session is
                	// "C" or isCasPeriod is true. With status "Y" outside those cases, only the
                	// start-time message is shown.
                	if ("Y".equals(quoteData.getCasStatus())) {
                		if ("C".equals(quoteData.getCasSession())
                				|| quoteData.isCasPeriod()) {
                    		casMessage.setVisibility(View.GONE);
                    		// IEP / IEV
                			float f = 0f;
                			try {
                				f = Float.parseFloat(quoteData.getIep());
                			}
                			catch (Exception e) {
                			}
                			// A zero or unparsable IEP blanks the line. Otherwise the formatted
                			// IEP and the formatted IEV are joined with "/".
                			if (Float.compare(f, 0f) == 0) {
                        		iepIevText.setText("");
                			}
                			else {
                				settings.getLanguage();
                        		iepIevText.setText(AppUtils.formatPrice(quoteData.getIep()) + "/" + 
                                        AppUtils.formatVolume(quoteData.getIev(), QuoteActivity.this));
                			}
                    		// Ref Price
                			float f2 = 0f;
                			try {
                				f2 = Float.parseFloat(quoteData.getCasRefPrice());
                			}
                			catch (Exception e) {
                			}
                			if (Float.compare(f2, 0f) == 0) {
                				casRefPrice.setText("");
                			}
                			else {
                                casRefPrice.setText(AppUtils.formatPrice(quoteData.getCasRefPrice()));	
                			}
                			// Price Limit
                			float f3 = 0f, f4 = 0f;
                			try {
                				f3 = Float.parseFloat(quoteData.getCasLowerLimit());
                				f4 = Float.parseFloat(quoteData.getCasUpperLimit());
                			}
                			catch (Exception e) {
                			}
                			if (Float.compare(f3, 0f) == 0 && Float.compare(f4, 0f) == 0) {
                    			casPriceLimit.setText("");	
                			}
                			else {
                                casPriceLimit.setText(AppUtils.formatPrice(quoteData.getCasLowerLimit()) + "-" + 
                                		AppUtils.formatPrice(quoteData.getCasUpperLimit()));
                			}
                			// Imbalance
                			float f5 = 0f;
                			try {
                				f5 = Float.parseFloat(quoteData.getImbalance());
                			}
                			catch (Exception e) {
                			}
                			// Unlike the other fields, a zero or unparsable imbalance shows "0"
                			// instead of a blank.
                			if (Float.compare(f5, 0f) == 0) {
                				casImbalance.setText("0");
                			}
                			else {
                				settings.getLanguage();
                                casImbalance.setText(AppUtils.formatVolume(quoteData.getImbalance(), this));
                			}
                			// Imbalance Side
                			if ("N".equals(quoteData.getImbalanceSide())) {
                				casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
                			}
                			else if ("B".equals(quoteData.getImbalanceSide())) {
                				casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
                			}
                			else if ("S".equals(quoteData.getImbalanceSide())) {
                				casImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
                			}
                			else {
                				casImbalanceSide.setText("");
                			}
                		}
                		else {
                    		casMessage.setVisibility(View.VISIBLE);
                    		casMessage.setText(R.string.teletext_bubble_popup_start_time_text);
                		}
                	}
                	else if ("N".equals(quoteData.getCasStatus())) {
                		casMessage.setVisibility(View.VISIBLE);
                		casMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
            		}
                	else {
                		casMessage.setVisibility(View.VISIBLE);
                		casMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
            		}
                }
                    
            	// Cleared on every accepted reply, so a stock reply leaves the underlying tap
            	// inactive. The "W" and "C" branches below set it again when the underlying is
            	// numeric.
            	underlyingCode = null;
                
                lastUpdateText.setText(quoteData.getLastUpdate());
                nameText.setText(quoteData.getName());
                // The name and the code from the reply are shown, with ".HK" appended to the code.
                inputText.setText(quoteData.getSymbol() + ".HK");
                // Price
                lastPriceText.setText(quoteData.getLastPrice());
                float value = 0;
                String quoteDataValue2 = quoteData.getChangePercent();
                // An empty percent shows "N/A" without "%". For example, sign "+", change "0.5"
                // and percent "1.2" give "+0.5(+1.2%)", while an empty percent gives "+0.5(+N/A)".
                String quoteDataValue3 = quoteDataValue2.equals("") ? "N/A" : quoteDataValue2 + "%";
                riseDropText.setText(quoteData.getSign() + quoteData.getChange() + 
                    "(" + quoteData.getSign() + quoteDataValue3 + ")");
                lowHighText.setText(quoteData.getLow() + "-" + quoteData.getHigh());
                bidPriceText.setText(quoteData.getBidPrice());
                askPriceText.setText(quoteData.getAskPrice());
                // The sign of getChangeValue picks the arrow and the colour. Positive uses the up
                // arrays indexed by theme and the up/down colour setting, negative uses the down
                // arrays, and zero removes the arrow and uses the unchanged colour.
                if (quoteData.getChangeValue() > value) {
            		// rise
            		priceArrow.setImageResource(AppConstants.
                    		UP_ARROW_ICONS[settings.getUpDownColor()]);
            		lastPriceText.setTextColor(getResources().getColor(AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            		riseDropText.setTextColor(getResources().getColor(AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            	}
            	else if (quoteData.getChangeValue() < value) {
            		// drop
            		priceArrow.setImageResource(AppConstants.
                    		DOWN_ARROW_ICONS[settings.getUpDownColor()]);
            		lastPriceText.setTextColor(getResources().getColor(AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            		riseDropText.setTextColor(getResources().getColor(AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
            	}
            	else {
            		priceArrow.setImageDrawable(null);
            		lastPriceText.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
            		riseDropText.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
            	}
                // For "W" and "C" securities, cell 11 is coloured by checking the moneyness text's
                // suffix against the itm, otm and atm strings of the current locale. Any other
                // suffix gets the plain text colour, and other security types only reset it for
                // "S".
                if (quoteData.getSecurityType().equals("S")) {
                	// stock
                	quoteItems[11].setValueColor(getResources().
            				getColor(AppConstants.textColors[settings.getTheme()]));
                }
                else if (quoteData.getSecurityType().equals("W")) {
                	// warrants
                	if (quoteData.getMoneyness().endsWith(getString(R.string.itm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                	}
                	else if (quoteData.getMoneyness().endsWith(getString(R.string.otm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                	}
                	else if (quoteData.getMoneyness().endsWith(getString(R.string.atm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
                	}
                	else {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.textColors[settings.getTheme()]));
                	}
                }
                else if (quoteData.getSecurityType().equals("C")) {
                	// call bear
                	if (quoteData.getMoneyness().endsWith(getString(R.string.itm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                	}
                	else if (quoteData.getMoneyness().endsWith(getString(R.string.otm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
                	}
                	else if (quoteData.getMoneyness().endsWith(getString(R.string.atm))) {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
                	}
                	else {
                		quoteItems[11].setValueColor(getResources().
                				getColor(AppConstants.textColors[settings.getTheme()]));
                	}
                }
                
            	// Labels and values are rewritten only for types "S", "W" and "C". For any other
            	// type, the cells keep what the previous reply put there.
            	if (quoteData.getSecurityType().equals("S")) {
                	// stock			
                    quoteItems[0].setLabel(getString(R.string.open));
                    quoteItems[0].setValue(quoteData.getOpen());
                    // prev close
                    quoteItems[1].setLabel(getString(R.string.prev_close));
                    quoteItems[1].setValue(quoteData.getPrevClose());
                    // volume
                    quoteItems[2].setLabel(getString(R.string.volume));
                    quoteItems[2].setValue(quoteData.getVolume());
                    // turnover
                    quoteItems[3].setLabel(getString(R.string.turnover));
                    quoteItems[3].setValue(quoteData.getTurnover());
                    // eps
                    quoteItems[4].setLabel(getString(R.string.eps));
                    quoteItems[4].setValue(quoteData.getEps());
                    // Resets cell 4 to the plain colour, so the blue underlying colour from an
                    // earlier warrant does not carry over.
                    quoteItems[4].setValueColor(getResources().
                    		getColor(AppConstants.textColors[settings.getTheme()]));
                    // p/e
                    quoteItems[5].setLabel(getString(R.string.pe));
                    quoteItems[5].setValue(quoteData.getPe());
                    // yield
                    quoteItems[6].setLabel(getString(R.string.yield));
                    quoteItems[6].setValue(quoteData.getYield());
                    // div payout
                    quoteItems[7].setLabel(getString(R.string.div_payout));
                    quoteItems[7].setValue(quoteData.getDivPayout());
                    // market cap
                    quoteItems[8].setLabel(getString(R.string.market_cap));
                    quoteItems[8].setValue(quoteData.getMarketCap());
                    // lot size
                    quoteItems[9].setLabel(getString(R.string.lot_size));
                    quoteItems[9].setValue(quoteData.getLotSize());
                    // 52 wk lo
                    quoteItems[10].setLabel(getString(R.string._52_week_lo));
                    quoteItems[10].setValue(quoteData.getYearLow());
                    // 52 wk hi
                    quoteItems[11].setLabel(getString(R.string._52_week_hi));
                    quoteItems[11].setValue(quoteData.getYearHigh());
                }
                else if (quoteData.getSecurityType().equals("W")) {
                	// warrants
                    quoteItems[0].setLabel(getString(R.string.open));
                    quoteItems[0].setValue(quoteData.getOpen());
                    // prev close
                    quoteItems[1].setLabel(getString(R.string.prev_close));
                    quoteItems[1].setValue(quoteData.getPrevClose());
                    // volume
                    quoteItems[2].setLabel(getString(R.string.volume));
                    quoteItems[2].setValue(quoteData.getVolume());
                    // turnover
                    quoteItems[3].setLabel(getString(R.string.turnover));
                    quoteItems[3].setValue(quoteData.getTurnover());
                    // underlying
                    quoteItems[4].setLabel(getString(R.string.underlying));
                    quoteItems[4].setValue(quoteData.getUnderlying());
                    try {
                    	// Parsing to int and back normalises the code; for example, "00700"
                    	// becomes "700". A non-numeric underlying leaves underlyingCode null and
                    	// the cell in plain colour.
                    	underlyingCode = Integer.parseInt(quoteData.getUnderlying()) + "";
                    	quoteItems[4].setValueColor(getResources().
                        		getColor(R.color.underlying_blue_color));
                    }
                    catch (NumberFormatException e) {
                    	quoteItems[4].setValueColor(getResources().
                        		getColor(AppConstants.textColors[settings.getTheme()]));
                    }
                    // premium
                    quoteItems[5].setLabel(getString(R.string.premium));
                    quoteItems[5].setValue(quoteData.getPremium());
                    // eff. gearing
                    quoteItems[6].setLabel(getString(R.string.eff_gearing));
                    quoteItems[6].setValue(quoteData.getEffGearing());
                    // imp. volatility
                    quoteItems[7].setLabel(getString(R.string.imp_volatility));
                    quoteItems[7].setValue(quoteData.getImpliedVolatility());
                    // delta
                    quoteItems[8].setLabel(getString(R.string.delta));
                    quoteItems[8].setValue(quoteData.getDelta());
                    // strike
                    quoteItems[9].setLabel(getString(R.string.strike));
                    quoteItems[9].setValue(quoteData.getStrike());
                    // remaining days
                    quoteItems[10].setLabel(getString(R.string.remaining_days));
                    quoteItems[10].setValue(quoteData.getRemainingDays());
                    // moneyness
                    quoteItems[11].setLabel(getString(R.string.moneyness));
                    quoteItems[11].setValue(quoteData.getMoneyness());
                }
                else if (quoteData.getSecurityType().equals("C")) {
                	// call bear
                    quoteItems[0].setLabel(getString(R.string.open));
                    quoteItems[0].setValue(quoteData.getOpen());
                    // prev close
                    quoteItems[1].setLabel(getString(R.string.prev_close));
                    quoteItems[1].setValue(quoteData.getPrevClose());
                    // volume
                    quoteItems[2].setLabel(getString(R.string.volume));
                    quoteItems[2].setValue(quoteData.getVolume());
                    // turnover
                    quoteItems[3].setLabel(getString(R.string.turnover));
                    quoteItems[3].setValue(quoteData.getTurnover());
                    // underlying
                    quoteItems[4].setLabel(getString(R.string.underlying));
                    quoteItems[4].setValue(quoteData.getUnderlying());
                    try {
                    	// Same normalisation and colour choice as in the warrant branch.
                    	underlyingCode = Integer.parseInt(quoteData.getUnderlying()) + "";
                    	quoteItems[4].setValueColor(getResources().
                        		getColor(R.color.underlying_blue_color));
                    }
                    catch (NumberFormatException e) {
                    	quoteItems[4].setValueColor(getResources().
                        		getColor(AppConstants.textColors[settings.getTheme()]));
                    }
                    // premium
                    quoteItems[5].setLabel(getString(R.string.premium));
                    quoteItems[5].setValue(quoteData.getPremium());
                    // gearing
                    quoteItems[6].setLabel(getString(R.string.gearing));
                    quoteItems[6].setValue(quoteData.getGearing());
                    // strike
                    quoteItems[7].setLabel(getString(R.string.strike));
                    quoteItems[7].setValue(quoteData.getStrike());
                    // call price
                    quoteItems[8].setLabel(getString(R.string.call_price));
                    quoteItems[8].setValue(quoteData.getCallPrice());
                    // spot vs call
                    quoteItems[9].setLabel(getString(R.string.spot_vs_call));
                    quoteItems[9].setValue(quoteData.getSpotVsCall());
                    // remaining days
                    quoteItems[10].setLabel(getString(R.string.remaining_days));
                    quoteItems[10].setValue(quoteData.getRemainingDays());
                    // moneyness
                    quoteItems[11].setLabel(getString(R.string.moneyness));
                    quoteItems[11].setValue(quoteData.getMoneyness());
                }
                
                // suspension
                if (quoteData.isSuspended()) {
                	super.showErrorDialog(
                			getString(R.string.suspension));
                }
    		}
        }
    }
    
	/*
	 * set chart range for fit HTML IMG tag
	 */
	@Override
    public final void onChartRangeChanged(int chartWidth, int chartHeight) {
    	// Stores the size so that handleResult and the snapshot chart-tap reset can reload the
    	// chart later.
    	this.chartWidth = chartWidth;
    	this.chartHeight = chartHeight;
    	
    	boolean loginChart = ((MWinner) getApplication()).isLoggedIn();
		// With no symbol, the bundled default image is drawn at the reported size on a white page
		// with no margin. With a symbol, the size goes into getHkChartUrl together with the login
		// state, language and theme instead of into the img attributes.
		if (symbol.equals("")) {
			// set default chart
        	chartView.loadDataWithBaseURL(null, 
            	"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\">" + 
    			"<img height=\"" + this.chartHeight + "\" width=\"" + this.chartWidth + 
    			"\" src=\"file:///android_asset/default_chart.png\"/></body></html>", 
        		"text/html", "utf-8", null);
		}
		else {
			chartView.loadDataWithBaseURL(null, 
            	"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\">" + 
    			"<img src=\"" + ServiceUrls.getHkChartUrl((MWinner) getApplication(), 
    					symbol, loginChart, settings.getLanguage(), settings.getTheme(), this.chartWidth, this.chartHeight) + 
    			"\"/></body></html>", 
        		"text/html", "utf-8", null);	
		}
    }

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
        switch(view.getId()) {
        case R.id.web_view_chart:
        	// Only an up event with a symbol shown opens StockChartActivity. sym captures the code
        	// before snapshot mode clears symbol. The method returns false, so the WebView still
        	// handles the event.
        	if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        		if (!symbol.equals("")) {
        			String sym = symbol;
            		// In snapshot mode, leaving for the chart also blanks the quote. symbol is
            		// cleared first, so updateAddToggle disables the add button and
            		// onChartRangeChanged loads the default image.
            		if (enterpriseSnapshotMode) {
            			symbol = "";

            			// clear all UI
            			methodText.setText("");
            			lastUpdateText.setText("");
            			updateAddToggle();

            			resetBubblePopup();
            			
            			popupToggleIcon.setVisibility(View.GONE);
            			auctionText.setVisibility(View.INVISIBLE);
            			
            			findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
            	    	findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);

                    	priceArrow.setImageDrawable(null);
                        nameText.setText("");
                        inputText.setText("");
                        lastPriceText.setText("");
                        riseDropText.setText("");
                        lowHighText.setText("");
                        bidPriceText.setText("");
                        askPriceText.setText("");
                        quoteItems[0].setLabel("");
                        quoteItems[0].setValue("");
                        // prev close
                        quoteItems[1].setLabel("");
                        quoteItems[1].setValue("");
                        // volume
                        quoteItems[2].setLabel("");
                        quoteItems[2].setValue("");
                        // turnover
                        quoteItems[3].setLabel("");
                        quoteItems[3].setValue("");
                        // eps
                        quoteItems[4].setLabel("");
                        quoteItems[4].setValue("");
                        quoteItems[4].setValueColor(getResources().
                        		getColor(AppConstants.textColors[settings.getTheme()]));
                        // p/e
                        quoteItems[5].setLabel("");
                        quoteItems[5].setValue("");
                        // yield
                        quoteItems[6].setLabel("");
                        quoteItems[6].setValue("");
                        // div payout
                        quoteItems[7].setLabel("");
                        quoteItems[7].setValue("");
                        // market cap
                        quoteItems[8].setLabel("");
                        quoteItems[8].setValue("");
                        // lot size
                        quoteItems[9].setLabel("");
                        quoteItems[9].setValue("");
                        // 52 wk lo
                        quoteItems[10].setLabel("");
                        quoteItems[10].setValue("");
                        // 52 wk hi
                        quoteItems[11].setLabel("");
                        quoteItems[11].setValue("");
            			
            			// Redraws the chart as the default image for the now empty symbol, but
            			// only once a size has been reported.
            			if (chartWidth > 0 && chartHeight > 0) {
            				onChartRangeChanged(chartWidth, chartHeight);
            			}
            		}
        			Bundle bundle = new Bundle();
        			bundle.putString("symbol", sym);
        			AppUtils.startActivityDirect(this, 
        					StockChartActivity.class, false, bundle);
        		}
        	}
        	return (false);
        case R.id.view_flipper_bubble_popup_vcm:
        	// check at least one page
        	if (pageDot1.getVisibility() != View.INVISIBLE) {
        		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = motionEvent.getX();
                    // The down event is consumed so the flipper keeps receiving the matching up
                    // event.
                    return (true);
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = motionEvent.getX();
                    // A rightward swipe goes to the previous page unless child 0 is already shown.
                    // A leftward swipe goes to the next page unless child 1 is already shown.
                    // Travel of 100 or less is consumed without paging.
                    if (touchUpX - touchDownX > MIN_MOVING_DISTANCE) {
                    	if (popupFlipper.getDisplayedChild() != 0) {
                            popupFlipper.setInAnimation(slideInPrevAnim);
                            popupFlipper.setOutAnimation(slideOutPrevAnim);
                    		pageDot1.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                    		pageDot2.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot));
                        	popupFlipper.showPrevious();	
                    	}
                        return (true);
                    }
                    else if (touchDownX - touchUpX > MIN_MOVING_DISTANCE) {
                    	if (popupFlipper.getDisplayedChild() != 1) {
                            popupFlipper.setInAnimation(slideInNextAnim);
                            popupFlipper.setOutAnimation(slideOutNextAnim);
                    		pageDot1.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot));
                    		pageDot2.setImageDrawable(getResources().
                    				getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
                        	popupFlipper.showNext();	
                    	}
                        return (true);
                    }
                    return (true);
                }
        	}
        	else {
        		return (true);	
        	}
            // Other actions, such as moves, are not consumed.
            return (false);
        default:
        	break;
        }
        return (false);
    }
    
    /**
     * reset position and visibility of bubble popup
     */
    private void resetBubblePopup() {
    	// Both checks guard views that are bound only in snapshot mode. The auto-open flags are
    	// cleared only when the popup exists.
    	if (popupToggleIcon != null) {
    		popupToggleIcon.setSelected(false);
    	}
    	if (popupLayout != null) {
        	// Restores the default state: CAS tab selected, first flipper page with dot 1 marked
        	// as current, and the popup hidden.
        	casLayout.setVisibility(View.VISIBLE);
        	vcmLayout.setVisibility(View.GONE);
    		casButton.setSelected(true);
    		vcmButton.setSelected(false);
    		popupFlipper.setDisplayedChild(0);
    		pageDot1.setImageDrawable(getResources().
    				getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
    		pageDot2.setImageDrawable(getResources().
    				getDrawable(R.drawable.teletext_bubble_popup_dot));
    		popupLayout.setVisibility(View.GONE);
    		// clear shown state
        	casAutoShown = false;
        	vcmFirstShown = false;
        	vcmSecondShown = false;
    	}
    }
    
    /**
     * set if symbol is added
     */
    private void updateAddToggle() {
    	// An empty symbol or a code already in the portfolio leaves the button checked, disabled
    	// and without a listener. The empty test comes first, so parseInt never sees "". Otherwise
    	// the button is unchecked, enabled and routed to onClick.
    	if (symbol.equals("") || settings.getPortfolio().contains(Integer.parseInt(symbol))) {
    		addToggle.setChecked(true);
        	addToggle.setEnabled(false);
    		addToggle.setOnClickListener(null);
    	}
    	else {
    		addToggle.setChecked(false);
        	addToggle.setEnabled(true);
    		addToggle.setOnClickListener(this);
    	}
    }
    
    /**
     * calculate pixel by pixel density
     * 
     * @return converted result
     */
    private float getDensityScale() {
    	// Divides densityDpi by DENSITY_DEFAULT (160) to get pixels per density unit; for example,
    	// 480 dpi gives 3.0.
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpi = metrics.densityDpi;
        return 1f * dpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
