/*
 * Shows pushed stock quotes on five tabbed pages (quote, bid/ask, dual quote, teletext, brokers),
 * plus a CAS/VCM information pop-up for each displayed stock. onResume creates a StockPushClient,
 * registers this activity as its listener and connects. onPause detaches the listener, disconnects
 * and drops the client. Pushed snapshots arrive in onStockUpdate, which appends them to parallel
 * buffer lists under dataLock. Tab selection swaps the page view in the container and rebinds the
 * pop-up views. onTabChanged and onCodeInput move feed subscriptions between symbols and data
 * kinds. Pop-up state is kept in two-element arrays, one slot per pop-up; slot 1 belongs to the
 * dual page's second stock.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.valletro.android.QuoteListener;
import com.valletro.android.SettingsHelper;
import com.valletro.android.StockPushClient;
import com.valletro.android.bs.R;
import com.valletro.android.model.BondQuote;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;
import com.valletro.android.view.BidAskView;
import com.valletro.android.view.DemoView;
import com.valletro.android.view.DualQuoteView;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.android.view.TeletextBrokersView;
import com.valletro.android.view.TeletextPageView;
import com.valletro.android.view.TeletextQuoteView;
import com.valletro.android.view.TeletextTabBar;
import com.valletro.android.view.TeletextTabListener;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class TeletextActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, OnChartRangeListener,
		TeletextTabListener, OnCodeInputListener, QuoteListener {

	/**
	 * Each slot has a two-page flipper inside its VCM pane. onTouch swipes it, and
	 * page1Dots/page2Dots show which page is current.
	 */
	ViewFlipper[] popupFlippers = new ViewFlipper[2];
	/**
	 * Once-per-session flags that stop updateBubblePopup from reopening a pop-up on every update.
	 * They cover CAS, the first VCM trigger and the second VCM trigger in turn, and
	 * resetBubblePopups clears them.
	 */
	boolean[] casAutoShown = new boolean[2];
	boolean[] vcmAutoShown = new boolean[2];
	boolean[] vcmAutoShownAlt = new boolean[2];

	/**
	 * Its measured height is subtracted from the screen height to turn a bubble anchor's screen Y
	 * into a Y inside this layout.
	 */
	private RelativeLayout mainLayout;
	// Stock Feed
	StockPushClient quoteFeed;

	/**
	 * Loaded once in onCreate and handed to the teletext and brokers views when they are first
	 * built.
	 */
	HashMap brokerNames;

	private boolean first = true;

	/**
	 * Last chart size passed to onChartRangeChanged. Both stay 0 until the first call, so the
	 * refresh button does nothing before a size is known.
	 */
	private int rangeStart;

	private int rangeEnd;

	QuoteData stockQuoteMain;
	QueueData stockDetailA;
	QueueData stockDetailB;
	TradeRecordData tradeSummaryA;
	/**
	 * Broker queues that are pushed back into the teletext or brokers view, marked as updated,
	 * when broker-name display is toggled.
	 */
	BondQuote brokerBidQueue;
	BondQuote brokerAskQueue;

	QuoteData stockQuoteExtra;

	// Bubble Pop-up
	private LinearLayout[] bubblePopupRoot = new LinearLayout[2];
	/**
	 * Touch-down and touch-up X positions of a flipper gesture, compared in onTouch to detect a
	 * swipe.
	 */
	private float touchDownX;
	private float touchUpX;
	private Animation slideInNext;
	private Animation slideOutNext;

	private Animation slideInPrevious;
	private Animation slideOutPrevious;
	/**
	 * Placement data for the pop-up that is opening, taken from the current page in onClick.
	 */
	private PopupLayout bubbleInfo;

	/**
	 * Removing any pending tip runnable before posting leaves only one queued run per connection.
	 */
	@Override
	public final void onConnected() {
		tipHandler.removeCallbacks(tipRunnable);
		tipHandler.post(tipRunnable);
	}

	@Override
	public final void handleResult(final String s, final List list) {

	}

	@Override
	public final void onDisconnected() {
		// The client is held in a local so that the UI-thread clear below nulls quoteFeed only if
		// it still holds this client. If onResume has installed a new client in the meantime, the
		// new one is kept.
		final StockPushClient feed = quoteFeed;
		if (feed != null) {
			feed.disconnect();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (quoteFeed == feed) {
						quoteFeed = null;
					}
				}
			});
			System.gc();
		}
		// Releasing quote data runs on the UI thread, and a reset is scheduled 3000 ms later.
		// Removing the pending reset first means repeated disconnects restart the delay instead of
		// stacking resets.
		runOnUiThread(new ReleaseQuoteRunnable(this));
		resetHandler.removeCallbacks(resetRunnable);
		resetHandler.postDelayed(resetRunnable, 3000L);
	}

	/**
	 * Per-slot pop-up widgets, looked up again from the layout on every real tab switch in
	 * onTabSelected.
	 */
	LinearLayout[] casLayouts = new LinearLayout[2];
	LinearLayout[] vcmLayouts = new LinearLayout[2];
	private LinearLayout[] buttonLayouts = new LinearLayout[2];
	ImageView[] page1Dots = new ImageView[2];
	ImageView[] page2Dots = new ImageView[2];
	private ImageView[] casInfoIcons = new ImageView[2];
	private ImageView[] vcmInfoIcons = new ImageView[2];
	private View[] popupLines = new View[2];

	TextView[] casMessageViews = new TextView[2];
	TextView[] casIepViews = new TextView[2];
	TextView[] casRefPriceViews = new TextView[2];
	TextView[] casPriceLimitViews = new TextView[2];
	TextView[] casImbalanceViews = new TextView[2];
	TextView[] casImbalanceSideViews = new TextView[2];
	TextView[] vcmMessageViews = new TextView[2];
	TextView[] vcmRefPriceViews = new TextView[2];
	TextView[] vcmPriceLimitViews = new TextView[2];
	TextView[] vcmCoolingViews = new TextView[2];
	TextView[] vcmRefPrice2Views = new TextView[2];
	TextView[] vcmPriceLimit2Views = new TextView[2];
	TextView[] vcmCooling2Views = new TextView[2];
	Button[] casButtons = new Button[2];
	Button[] vcmButtons = new Button[2];
	private FrameLayout containerLayout;
	TeletextQuoteView quoteView;
	BidAskView bidAskView;
	DualQuoteView dualQuoteView;
	TeletextPageView teletextView;
	TeletextBrokersView brokersView;

	private DemoView demoView;
	private StockCodeDialog symbolInputDialog;
	/**
	 * Set from the input field's tag when the symbol dialog opens. It decides whether onCodeInput
	 * replaces the second symbol or the primary one.
	 */
	private boolean dualMode = false;
	ToggleButton drawerToggle;
	TeletextTabBar tabBar;
	MemberInfo userStatus;
	/**
	 * Starts at Integer.MIN_VALUE.
	 */
	int pendingTab = Integer.MIN_VALUE;

	QueueData streamQuoteA;
	QueueData streamQuoteB;
	TradeRecordData streamSummary;

	/**
	 * Defaults for the primary and second symbols, used until onCreate replaces them.
	 * previousSymbol holds the code being replaced so its subscriptions can be dropped.
	 */
	String symbolCode = "1";
	private String secondSymbol = "388";
	String previousSymbol = "1";

	/**
	 * Starts at -1, so the first onTabSelected call always counts as a change and builds a page.
	 */
	int currentTab = -1;

	Handler drawerHandler = new Handler();
	Runnable drawerRunnable = new DrawerToggleRunnable(this);
	/**
	 * Parallel buffers filled by onStockUpdate. Entries at the same position come from the same
	 * update, and entries may be null when a map lacks the code. The "second" lists follow the
	 * same layout for secondSymbol.
	 */
	List quoteRecords = new Vector();
	List quoteListA = new Vector();
	List quoteListB = new Vector();
	List statusRecords = new Vector();
	List bidRecords = new Vector();
	List askRecords = new Vector();

	List secondQuoteRecords = new Vector();
	List secondListA = new Vector();
	List secondListB = new Vector();
	List secondStatusRecords = new Vector();

	/**
	 * Guards the buffer lists above. Any code reading or clearing them must also synchronize on
	 * this object.
	 */
	final Object dataLock = new Object();
	Handler refreshHandler = new Handler();
	Runnable refreshRunnable = new TeletextRefreshRunnable(this);

	private Handler tipHandler = new Handler();
	private Runnable tipRunnable = new TipHideRunnable(this);

	private Handler resetHandler = new Handler();
	private Runnable resetRunnable = new ResetRunnable(this);

	/**
	 * Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
	 * activity is in the foreground.
	 */
	private BroadcastReceiver brokerUpdateReceiver = new BrokerUpdateReceiver(
			this);

	void dismissConnectingProgress() {
		super.dismissProgress();
	}

	void showConnectingProgress() {
		super.showProgress(R.string.connecting);
	}

	// Returns the bubble pop-up button of the current tab for the given pop-up.
	private View getBubbleButton(final int index) {
		View bubbleButton = null;
		switch (currentTab) {
		case 0:
			bubbleButton = quoteView.getBubblePopupButton();
			break;
		case 1:
			bubbleButton = bidAskView.getBubblePopupButton();
			break;
		case 2:
			bubbleButton = dualQuoteView.getBubblePopupButtons()[index];
			break;
		case 3:
			bubbleButton = teletextView.getBubblePopupButton();
			break;
		case 4:
			bubbleButton = brokersView.getBubblePopupButton();
			break;
		default:
			break;
		}
		return bubbleButton;
	}

	// Fills the CAS / VCM pop-up of a stock and opens it once when one of
	// these sessions becomes active.
	void updateBubblePopup(final int index, final QuoteData quote) {
		// Records whether this call already auto-opened the pop-up. CAS is checked first and takes
		// priority over VCM, and the first VCM trigger takes priority over the second.
		boolean opened;
		// The CAS pane opens automatically only when the status is "Y", the quote is in its CAS
		// period, the session is not "C" and this slot has not auto-opened for CAS yet.
		if ("Y".equals(quote.getCasStatus()) && quote.isCasPeriod()
				&& !"C".equals(quote.getCasSession()) && !casAutoShown[index]) {
			casAutoShown[index] = true;
			casLayouts[index].setVisibility(View.VISIBLE);
			vcmLayouts[index].setVisibility(View.GONE);
			casButtons[index].setSelected(true);
			vcmButtons[index].setSelected(false);
			casButtons[index]
					.setTextColor(getResources()
							.getColor(
									R.color.teletext_bubble_popup_button_selected_text_color));
			vcmButtons[index]
					.setTextColor(getResources()
							.getColor(
									R.color.teletext_bubble_popup_button_text_color));
			// Returns the flipper to its first page so the pop-up opens on a known page.
			popupFlippers[index].setDisplayedChild(0);
			View bubbleButton = getBubbleButton(index);
			// Opening goes through onClick so the same placement code runs as for a tap. onClick
			// toggles selection, so it is skipped when the button is already selected, which would
			// otherwise close the pop-up.
			if (!bubbleButton.isSelected()) {
				onClick(bubbleButton);
			}
			opened = true;
		} else {
			opened = false;
		}
		// Computed once from the current time and shared by both VCM trigger checks.
		boolean inVcmPeriod = quote.isInVcmPeriod(AppUtils.getCurrentTime());
		if ("Y".equals(quote.getVcmStatus()) && !"C".equals(quote.getCasSession())) {
			// First VCM trigger: this opens only if CAS did not open in this call, the trigger is
			// set, the time is inside the VCM period, and this slot has not auto-opened for it
			// before.
			if (!opened && !vcmAutoShown[index] && quote.getVcmTriggered()[0]
					&& inVcmPeriod) {
				vcmAutoShown[index] = true;
				casLayouts[index].setVisibility(View.GONE);
				vcmLayouts[index].setVisibility(View.VISIBLE);
				casButtons[index].setSelected(false);
				vcmButtons[index].setSelected(true);
				casButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_text_color));
				vcmButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_selected_text_color));
				// The dots are set to page 1 selected to match the flipper reset.
				popupFlippers[index].setDisplayedChild(0);
				page1Dots[index].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot_selected));
				page2Dots[index].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot));
				View bubbleButton = getBubbleButton(index);
				if (!bubbleButton.isSelected()) {
					onClick(bubbleButton);
				}
				opened = true;
			}
			// Second VCM trigger, tracked by its own flag. Example: trigger 0 already auto-shown
			// and trigger 1 newly set in period gives opened false here, so the pop-up opens once
			// more for trigger 1.
			if (!opened && !vcmAutoShownAlt[index] && quote.getVcmTriggered()[1]
					&& inVcmPeriod) {
				vcmAutoShownAlt[index] = true;
				casLayouts[index].setVisibility(View.GONE);
				vcmLayouts[index].setVisibility(View.VISIBLE);
				casButtons[index].setSelected(false);
				vcmButtons[index].setSelected(true);
				casButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_text_color));
				vcmButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_selected_text_color));
				popupFlippers[index].setDisplayedChild(0);
				page1Dots[index].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot_selected));
				page2Dots[index].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot));
				View bubbleButton = getBubbleButton(index);
				if (!bubbleButton.isSelected()) {
					onClick(bubbleButton);
				}
			}
		}
		// Both buttons are shown on every call and hidden again only in the unknown-status branch
		// below. A later update with a known status therefore brings them back.
		casButtons[index].setVisibility(View.VISIBLE);
		vcmButtons[index].setVisibility(View.VISIBLE);
		// VCM status "Y" fills the VCM pane, "N" shows the no-suitable message, and any other
		// value also hides the CAS/VCM switch buttons.
		if ("Y".equals(quote.getVcmStatus())) {
			// With status "Y" but no first trigger, only the no-trigger message is shown and the
			// value fields keep their old text.
			if (!quote.getVcmTriggered()[0]) {
				vcmMessageViews[index].setVisibility(View.VISIBLE);
				vcmMessageViews[index]
						.setText(R.string.teletext_bubble_popup_no_trigger_text);
			} else {
				vcmMessageViews[index].setVisibility(View.GONE);
				if (quote.getVcmTriggered()[0]) {
					// A reference price that is missing or fails to parse stays 0 and shows as
					// blank. For example, "0" gives blank and "12.5" gives the formatted price.
					float refPrice = 0.0F;
					try {
						refPrice = Float.parseFloat(quote.getVcmRefPrices()[0]);
					} catch (Exception e) {
					}
					if (Float.compare(refPrice, 0.0F) == 0) {
						vcmRefPriceViews[index].setText("");
					} else {
						vcmRefPriceViews[index].setText(AppUtils
								.formatPrice(quote.getVcmRefPrices()[0]));
					}
					// The limits show as blank only when both parse to zero. If the lower value
					// fails to parse, both stay 0. If only the upper fails, upperLimit is 0 while
					// lowerLimit keeps its parsed value.
					float lowerLimit = 0.0F;
					float upperLimit;
					try {
						lowerLimit = Float.parseFloat(quote.getVcmLowerLimits()[0]);
						upperLimit = Float.parseFloat(quote.getVcmUpperLimits()[0]);
					} catch (Exception e) {
						upperLimit = 0.0F;
					}
					if (Float.compare(lowerLimit, 0.0F) == 0
							&& Float.compare(upperLimit, 0.0F) == 0) {
						vcmPriceLimitViews[index].setText("");
					} else {
						vcmPriceLimitViews[index].setText(AppUtils
								.formatPrice(quote.getVcmLowerLimits()[0])
								+ "-"
								+ AppUtils.formatPrice(quote.getVcmUpperLimits()[0]));
					}
					// Each time keeps the token after the first space. A value without a space
					// throws ArrayIndexOutOfBoundsException, and the catch then shows both values
					// whole.
					try {
						vcmCoolingViews[index].setText(quote.getVcmStartTimes()[0]
								.split(" ")[1]
								+ "-"
								+ quote.getVcmEndTimes()[0].split(" ")[1]);
					} catch (Exception e) {
						vcmCoolingViews[index].setText(quote.getVcmStartTimes()[0]
								+ "-" + quote.getVcmEndTimes()[0]);
					}
				}
				// A second trigger fills page 2 and shows both dots. When there is none, the dots
				// are made invisible, and onTouch reads that to block swiping.
				if (quote.getVcmTriggered()[1]) {
					page1Dots[index].setVisibility(View.VISIBLE);
					page2Dots[index].setVisibility(View.VISIBLE);
					float refPrice = 0.0F;
					try {
						refPrice = Float.parseFloat(quote.getVcmRefPrices()[1]);
					} catch (Exception e) {
					}
					if (Float.compare(refPrice, 0.0F) == 0) {
						vcmRefPrice2Views[index].setText("");
					} else {
						vcmRefPrice2Views[index].setText(AppUtils
								.formatPrice(quote.getVcmRefPrices()[1]));
					}
					float lowerLimit = 0.0F;
					float upperLimit;
					try {
						lowerLimit = Float.parseFloat(quote.getVcmLowerLimits()[1]);
						upperLimit = Float.parseFloat(quote.getVcmUpperLimits()[1]);
					} catch (Exception e) {
						upperLimit = 0.0F;
					}
					if (Float.compare(lowerLimit, 0.0F) == 0
							&& Float.compare(upperLimit, 0.0F) == 0) {
						vcmPriceLimit2Views[index].setText("");
					} else {
						vcmPriceLimit2Views[index].setText(AppUtils
								.formatPrice(quote.getVcmLowerLimits()[1])
								+ "-"
								+ AppUtils.formatPrice(quote.getVcmUpperLimits()[1]));
					}
					try {
						vcmCooling2Views[index].setText(quote.getVcmStartTimes()[1]
								.split(" ")[1]
								+ "-"
								+ quote.getVcmEndTimes()[1].split(" ")[1]);
					} catch (Exception e) {
						vcmCooling2Views[index].setText(quote.getVcmStartTimes()[1]
								+ "-" + quote.getVcmEndTimes()[1]);
					}
				} else {
					page1Dots[index].setVisibility(View.INVISIBLE);
					page2Dots[index].setVisibility(View.INVISIBLE);
				}
			}
		} else if ("N".equals(quote.getVcmStatus())) {
			vcmMessageViews[index].setVisibility(View.VISIBLE);
			vcmMessageViews[index]
					.setText(R.string.teletext_bubble_popup_no_suitable_text);
		} else {
			vcmMessageViews[index].setVisibility(View.VISIBLE);
			vcmMessageViews[index]
					.setText(R.string.teletext_bubble_popup_no_suitable_text);
			casButtons[index].setVisibility(View.INVISIBLE);
			vcmButtons[index].setVisibility(View.INVISIBLE);
		}
		// CAS status "Y" outside the CAS period with a session other than "C" only shows the
		// start-time message. Otherwise, including session "C", the CAS values are filled in.
		if ("Y".equals(quote.getCasStatus())) {
			if (!"C".equals(quote.getCasSession()) && !quote.isCasPeriod()) {
				casMessageViews[index].setVisibility(View.VISIBLE);
				casMessageViews[index]
						.setText(R.string.teletext_bubble_popup_start_time_text);
			} else {
				casMessageViews[index].setVisibility(View.GONE);
				// IEP and IEV are shown as "price/volume". An IEP that is zero or fails to parse
				// blanks the whole field, IEV included.
				float iep = 0.0F;
				try {
					iep = Float.parseFloat(quote.getIep());
				} catch (Exception e) {
				}
				if (Float.compare(iep, 0.0F) == 0) {
					casIepViews[index].setText("");
				} else {
					settings.getLanguage();
					casIepViews[index].setText(AppUtils.formatPrice(quote.getIep())
							+ "/" + AppUtils.formatVolume(quote.getIev(), this));
				}
				float refPrice = 0.0F;
				try {
					refPrice = Float.parseFloat(quote.getCasRefPrice());
				} catch (Exception e) {
				}
				if (Float.compare(refPrice, 0.0F) == 0) {
					casRefPriceViews[index].setText("");
				} else {
					casRefPriceViews[index].setText(AppUtils.formatPrice(quote
							.getCasRefPrice()));
				}
				// Same blanking rule as the VCM limits: blank only when both parsed values are
				// zero.
				float lowerLimit = 0.0F;
				float upperLimit;
				try {
					lowerLimit = Float.parseFloat(quote.getCasLowerLimit());
					upperLimit = Float.parseFloat(quote.getCasUpperLimit());
				} catch (Exception e) {
					upperLimit = 0.0F;
				}
				if (Float.compare(lowerLimit, 0.0F) == 0
						&& Float.compare(upperLimit, 0.0F) == 0) {
					casPriceLimitViews[index].setText("");
				} else {
					casPriceLimitViews[index].setText(AppUtils.formatPrice(quote
							.getCasLowerLimit())
							+ "-"
							+ AppUtils.formatPrice(quote.getCasUpperLimit()));
				}
				// Unlike the other fields, an imbalance that is zero or fails to parse is shown as
				// "0" rather than blank.
				float imbalance = 0.0F;
				try {
					imbalance = Float.parseFloat(quote.getImbalance());
				} catch (Exception e) {
				}
				if (Float.compare(imbalance, 0.0F) == 0) {
					casImbalanceViews[index].setText("0");
				} else {
					settings.getLanguage();
					casImbalanceViews[index].setText(AppUtils.formatVolume(
							quote.getImbalance(), this));
				}
				// Side codes "N", "B" and "S" map to their strings. Any other value, null
				// included, clears the field.
				if ("N".equals(quote.getImbalanceSide())) {
					casImbalanceSideViews[index]
							.setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
				} else if ("B".equals(quote.getImbalanceSide())) {
					casImbalanceSideViews[index]
							.setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
				} else if ("S".equals(quote.getImbalanceSide())) {
					casImbalanceSideViews[index]
							.setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
				} else {
					casImbalanceSideViews[index].setText("");
				}
			}
		} else {
			"N".equals(quote.getCasStatus());
			// Any CAS status other than "Y" shows the no-suitable message.
			casMessageViews[index].setVisibility(View.VISIBLE);
			casMessageViews[index]
					.setText(R.string.teletext_bubble_popup_no_suitable_text);
		}
	}

	/**
	 * Closes the pop-ups and puts them back in their initial state: bubble buttons deselected, CAS
	 * pane shown, flipper on page 1, roots hidden. It also clears the auto-open flags so the next
	 * update can open them again. It is called on tab changes and symbol input.
	 */
	private void resetBubblePopups() {

		View bubbleButton = null;
		View bubbleButton2 = null;

		// Each view is null-checked because a page view exists only after its tab has been
		// selected once.
		switch (currentTab) {
		case 0:
			if (quoteView != null) {
				bubbleButton = quoteView.getBubblePopupButton();
			}
			break;
		case 1:
			if (bidAskView != null) {
				bubbleButton = bidAskView.getBubblePopupButton();
			}
			break;
		case 2:
			if (dualQuoteView != null) {
				bubbleButton = dualQuoteView.getBubblePopupButtons()[0];
				bubbleButton2 = dualQuoteView.getBubblePopupButtons()[1];
				
			}
			break;
		case 3:
			if (teletextView != null) {
				bubbleButton = teletextView.getBubblePopupButton();
			}
			break;
		case 4:
			if (brokersView != null) {
				bubbleButton = brokersView.getBubblePopupButton();
			}
			break;
		}

		if (bubbleButton != null) {
			bubbleButton.setSelected(false);
		}
		
		if (bubbleButton2 != null) {
			bubbleButton2.setSelected(false);
		}

		// The slot views are bound only in onTabSelected's non-demo path, so until then the loop
		// is skipped. It always touches both slots.
		if (bubblePopupRoot[0] != null) {
			for (int i = 0; i < 2; i++) {
				casLayouts[i].setVisibility(View.VISIBLE);
				vcmLayouts[i].setVisibility(View.GONE);
				casButtons[i].setSelected(true);
				vcmButtons[i].setSelected(false);
				popupFlippers[i].setDisplayedChild(0);
				page1Dots[i].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot_selected));
				page2Dots[i].setImageDrawable(getResources().getDrawable(
						R.drawable.teletext_bubble_popup_dot));
				bubblePopupRoot[i].setVisibility(View.GONE);
				casAutoShown[i] = false;
				vcmAutoShown[i] = false;
				vcmAutoShownAlt[i] = false;
			}
		}
	}

	/**
	 * Pixels per density-independent pixel: densityDpi divided by 160. For example, 320 dpi gives
	 * 2.0. It is used as the pop-up line's width and to shift the pop-up X.
	 */
	private float densityScale() {
		return getResources().getDisplayMetrics().densityDpi / 160.0F * 1.0F;
	}

	/**
	 * Stores the size for the refresh button. On tabs 0 and 1 it loads a chart for the primary
	 * symbol at that size; on the other tabs it only stores the size.
	 */
	@Override
	public final void onChartRangeChanged(final int h, final int v) {
		rangeStart = h;
		rangeEnd = v;
		switch (currentTab) {
		case 0:
			String url = ServiceUrls.getHkChartUrl(
					(MWinner) getApplication(), symbolCode, true,
					settings.getLanguage(), settings
							.getTheme(), h, v);
			quoteView.loadChartImage(url);
			break;
		case 1:
			url = ServiceUrls.getHkChartUrl(
					(MWinner) getApplication(), symbolCode, true,
					settings.getLanguage(), settings
							.getTheme(), h, v);
			bidAskView.loadChartImage(url);
			break;
		}
	}

	/**
	 * Applies a code from the symbol dialog. It always returns true, including when there is no
	 * feed and only local state and saved settings change.
	 */
	@Override
	public final boolean onCodeInput(final int id) {
		resetBubblePopups();
		// Dual mode replaces the second symbol and saves it under "latest_dual_quote".
		// previousSymbol is reused to hold the old second symbol.
		if (dualMode) {
			previousSymbol = secondSymbol;
			settings.setLatestDualQuote(id);
			DisplaySettings dsp = settings;
			SharedPreferences.Editor editor = getSharedPreferences("MWinner",
					MODE_PRIVATE).edit();
			editor.putInt("latest_dual_quote", dsp.getLatestDualQuote());
			editor.commit();
			// The numeric id becomes the symbol string. For example, 388 gives "388", which is
			// then formatted with the "000000" pattern as the feed key.
			secondSymbol = new StringBuilder(String.valueOf(id)).toString();
			if (!secondSymbol.equals(previousSymbol)) {
				dualQuoteView.setAddChecked(
						1,
						settings.getPortfolio().contains(
								Integer.parseInt(secondSymbol)));
				// Without a connected feed, the method returns after the local update and makes no
				// subscription calls.
				if (quoteFeed == null) {
					return true;
				}
				quoteFeed.subscribeStock(AppUtils
						.formatStringWithPattern(secondSymbol, "000000"));
				quoteFeed.subscribeTradeRecords(AppUtils
						.formatStringWithPattern(secondSymbol, "000000"));
				// The old second symbol stays subscribed when it equals the primary symbol,
				// because the primary page still needs its data.
				if (!previousSymbol.equals(symbolCode)) {
					quoteFeed.unsubscribeTradeRecords(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
				}
			}
		} else {
			// Non-dual input replaces the primary symbol, saves it and broadcasts it before any
			// subscription changes.
			previousSymbol = symbolCode;
			settings.setLatestCode(id);
			SettingsHelper.saveLatestCode(this, settings);
			symbolCode = new StringBuilder(String.valueOf(id)).toString();
			AppUtils.broadcastLatestCode(this, symbolCode);
			// Each tab subscribes the new code to the same data kinds that onTabChanged sets for
			// that tab, then unsubscribes the old code: tab 0 stock only, tab 1 adds trade
			// records, tab 2 keeps the old code if it is the second symbol, and tabs 3 and 4 add
			// broker queues.
			if (!symbolCode.equals(previousSymbol)) {
				switch (currentTab) {
				case 0:
					quoteView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					// Reloads the chart for the new symbol at the view's current size, which also
					// updates rangeStart and rangeEnd.
					onChartRangeChanged(quoteView.getContentWidth(), quoteView
							.getContentHeight());
					if (quoteFeed == null) {
						break;
					}
					quoteFeed.subscribeStock(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					break;
				case 1:
					bidAskView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					onChartRangeChanged(bidAskView.getContentWidth(), bidAskView
							.getContentHeight());
					if (quoteFeed == null) {
						break;
					}
					quoteFeed.subscribeStock(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeTradeRecords(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.unsubscribeTradeRecords(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					break;
				case 2:
					dualQuoteView.setAddChecked(
							0,
							settings.getPortfolio().contains(
									Integer.parseInt(symbolCode)));
					if (quoteFeed == null) {
						break;
					}
					quoteFeed.subscribeStock(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeTradeRecords(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					if (!previousSymbol.equals(secondSymbol)) {
						quoteFeed.unsubscribeTradeRecords(AppUtils.formatStringWithPattern(
								previousSymbol, "000000"));
						quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
								previousSymbol, "000000"));
					}
					break;
				case 3:
					teletextView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					if (quoteFeed == null) {
						break;
					}
					quoteFeed.subscribeStock(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeTradeRecords(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeBrokerQueues(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.unsubscribeBrokerQueues(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeTradeRecords(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					break;
				case 4:
					brokersView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					if (quoteFeed == null) {
						break;
					}
					quoteFeed.subscribeStock(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeTradeRecords(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.subscribeBrokerQueues(AppUtils
							.formatStringWithPattern(symbolCode, "000000"));
					quoteFeed.unsubscribeBrokerQueues(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeTradeRecords(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					quoteFeed.unsubscribeStock(AppUtils.formatStringWithPattern(
							previousSymbol, "000000"));
					break;
				}
			} 
		}
		return true;
	}

	/**
	 * Adjusts subscriptions for a tab. Nothing happens without a feed, or for an access-level-2
	 * user on any tab but 0, since those tabs show the demo view.
	 */
	@Override
	public final void onTabChanged(final int tab) {
		// && binds tighter than ||, so this reads: no feed, or (access level 2 and tab not 0).
		if (quoteFeed == null || (userStatus.getAccessLevel() == 2)
				&& tab != 0) {

		} else {
			String symbol = AppUtils
					.formatStringWithPattern(symbolCode, "000000");
			String secondSymbol1 = AppUtils.formatStringWithPattern(secondSymbol,
					"000000");
			// Tab 0 drops trade records and broker queues, tab 1 adds trade records, and tab 2
			// adds trade records plus the second symbol. Tabs 3 and 4 add trade records and broker
			// queues. The second symbol is dropped on every tab except 2, and only when it differs
			// from the primary.
			switch (tab) {
			case 0:
				quoteFeed.unsubscribeTradeRecords(symbol);
				quoteFeed.unsubscribeBrokerQueues(symbol);
				if (!secondSymbol1.equals(symbol)) {
					quoteFeed.unsubscribeTradeRecords(secondSymbol1);
					quoteFeed.unsubscribeStock(secondSymbol1);
				}
				break;
			case 1:
				quoteFeed.subscribeTradeRecords(symbol);
				quoteFeed.unsubscribeBrokerQueues(symbol);
				if (!secondSymbol1.equals(symbol)) {
					quoteFeed.unsubscribeTradeRecords(secondSymbol1);
					quoteFeed.unsubscribeStock(secondSymbol1);
				}
				break;
			case 2:
				quoteFeed.subscribeTradeRecords(symbol);
				quoteFeed.unsubscribeBrokerQueues(symbol);
				if (!secondSymbol1.equals(symbol)) {
					quoteFeed.subscribeStock(secondSymbol1);
					quoteFeed.subscribeTradeRecords(secondSymbol1);
				}
				break;
			case 3:
				quoteFeed.subscribeTradeRecords(symbol);
				quoteFeed.subscribeBrokerQueues(symbol);
				if (!secondSymbol1.equals(symbol)) {
					quoteFeed.unsubscribeTradeRecords(secondSymbol1);
					quoteFeed.unsubscribeStock(secondSymbol1);
				}
				break;
			case 4:
				quoteFeed.subscribeTradeRecords(symbol);
				quoteFeed.subscribeBrokerQueues(symbol);
				if (!secondSymbol1.equals(symbol)) {
					quoteFeed.unsubscribeTradeRecords(secondSymbol1);
					quoteFeed.unsubscribeStock(secondSymbol1);
				}
				break;
			}

			// After any tab change, the primary symbol is marked as the active stock on the feed.
			quoteFeed.activateStock(
					AppUtils.formatStringWithPattern(symbolCode, "000000"));
		}
	}

	/**
	 * Switches the container to the page for a tab. Re-selecting the current tab does nothing.
	 * Pop-ups are reset before the switch.
	 */
	@Override
	public final void onTabSelected(final int tab) {
		if (tab != currentTab) {
			resetBubblePopups();
			// Access level 2 gets the demo page for every tab but 0. This path binds no pop-up
			// views and does not save the tab.
			if ((userStatus.getAccessLevel() == 2)
					&& tab != 0) {
				containerLayout.removeAllViews();
				if (demoView == null) {
					demoView = new DemoView(this);
					demoView.setOnClickListener(this);
				}
				containerLayout.addView(demoView);
				currentTab = tab;

			} else {
				int[] flipperLayouts = null;
				String pageName = null;
				switch (tab) {
				case 0:
					containerLayout.removeAllViews();
					// Page views are built once and kept. A reused quote or bid/ask view reloads
					// its chart here at its current content size, while a new view is given this
					// activity as its size listener.
					if (quoteView == null) {
						quoteView = new TeletextQuoteView(this, settings,
								settings.getQuoteChartType(), settings
										.getQuoteChartPeriod());
						quoteView.setColorScheme(settings.getUpDownColor() == 1);
						quoteView.setSizeListener(this);
						quoteView.setOnTouchListener(this);
						quoteView.setOnClickListener(this);
					} else {
						String url = ServiceUrls.getHkChartUrl(
								(MWinner) getApplication(), symbolCode, true,
								settings.getLanguage(), settings
										.getTheme(), quoteView.getContentWidth(),
								quoteView.getContentHeight());
						quoteView.loadChartImage(url);
					}
					setTitleText(getString(R.string.page_title_teletext_quote));
					quoteView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					containerLayout.addView(quoteView);
					pageName = "teletextquote";

					break;

				case 1:

					containerLayout.removeAllViews();
					if (bidAskView == null) {
						bidAskView = new BidAskView(this, settings, userStatus);
						bidAskView.setColorScheme(settings.getUpDownColor() == 1);
						bidAskView.setSizeListener(this);
						bidAskView.setOnTouchListener(this);
						bidAskView.setOnClickListener(this);

					} else {
						String url = ServiceUrls.getHkChartUrl(
								(MWinner) getApplication(), symbolCode, true,
								settings.getLanguage(), settings
										.getTheme(), bidAskView.getContentWidth(),
								bidAskView.getContentHeight());
						bidAskView.loadChartImage(url);
					}
					setTitleText(getString(R.string.page_title_teletext_bid_ask));
					bidAskView
							.setAddChecked(settings.getPortfolio().contains(
									Integer.parseInt(symbolCode)));
					containerLayout.addView(bidAskView);
					pageName = "teletextbidask";
					break;
				case 2:
					containerLayout.removeAllViews();
					// The dual view's two add buttons reflect the portfolio state of the primary
					// and second symbols separately.
					if (dualQuoteView == null) {
						dualQuoteView = new DualQuoteView(this, settings);
						dualQuoteView.setColorScheme(settings.getUpDownColor() == 1);
						dualQuoteView.setOnClickListener(this);
					}
					setTitleText(getString(R.string.page_title_teletext_dual_quote));
					dualQuoteView.setAddChecked(0, settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					dualQuoteView.setAddChecked(1, settings.getPortfolio().contains(
							Integer.parseInt(secondSymbol)));
					containerLayout.addView(dualQuoteView);
					pageName = "teletextdual";
					break;
				case 3:
					containerLayout.removeAllViews();
					if (teletextView == null) {
						teletextView = new TeletextPageView(this, settings);
						teletextView.setColorScheme(settings.getUpDownColor() == 1);
						teletextView.setOnClickListener(this);
						teletextView.setBrokerNameMap(brokerNames);
					}
					teletextView.setBrokerNames(settings
							.isShowBrokerName());
					setTitleText(getString(R.string.page_title_teletext_teletext));
					teletextView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					containerLayout.addView(teletextView);
					pageName = "teletext";
					break;
				case 4:
					containerLayout.removeAllViews();
					if (brokersView == null) {
						brokersView = new TeletextBrokersView(this, settings,
								userStatus);
						brokersView.setColorScheme(settings.getUpDownColor() == 1);
						brokersView.setAddChecked(settings.getPortfolio().contains(
								Integer.parseInt(symbolCode)));
						brokersView.setOnClickListener(this);
						brokersView.setBrokerNameMap(brokerNames);
					}
					brokersView.setBrokerNames(settings
							.isShowBrokerName());
					setTitleText(getString(R.string.page_title_teletext_brokers));
					brokersView.setAddChecked(settings.getPortfolio().contains(
							Integer.parseInt(symbolCode)));
					containerLayout.addView(brokersView);
					pageName = "teletextbrokers";
					flipperLayouts = new int[] {
							R.id.bubble_popup_in_broker, R.id.bubble_popup_2 };
					break;
				default:
					pageName = "teletextquote";
					break;
				}

				// Every tab except 4 uses the shared first pop-up layout. The brokers tab uses its
				// own layout for slot 0, which is why views are rebound on every switch.
				if (tab != 4) {
					flipperLayouts = new int[] { R.id.bubble_popup_1,
							R.id.bubble_popup_2 };
				}

				// Binds each slot's widgets from its root and resets the buttons to CAS selected.
				// Tags hold the slot index so onClick and onTouch know which slot they handle.
				for (int i = 0; i < flipperLayouts.length; i++) {
					View root = findViewById(flipperLayouts[i]);
					casMessageViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_cas_message);
					casIepViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
					casRefPriceViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
					casPriceLimitViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
					casImbalanceViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
					casImbalanceSideViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);
					vcmMessageViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_vcm_message);
					vcmRefPriceViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
					vcmPriceLimitViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
					vcmCoolingViews[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
					vcmRefPrice2Views[i] = (TextView) root
							.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
					vcmPriceLimit2Views[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
					vcmCooling2Views[i] = (TextView) root
							.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);

					casInfoIcons[i] = (ImageView) root
							.findViewById(R.id.image_view_bubble_pop_up_cas_info);
					vcmInfoIcons[i] = (ImageView) root
							.findViewById(R.id.image_view_bubble_pop_up_vcm_info);
					casLayouts[i] = (LinearLayout) root
							.findViewById(R.id.layout_bubble_popup_cas);
					vcmLayouts[i] = (LinearLayout) root
							.findViewById(R.id.layout_bubble_popup_vcm);
					buttonLayouts[i] = (LinearLayout) root
							.findViewById(R.id.layout_bubble_popup_button);
					casButtons[i] = (Button) root
							.findViewById(R.id.button_bubble_popup_cas);
					vcmButtons[i] = (Button) root
							.findViewById(R.id.button_bubble_popup_vcm);
					page1Dots[i] = (ImageView) root
							.findViewById(R.id.image_view_bubble_popup_page1_dot);
					page2Dots[i] = (ImageView) root
							.findViewById(R.id.image_view_bubble_popup_page2_dot);
					popupFlippers[i] = (ViewFlipper) root
							.findViewById(R.id.view_flipper_bubble_popup_vcm);
					popupLines[i] = root
							.findViewById(R.id.view_bubble_popup_line);

					// On a View, findViewById returns the view itself when its own id matches, so
					// this is the root that was found above.
					bubblePopupRoot[i] = (LinearLayout) root
							.findViewById(flipperLayouts[i]);

					popupFlippers[i].setOnTouchListener(this);
					popupFlippers[i].setTag(i);
					casButtons[i].setSelected(true);
					casButtons[i].setOnClickListener(this);
					casButtons[i].setTag(i);
					vcmButtons[i].setSelected(false);
					vcmButtons[i].setOnClickListener(this);
					vcmButtons[i].setTag(i);
					casInfoIcons[i].setOnClickListener(this);
					vcmInfoIcons[i].setOnClickListener(this);
				}
				// The tab is saved under "teletext_tab", and onCreate reads it back through
				// settings.getTeletextTab().
				currentTab = tab;
				settings.setTeletextTab(currentTab);
				DisplaySettings current = settings;
				SharedPreferences.Editor editor = getSharedPreferences("MWinner",
						MODE_PRIVATE).edit();
				editor.putInt("teletext_tab", current.getTeletextTab());
				editor.commit();

				DisplaySettings dsp = SettingsHelper.loadSettings(this);
				String layoutTag = new StringBuilder(
						String.valueOf(AppUtils.buildLayoutKey(
								getApplication(), dsp.getLanguage(), false, true, true)))
						.append(pageName).toString();
				AppUtils.noOp();
			}
		}
	}

	/**
	 * Buffers one pushed snapshot. If the primary code has no nominal entry, the whole update is
	 * skipped, the second symbol included. For example, with "1" present and "388" absent, only
	 * the six primary lists grow by one.
	 */
	@Override
	public final void onStockUpdate(final HashMap nominal,
			final HashMap bidQueue, final HashMap askQueue,
			final HashMap tradeRecords, final HashMap buy,
			final HashMap sell) {

		String code = AppUtils.formatStringWithPattern(symbolCode, "000000");
		QuoteData q = ((QuoteData) nominal.get(code));
		if (q != null) {

			// The lists are shared with their readers through dataLock, so the appends happen
			// inside the lock.
			synchronized (dataLock) {
				quoteRecords.add(q);
				quoteListA.add((QueueData) bidQueue.get(code));
				quoteListB.add((QueueData) askQueue.get(code));
				statusRecords
						.add((TradeRecordData) tradeRecords.get(code));
				bidRecords.add((BondQuote) buy.get(code));
				askRecords.add((BondQuote) sell.get(code));

				// The second symbol is looked up in the same maps. Its four lists are appended
				// only when its nominal entry exists, so they can be shorter than the primary
				// lists.
				code = AppUtils.formatStringWithPattern(secondSymbol, "000000");

				q = ((QuoteData) nominal.get(code));
				if (q != null) {
					secondQuoteRecords.add(q);
					secondListA.add((QueueData) bidQueue
							.get(code));
					secondListB.add((QueueData) askQueue
							.get(code));
					secondStatusRecords
							.add((TradeRecordData) tradeRecords
									.get(code));
				}
			}
		}
	}

	@Override
	public final void onIndexUpdate(final HashMap index) {

	}

	/**
	 * Sets up the page. Without a login URL it opens the main menu with code 101 and sets no
	 * content view.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (((MWinner) getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {
			setContentView(R.layout.teletext);
			initViews();
			brokerNames = SettingsHelper.loadBrokerNames(this);
			userStatus = ((MWinner) getApplication()).getAccountInfo();
			// Only access levels 2 and 3 may use this screen; a missing account or any other level
			// finishes the activity. Level 2 is forced to tab 0.
			if (userStatus == null || (userStatus.getAccessLevel() < 2)
					|| (userStatus.getAccessLevel() > 3)) {
				finish();
			} else {
				if (userStatus.getAccessLevel() == 2) {
					settings.setTeletextTab(0);
				}
				Bundle bundle = getIntent().getBundleExtra("bundle");
				// The symbol comes from the intent's "symbol" extra, else the most recent stock,
				// else the default "1". It must be numeric, because Integer.parseInt runs on it
				// just below.
				if (bundle != null && bundle.getString("symbol") != null) {
					symbolCode = bundle.getString("symbol"); 
				} else {
					if (settings.getRecentStocks().size() >0) {
						symbolCode = ""+ settings.getRecentStocks().get(0);
					}
				}
				secondSymbol = new StringBuilder(String.valueOf(settings.getLatestDualQuote()))
						.toString();
				settings.setLatestCode(Integer.parseInt(symbolCode));
				SettingsHelper.saveLatestCode(this, settings);		
				AppUtils.broadcastLatestCode(this, symbolCode);
				// containerLayout and userStatus must be set before onTabSelected runs below,
				// because it adds the page view to the container and reads the access level.
				containerLayout = (FrameLayout) findViewById(R.id.layout_teletext_container);

				drawerToggle = (ToggleButton) findViewById(R.id.button_teletext_drawer);
				drawerToggle.setOnClickListener(this);

				tabBar = (TeletextTabBar) findViewById(R.id.layout_teletext_tab_bar);
				// The saved tab is shown and built before the tab listener is attached.
				tabBar.setSelectedTab(settings.getTeletextTab());
				onTabSelected(settings.getTeletextTab());
				tabBar.setTabListener(this);

				// The swipe animations used by onTouch are loaded after the first page is built.
				slideInNext = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_horizontal_next);
				slideOutNext = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_horizontal_next);
				slideInPrevious = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_horizontal_previous);
				slideOutPrevious = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_horizontal_previous);
				mainLayout = (RelativeLayout) findViewById(R.id.layout_main);

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (symbolInputDialog != null) {
			symbolInputDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so the failure is caught and ignored.
			unregisterReceiver(brokerUpdateReceiver);
		} catch (Exception e) {

		}
		// Pending drawer, refresh, tip and reset runs are removed so none runs while the activity
		// is paused.
		drawerHandler.removeCallbacks(drawerRunnable);
		refreshHandler.removeCallbacks(refreshRunnable);
		tipHandler.removeCallbacks(tipRunnable);
		resetHandler.removeCallbacks(resetRunnable);

		if (quoteFeed != null) {
			// The listener is detached before disconnecting, so callbacks from the closing client
			// no longer reach this activity.
			quoteFeed.setListener(null);
			quoteFeed.disconnect();
			quoteFeed = null;
			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listens for the broker-update action while in the foreground. A new feed client is
		// created and connected in the current language on every resume.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valletro.android.bs.action.UPDATE_BROKER");
		
		registerReceiver(brokerUpdateReceiver, intentFilter);
		quoteFeed = new StockPushClient((MWinner) getApplication());
		quoteFeed.setListener(this);
		quoteFeed.connect(settings.getLanguage());
	}

	/**
	 * Touching the chart opens the chart activity when the finger lifts. Touching a pop-up flipper
	 * pages it with horizontal swipes.
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		int viewId = v.getId();
		int index = 0;
		switch (viewId) {
		case R.id.web_view_chart:

			// Only the lift opens the chart. The method returns false so the view still gets the
			// event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Bundle bundle = new Bundle();
				bundle.putString("symbol", symbolCode);
				AppUtils.startActivityDirect(this, StockChartActivity.class,
						false, bundle);
			}
			break;
		case R.id.view_flipper_bubble_popup_vcm:
			index = (Integer) v.getTag();
			// Invisible dots mean there is no second VCM trigger, so every touch is consumed and
			// the flipper never moves.
			if (page1Dots[index].getVisibility() == View.INVISIBLE) {

				return true;
			} else {
				// Consuming ACTION_DOWN is needed for Android to deliver the later ACTION_UP of
				// the same gesture to this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = event.getX();
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					touchUpX = event.getX();

					// A swipe must cover more than 100 px. For example, down at 300 and up at 150
					// gives 150 px leftward, which moves to page 2. Shorter moves are consumed
					// without effect.
					if (touchUpX - touchDownX > 100) {
						// swipe right: back to the first page
						if (popupFlippers[index].getDisplayedChild() != 0) {
							popupFlippers[index].setInAnimation(slideInPrevious);
							popupFlippers[index]
									.setOutAnimation(slideOutPrevious);
							page1Dots[index].setImageDrawable(getResources()
									.getDrawable(
											R.drawable.teletext_bubble_popup_dot_selected));
							page2Dots[index].setImageDrawable(getResources()
									.getDrawable(
											R.drawable.teletext_bubble_popup_dot));
							popupFlippers[index].showPrevious();
						}
					} else if (touchDownX - touchUpX > 100) {
						// swipe left: on to the second page
						if (popupFlippers[index].getDisplayedChild() != 1) {

							popupFlippers[index].setInAnimation(slideInNext);
							popupFlippers[index].setOutAnimation(slideOutNext);
							page1Dots[index].setImageDrawable(getResources()
									.getDrawable(
											R.drawable.teletext_bubble_popup_dot));
							page2Dots[index].setImageDrawable(getResources()
									.getDrawable(
											R.drawable.teletext_bubble_popup_dot_selected));
							popupFlippers[index].showNext();
						}
					}
					return true;
				}
				// Actions other than down and up, such as moves, fall through and return false.
				break;
			}
		}
		return false;
	}

	/**
	 * Dispatches taps for pop-up buttons, help icons, demo paging, symbol entry, trading,
	 * portfolio, refresh, the drawer, broker display, tips and bubble buttons. Unknown ids go to
	 * the superclass.
	 */
	@Override
	public void onClick(final View v) {
		Bundle bundle;

		if (v.getId() == R.id.button_bubble_popup_cas) {
			int index = (Integer) v.getTag();
			// Switching only when the tapped button is not already selected, and then flipping
			// both buttons, keeps exactly one of CAS and VCM selected.
			if (!casButtons[index].isSelected()) {
				casButtons[index].setSelected(!casButtons[index].isSelected());
				vcmButtons[index].setSelected(!vcmButtons[index].isSelected());
				casButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_selected_text_color));
				vcmButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_text_color));
				casLayouts[index].setVisibility(View.VISIBLE);
				vcmLayouts[index].setVisibility(View.GONE);
			}
			return;
		}

		if (v.getId() == R.id.button_bubble_popup_vcm) {
			int index = (Integer) v.getTag();
			if (!vcmButtons[index].isSelected()) {
				casButtons[index].setSelected(!casButtons[index].isSelected());
				vcmButtons[index].setSelected(!vcmButtons[index].isSelected());
				casButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_text_color));
				vcmButtons[index]
						.setTextColor(getResources()
								.getColor(
										R.color.teletext_bubble_popup_button_selected_text_color));
				casLayouts[index].setVisibility(View.GONE);
				vcmLayouts[index].setVisibility(View.VISIBLE);
			}
			return;
		}

		if (v.getId() == R.id.image_view_bubble_pop_up_cas_info) {
			// The help page is chosen by language index with "Bright" appended, and opened in
			// LandingActivity through a "message" extra.
			String url = ServiceUrls.default_cash_help_url[settings.getLanguage()];
			url += "Bright";
			Intent intent = new Intent(this, LandingActivity.class);
			bundle = new Bundle();
			bundle.putString("message", url);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			return;
		}

		if (v.getId() == R.id.image_view_bubble_pop_up_vcm_info) {
			String url = ServiceUrls.default_vcm_help_url[settings.getLanguage()];
			url += "Bright";
			Intent intent = new Intent(this, LandingActivity.class);
			bundle = new Bundle();
			bundle.putString("message", url);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			// Unlike the CAS icon, the VCM icon also passes the click to the superclass.
			super.onClick(v);
			return;
		}

		switch (v.getId()) {
		case R.id.button_demo_reg:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(ServiceUrls.getRegPaidUrl(settings.getLanguage()))));
			break;
		case R.id.button_info:
			bundle = new Bundle();
			AppUtils.startActivityDirect(this, BasicFundamentalsActivity.class,
					true, bundle);
			return;
		case R.id.button_news:
			if (settings.getLanguage() == 0) {
				showErrorDialog(getString(R.string.support_chinese_only));
				break;
			} else {
				bundle = new Bundle();
				bundle.putString("symbol", symbolCode);
				AppUtils.startActivityDirect(this,
						CompanyNewsListActivity.class, false, bundle);	
			}
			break;
		case R.id.button_demo_left:

			// The demo view returns the new page index. A negative index leaves the title
			// unchanged, as does an index not below the page count on the right arrow.
			int i = demoView.showPreviousPage();

			if (i >= 0) {
				setTitleText(getString(AppConstants.demoPageTitles[i]));
			}

			break;

		case R.id.button_demo_right:
			i = demoView.showNextPage();
			if (i < demoView.getPageCount()) {
				setTitleText(getString(AppConstants.demoPageTitles[i]));
			}
			break;

		case R.id.text_view_input:
		case R.id.text_view_ten_depth_input:
			// A tag of 1 marks the dual page's second input. It sets dualMode for the next
			// onCodeInput. The dialog is built once and reused.
			if ((v.getTag() != null) && (((Integer) v.getTag()) == 1)) {
				dualMode = true;
			} else {
				dualMode = false;
			}

			if (symbolInputDialog == null) {
				symbolInputDialog = new StockCodeDialog(this);
				symbolInputDialog.setTitle(R.string.input_stock_symbol);
				symbolInputDialog.setListener(this);
			}

			symbolInputDialog.show();
			break;
		case R.id.button_bid:
		case R.id.button_ten_depth_bid:
			bundle = new Bundle();
			// A tag of 1 trades the second symbol, otherwise the primary one. is_buy tells the
			// trading activity which side to open.
			if ((v.getTag() != null) && (((Integer) v.getTag()) == 1)) {
				bundle.putInt("symbol", Integer.parseInt(secondSymbol));
			} else {
				bundle.putInt("symbol", Integer.parseInt(symbolCode));
			}
			bundle.putBoolean("is_buy", true);
			AppUtils.startActivityDirect(this, EnterpriseActivities.tradingActivity, true, bundle);
			break;
		case R.id.button_ask:
		case R.id.button_ten_depth_ask:
			bundle = new Bundle();
			if ((v.getTag() != null) && (((Integer) v.getTag()) == 1)) {
				bundle.putInt("symbol", Integer.parseInt(secondSymbol));
			} else {
				bundle.putInt("symbol", Integer.parseInt(symbolCode));
			}
			bundle.putBoolean("is_buy", false);
			AppUtils.startActivityDirect(this, EnterpriseActivities.tradingActivity, true, bundle);
			break;
		case R.id.quote_item_6:
			// Switches the primary symbol to the row chosen on the quote page. It saves and
			// broadcasts the code like onCodeInput, but does not reset the pop-ups, and only tab 0
			// changes subscriptions here.
			if (quoteView != null && quoteView.getSelectedCode() != null) {
				String oldCode = symbolCode;
				settings.setLatestCode(Integer.parseInt(quoteView.getSelectedCode()));
				SettingsHelper.saveLatestCode(this, settings);
				symbolCode = quoteView.getSelectedCode();
				AppUtils.broadcastLatestCode(this, symbolCode);
				if (!symbolCode.equals(oldCode)) {
					switch (currentTab) {
					case 0:
						quoteView.setAddChecked(settings.getPortfolio().contains(
								Integer.parseInt(symbolCode)));
						onChartRangeChanged(quoteView.getContentWidth(),
								quoteView.getContentHeight());
						if (quoteFeed == null) {
							break;
						}
						quoteFeed.subscribeStock(AppUtils
								.formatStringWithPattern(symbolCode, "000000"));
						quoteFeed.unsubscribeStock(AppUtils
								.formatStringWithPattern(oldCode, "000000"));
						break;
					default:
						break;
					}
				}
			}
			break;
		case R.id.button_add:
		case R.id.button_ten_depth_add:
			// Tag 1 adds the second symbol. A false result from addToPortfolio shows the failure
			// toast and saves nothing.
			if ((v.getTag() != null) && (((Integer) v.getTag()) == 1)) {
				if (settings.addToPortfolio(Integer.parseInt(secondSymbol))) {
					SettingsHelper.savePortfolio(this, settings);
					settings.notifyPortfolioChanged();
					Toast.makeText(this,
							R.string.add_to_my_portfolio,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							R.string.add_to_my_portfolio_fail,
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (settings.addToPortfolio(Integer.parseInt(symbolCode))) {
					SettingsHelper.savePortfolio(this, settings);
					settings.notifyPortfolioChanged();
					Toast.makeText(this,
							R.string.add_to_my_portfolio,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this,
							R.string.add_to_my_portfolio_fail,
							Toast.LENGTH_LONG).show();
				}
			}
			// Whatever the result, the current page's add buttons are refreshed from the
			// portfolio.
			switch (currentTab) {
			case 0:
				quoteView.setAddChecked(settings.getPortfolio().contains(
						Integer.parseInt(symbolCode)));
				break;
			case 1:
				bidAskView.setAddChecked(settings.getPortfolio().contains(
						Integer.parseInt(symbolCode)));
				break;
			case 2:
				dualQuoteView.setAddChecked(
						0,
						settings.getPortfolio().contains(
								Integer.parseInt(symbolCode)));
				dualQuoteView.setAddChecked(
						1,
						settings.getPortfolio().contains(
								Integer.parseInt(secondSymbol)));
				break;
			case 3:
				teletextView.setAddChecked(settings.getPortfolio().contains(
						Integer.parseInt(symbolCode)));
				break;
			case 4:
				brokersView.setAddChecked(settings.getPortfolio().contains(
						Integer.parseInt(symbolCode)));
				break;
			}
			break;
		case R.id.button_refresh:
			// Reloads the chart at the last known size once one has been recorded.
			if (rangeStart > 0 && rangeEnd > 0) {
				onChartRangeChanged(rangeStart, rangeEnd);
			}
			break;
		case R.id.button_teletext_drawer:
			// Removing before posting keeps at most one pending drawer toggle.
			drawerHandler.removeCallbacks(drawerRunnable);
			drawerHandler.post(drawerRunnable);
			break;
		case R.id.layout_broker_bid_queue:
		case R.id.layout_broker_ask_queue:
		case R.id.layout_ten_depth_broker_bid_queue:
		case R.id.layout_ten_depth_broker_ask_queue:
			// Flips broker-name display and saves it under "show_broker_name". The current queues
			// are marked updated and handed back to the teletext or brokers view so it redraws
			// them.
			settings.setShowBrokerName(!settings.isShowBrokerName());
			DisplaySettings dsp = settings;
			SharedPreferences preference = getSharedPreferences(
					"MWinner", MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("show_broker_name", dsp.isShowBrokerName());
			editor.commit();

			switch (currentTab) {
			case 3:
				teletextView.setBrokerNames(settings.isShowBrokerName());

				if (brokerBidQueue != null) {
					brokerBidQueue.setUpdated(true);
				}
				if (brokerAskQueue != null) {
					brokerAskQueue.setUpdated(true);
				}
				teletextView.updateQueues(brokerBidQueue, brokerAskQueue);
				break;
			case 4:

				brokersView.setBrokerNames(settings.isShowBrokerName());

				if (brokerBidQueue != null) {
					brokerBidQueue.setUpdated(true);
				}
				if (brokerAskQueue != null) {
					brokerAskQueue.setUpdated(true);
				}
				brokersView.updateQueues(brokerBidQueue, brokerAskQueue);
				break;
			default:
				break;
			}
			break;
		case R.id.layout_tip:
			// Dismisses a tip permanently by saving its flag as false. The tip view is hidden and
			// its click listener removed.
			switch (currentTab) {
			case 3:
				settings.setShowBrokerInterchangeTip(false);
				dsp = settings;
				preference = getSharedPreferences("MWinner",
						MODE_PRIVATE);
				editor = preference.edit();
				editor.putBoolean("show_broker_interchange_tip", dsp.isShowBrokerInterchangeTip());
				editor.commit();
				v.setVisibility(View.INVISIBLE);
				v.setOnClickListener(null);
				break;
			case 4:
				settings.setShowBrokerScrollTip(false);
				dsp = settings;
				preference = getSharedPreferences("MWinner",
						MODE_PRIVATE);
				editor = preference.edit();
				editor.putBoolean("show_broker_scroll_tip", dsp.isShowBrokerScrollTip());
				editor.commit();
				v.setVisibility(View.INVISIBLE);
				v.setOnClickListener(null);
				brokersView.hideScrollTip();
				break;
			}
			break;
		// Toggles a bubble pop-up. The slot comes from the button's tag, and on the dual page a
		// non-zero tag asks for the second stock's anchor. The brokers page computes its anchor
		// from the title and index bar heights.
		case R.id.image_view_bubble_popup_button:
			v.setSelected(!v.isSelected());

			switch (currentTab) {
			case 0:
				bubbleInfo = quoteView.getBubbleAnchor();
				break;
			case 1:
				bubbleInfo = bidAskView.getBubbleAnchor();
				break;
			case 2:
				bubbleInfo = dualQuoteView
						.getBubbleAnchor((Integer) v.getTag() != 0);
				break;
			case 3:
				bubbleInfo = teletextView.getBubbleAnchor();
				break;
			case 4:
				bubbleInfo = brokersView.calculatePopupPosition(titleBar.getHeight(),indicesBarPlus.getHeight());
				break;
			}

			int id = (Integer) v.getTag();

			boolean isRightSide = bubbleInfo.isRightSide();
			int lineHeight = bubbleInfo.getLineHeight();
			int translateBy = bubbleInfo.getTranslateBy();
			int x = bubbleInfo.getAnchor()[0];
			int anchorY = bubbleInfo.getAnchor()[1];

			int alignRule = 0;
			// A bubble on the right side gets its connecting line aligned to the parent's left
			// edge, and the reverse otherwise.
			if (isRightSide) {
				alignRule = RelativeLayout.ALIGN_PARENT_LEFT;
			} else {
				alignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
			}

			DisplayMetrics metric = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metric);
			RelativeLayout.LayoutParams layoutParams;

			// Converts the anchor's screen Y into layout coordinates. For example, screen 1920 and
			// main layout 1800 give an offset of 120, so anchor 600 gives Y 480.
			int paddingTop = metric.heightPixels
					- this.mainLayout.getMeasuredHeight();
			int yOff = anchorY - paddingTop;

			// The connecting line is one density unit wide (densityScale pixels) and lineHeight
			// plus translateBy tall. The pop-up takes half the screen width.
			layoutParams = new RelativeLayout.LayoutParams((int) densityScale(), lineHeight
					+ translateBy);
			layoutParams.addRule(alignRule);
			popupLines[id].setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(metric.widthPixels / 2,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bubblePopupRoot[id].setLayoutParams(layoutParams);

			bubblePopupRoot[id]
					.setX(x - (int) densityScale());
			bubblePopupRoot[id].setY(yOff);

			// The pop-up's visibility follows the button's new selection state, so a second tap
			// hides it.
			bubblePopupRoot[(Integer) v.getTag()].setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}



}
