/*
 * Shows one security's quote screen: last price and change, best bid and ask, bid and ask depth
 * queues, recent trades and broker queues, with coloured flashes when values change. The
 * constructor inflates either the standard layout or the ten-depth layout into this view. When
 * ten-depth is on, every write also goes to a second set of widgets, and those tenDepth-prefixed
 * fields stay null otherwise. update applies only the data objects whose dirty flag is set and
 * clears that flag. refresh rewrites everything and leaves the flags of trade and broker data as
 * they were. highlightChanges, colorTheme, brokerNames and brokerNameMap are shared state that the
 * setters change and that later update and refresh calls read.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.BondQuote;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;

import java.util.HashMap;

/**
 * The layout is inflated into this LinearLayout itself, so every findViewById in the class
 * searches the inflated children.
 */
public final class TeletextBrokersView extends LinearLayout implements TradeOrderAware, QueueOrderAware, BrokerQueueListener {
    /**
     * Fixed at construction. It chooses the layout and decides whether the ten-depth widgets
     * exist, so it must not change afterwards or the null ten-depth fields would be dereferenced.
     */
    private boolean tenDepth;
    private LinearLayout mainLayout;

    private TextView nameText;
    private TextView inputText;
    private TextView lastPriceText;
    private TextView riseDropText;
    private TextView bidPriceText;
    private TextView askPriceText;

    private BidQueueView bidQueueView;

    private AskQueueView askQueueView;

    private TradeItemView tradeRecordView;

    private BrokerQueueView brokerBidQueueView;

    private BrokerQueueView brokerAskQueueView;

    /**
     * When false, update writes the new values without any flash or row highlight.
     */
    private boolean highlightChanges = false;

    private ImageView bubblePopupButton;

    private ImageView priceArrow;

    /**
     * Maps broker id strings to display names. It is read only when brokerNames is true, and it
     * must then be non-null because updateQueues calls get on it.
     */
    private HashMap brokerNameMap;

    private boolean brokerNames;

    private View emptyBubbleButton;

    private View bidButton;

    private View askButton;

    private ToggleButton addButton;

    private RelativeLayout tipLayout;

    /**
     * Second index into the up and down colour and arrow tables. It is 1 when rises are shown red,
     * which also swaps which comparison result flashes green or red.
     */
    private int colorTheme;

    private TextView tenDepthNameText;

    private TextView tenDepthInputText;

    private TextView tenDepthLastPriceText;

    private TextView tenDepthRiseDropText;

    private TextView tenDepthBidPriceText;

    private TextView tenDepthAskPriceText;

    private BidQueueView tenDepthBidQueueView;

    private AskQueueView tenDepthAskQueueView;

    private TradeItemView tenDepthTradeRecordView;

    private BrokerQueueView tenDepthBrokerBidQueueView;

    private BrokerQueueView tenDepthBrokerAskQueueView;

    /**
     * Hold the standard-layout bid and ask buttons in ten-depth mode so setOnClickListener can
     * reach them after bidButton and askButton are repointed. They stay null in standard mode.
     */
    private View auxiliaryView1;

    private View auxiliaryView2;

    private ToggleButton tenDepthAddButton;

    private TextView lastLabel;
    private TextView tenDepthLastLabel;

    /**
     * Taken from the display theme and used as the first index into the colour tables in
     * updatePriceColor.
     */
    private int marketType = 0;

    public TeletextBrokersView(Context context, DisplaySettings displaySettings, MemberInfo memberInfo) {
        super(context);

        tenDepth = memberInfo.isTenDepth();
        marketType = displaySettings.getTheme();
        colorTheme = displaySettings.getUpDownColor();
        // The flags that the ten-depth branches test all come from the two settings objects read
        // above, so both must be non-null.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (tenDepth) {
            layoutInflater.inflate(R.layout.teletext_brokers_ten_depth, this);
        } else {
            layoutInflater.inflate(R.layout.teletext_brokers, this);
        }

        // Hides the plain bid and ask background and label and shows the enterprise labels and the
        // bid and ask buttons in their place. The ten-depth block below does the same for its own
        // copies.
        findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
        findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
        findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
        bidButton = findViewById(R.id.button_bid);
        bidButton.setVisibility(View.VISIBLE);
        askButton = findViewById(R.id.button_ask);
        askButton.setVisibility(View.VISIBLE);

        if (tenDepth) {
            findViewById(R.id.view_ten_depth_bid_bg).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_bid_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_enterprise_bid_label).setVisibility(View.VISIBLE);
            findViewById(R.id.view_ten_depth_ask_bg).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_ask_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.text_view_ten_depth_enterprise_ask_label).setVisibility(View.VISIBLE);
            // With tenDepth these fields are overwritten by the ten-depth buttons, and the ones
            // found just above are kept in the auxiliary views so both sets get the listener.
            auxiliaryView1 = bidButton;
            auxiliaryView2 = askButton;
            bidButton = findViewById(R.id.button_ten_depth_bid);
            bidButton.setVisibility(View.VISIBLE);
            askButton = findViewById(R.id.button_ten_depth_ask);
            askButton.setVisibility(View.VISIBLE);
        }

        addButton = (ToggleButton) findViewById(R.id.button_add);

        lastFlashGreen = findViewById(R.id.view_last_data_flash_green);
        lastFlashRed = findViewById(R.id.view_last_data_flash_red);
        bidFlashGreen = findViewById(R.id.view_bid_data_flash_green);
        bidFlashRed = findViewById(R.id.view_bid_data_flash_red);
        askFlashGreen = findViewById(R.id.view_ask_data_flash_green);
        askFlashRed = findViewById(R.id.view_ask_data_flash_red);

        lastLabel = (TextView) findViewById(R.id.text_view_last_label);
        nameText = (TextView) findViewById(R.id.text_view_name);
        inputText = (TextView) findViewById(R.id.text_view_input);

        lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
        riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
        bidPriceText = (TextView) findViewById(R.id.text_view_bid_price);
        askPriceText = (TextView) findViewById(R.id.text_view_ask_price);

        priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);

        bidQueueView = (BidQueueView) findViewById(R.id.quote_item_bid);
        bidQueueView.setOrderListener(this);
        askQueueView = (AskQueueView) findViewById(R.id.quote_item_ask);

        tradeRecordView = (TradeItemView) findViewById(R.id.quote_item_record);
        tradeRecordView.setOrderListener(this);

        brokerBidQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_bid_queue);
        brokerBidQueueView.setOrderListener(this);
        brokerAskQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_ask_queue);

        tipLayout = (RelativeLayout) findViewById(R.id.layout_tip);

        emptyBubbleButton = findViewById(R.id.view_empty_bubble_popup_button);
        bubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);

        mainLayout = (LinearLayout) findViewById(R.id.layout_main2);

        // Only ever turns the tip on here. If the flag is false, the tip keeps whatever visibility
        // the layout XML gives it.
        if(displaySettings.isShowBrokerScrollTip()) {
            tipLayout.setVisibility(View.VISIBLE);
        }

        // Each widget lookup in this block exists only in the ten-depth layout, so it must stay
        // inside the tenDepth check.
        if (tenDepth) {
            tenDepthAddButton = (ToggleButton) findViewById(R.id.button_ten_depth_add);

            tenDepthLastFlashGreen = findViewById(R.id.view_ten_depth_last_data_flash_green);
            tenDepthLastFlashRed = findViewById(R.id.view_ten_depth_last_data_flash_red);
            tenDepthBidFlashGreen = findViewById(R.id.view_ten_depth_bid_data_flash_green);
            tenDepthBidFlashRed = findViewById(R.id.view_ten_depth_bid_data_flash_red);
            tenDepthAskFlashGreen = findViewById(R.id.view_ten_depth_ask_data_flash_green);
            tenDepthAskFlashRed = findViewById(R.id.view_ten_depth_ask_data_flash_red);

            tenDepthLastLabel = (TextView) findViewById(R.id.text_view_ten_depth_last_label);
            tenDepthNameText = (TextView) findViewById(R.id.text_view_ten_depth_name);
            tenDepthInputText = (TextView) findViewById(R.id.text_view_ten_depth_input);

            tenDepthLastPriceText = (TextView) findViewById(R.id.text_view_ten_depth_last_price);
            tenDepthRiseDropText = (TextView) findViewById(R.id.text_view_ten_depth_rise_drop);
            tenDepthBidPriceText = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
            tenDepthAskPriceText = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);

            tenDepthPriceArrow = (ImageView) findViewById(R.id.image_view_ten_depth_price_arrow);

            tenDepthBidQueueView = (BidQueueView) findViewById(R.id.ten_depth_quote_item_bid);
            tenDepthBidQueueView.setOrderListener(this);
            tenDepthAskQueueView = (AskQueueView) findViewById(R.id.ten_depth_quote_item_ask);

            tenDepthTradeRecordView = (TradeItemView) findViewById(R.id.ten_depth_quote_item_record);
            tenDepthTradeRecordView.setOrderListener(this);

            tenDepthBrokerBidQueueView = (BrokerQueueView) findViewById(R.id.layout_ten_depth_broker_bid_queue);
            tenDepthBrokerBidQueueView.setOrderListener(this);
            tenDepthBrokerAskQueueView = (BrokerQueueView) findViewById(R.id.layout_ten_depth_broker_ask_queue);
        }
    }

    /**
     * Scrolls the main scroll view, and in ten-depth mode the ten-depth one too, back to the top.
     */
    public final void scrollToTop() {
        ScrollView mainScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mainScrollView.fullScroll(View.FOCUS_UP);

        if (tenDepth) {
            ScrollView tenDepthScrollView = (ScrollView) findViewById(R.id.scroll_view_ten_depth);
            tenDepthScrollView.fullScroll(View.FOCUS_UP);
        }
    }

    /**
     * Each argument may be null or unchanged, in which case its section is skipped. Every applied
     * section clears its dirty flag, so the same data is not reapplied on the next call. Trade
     * records and broker queues are delegated at the end with the same dirty-flag rule.
     */
    public final void update(QuoteData quoteData, QueueData bidQueue, QueueData askQueue,
            TradeRecordData tradeRecordData, BondQuote childBondBidQueue, BondQuote childBondAskQueue) {
    	
    	// A title change alone refreshes the last-price label. The price branch below refreshes it
    	// again because the update time is part of that label.
    	if(quoteData != null && quoteData.isTitleUpdated()){
    		updateLastLabel(quoteData);
    		quoteData.clearTitleUpdated();
    	}
    	
    	
        if (quoteData != null && quoteData.isPriceUpdated()) {
        	updateLastLabel(quoteData);
            quoteData.clearPriceUpdated();

            if (highlightChanges) {
                // Compares the value still on screen with the incoming one, so it must run before
                // setText below overwrites the text. A result of zero starts no flash and leaves
                // both flash views as they were.
                int result = AppUtils.compareViewValue(lastPriceText, quoteData.getLastPrice());

                // With colour theme 1 the sign-to-colour mapping is swapped relative to the else
                // branch. The same comparison result flashes green here where it would flash red
                // there.
                if (colorTheme == 1) {
                    if (result < 0) {
                        startFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthLastFlashGreen);
                            tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result > 0) {
                        lastFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(lastFlashRed);

                        if (tenDepth) {
                            tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthLastFlashRed);
                        }
                    }
                } else {
                    if (result > 0) {
                        startFlash(lastFlashGreen);
                        lastFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthLastFlashGreen);
                            tenDepthLastFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result < 0) {
                        lastFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(lastFlashRed);

                        if (tenDepth) {
                            tenDepthLastFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthLastFlashRed);
                        }
                    }
                }
            }

            lastPriceText.setText(quoteData.getLastPrice());
            // Builds the change text. For example, sign "+", change "0.20" and percent "1.5" give
            // "+0.20(+1.5%)". An empty percent gives "+0.20(+N/A)".
            String temp = quoteData.getChangePercent();
            if (temp.equals("")) {
                temp = "N/A";
            } else {
                temp = temp + "%";
            }
            
            riseDropText.setText(quoteData.getSign() + quoteData.getChange() + "(" + quoteData.getSign()
                    + temp + ")");

            if (tenDepth) {
                tenDepthLastPriceText.setText(quoteData.getLastPrice());
                tenDepthRiseDropText.setText(quoteData.getSign() + quoteData.getChange()
                        + "(" + quoteData.getSign() + temp + ")");
            }

            // Arrow and text colour follow only the sign of the numeric change value, not the text
            // just written.
            updatePriceColor(quoteData.getChangeValue().floatValue());
        }

        // Same flash pattern as the last price, applied to the best bid.
        if (bidQueue != null && bidQueue.isUpdated()) {
            bidQueue.clearUpdated();

            if (highlightChanges) {
                int result = AppUtils.compareViewValue(bidPriceText, bidQueue.getPrice());

                if (colorTheme == 1) {
                    if (result < 0) {
                        startFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthBidFlashGreen);
                            tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result > 0) {
                        bidFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(bidFlashRed);

                        if (tenDepth) {
                            tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthBidFlashRed);
                        }
                    }
                } else {
                    if (result > 0) {
                        startFlash(bidFlashGreen);
                        bidFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthBidFlashGreen);
                            tenDepthBidFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result < 0) {
                        bidFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(bidFlashRed);

                        if (tenDepth) {
                            tenDepthBidFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthBidFlashRed);
                        }
                    }
                }
            }

            bidPriceText.setText(bidQueue.getPrice());

            // The standard view shows five levels. A row is highlighted when its shown price or
            // volume differs from the new one, and the old row must be read before setRow replaces
            // it.
            for (int i = 0; i < 5; i++) {
                if (highlightChanges
                        && (!AppUtils.stringEquals(bidQueueView.getRow(i)[0],
                                bidQueue.getQueuePrices()[i]) || !AppUtils
                                .stringEquals(bidQueueView.getRow(i)[1],
                                        bidQueue.getQueueVolumes()[i]))) {
                    bidQueueView.highlightRow(i);
                }
                bidQueueView.setRow(i, new String[] { bidQueue.getQueuePrices()[i], bidQueue.getQueueVolumes()[i] });
            }
            if (tenDepth) {
                tenDepthBidPriceText.setText(bidQueue.getPrice());

                // The ten-depth view reads ten levels, so the price and volume arrays must hold at
                // least ten entries in ten-depth mode or indexing fails.
                for (int i = 0; i < 10; i++) {
                    if (highlightChanges
                            && (!AppUtils.stringEquals(
                                    tenDepthBidQueueView.getRow(i)[0],
                                    bidQueue.getQueuePrices()[i]) || !AppUtils
                                    .stringEquals(
                                            tenDepthBidQueueView.getRow(i)[1],
                                            bidQueue.getQueueVolumes()[i]))) {
                        tenDepthBidQueueView.highlightRow(i);
                    }
                    tenDepthBidQueueView.setRow(i, new String[] { bidQueue.getQueuePrices()[i],
                            bidQueue.getQueueVolumes()[i] });
                      
                }
            }
        }

        // Mirror of the bid section for the ask side, with the same flash colours, five standard
        // levels and ten ten-depth levels.
        if (askQueue != null && askQueue.isUpdated()) {
            askQueue.clearUpdated();

            if (highlightChanges) {
                int result = AppUtils.compareViewValue(askPriceText, askQueue.getPrice());

                if (colorTheme == 1) {
                    if (result < 0) {
                        startFlash(askFlashGreen);
                        askFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthAskFlashGreen);
                            tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result > 0) {
                        askFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(askFlashRed);

                        if (tenDepth) {
                            tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthAskFlashRed);
                        }
                    }
                } else {
                    if (result > 0) {
                        startFlash(askFlashGreen);
                        askFlashRed.setVisibility(View.INVISIBLE);

                        if (tenDepth) {
                            startFlash(tenDepthAskFlashGreen);
                            tenDepthAskFlashRed.setVisibility(View.INVISIBLE);
                        }
                    } else if (result < 0) {
                        askFlashGreen.setVisibility(View.INVISIBLE);
                        startFlash(askFlashRed);

                        if (tenDepth) {
                            tenDepthAskFlashGreen.setVisibility(View.INVISIBLE);
                            startFlash(tenDepthAskFlashRed);
                        }
                    }
                }
            }

            askPriceText.setText(askQueue.getPrice());

            for (int i = 0; i < 5; i++) {
                if (highlightChanges
                        && (!AppUtils.stringEquals(askQueueView.getRow(i)[0], askQueue.getQueuePrices()[i]) || !AppUtils
                                .stringEquals(askQueueView.getRow(i)[1], askQueue.getQueueVolumes()[i]))) {
                    askQueueView.highlightRow(i);
                }
                askQueueView.setRow(i, new String[] { askQueue.getQueuePrices()[i], askQueue.getQueueVolumes()[i] });
            }
            if (tenDepth) {
                tenDepthAskPriceText.setText(askQueue.getPrice());

                for (int i = 0; i < 10; i++) {
                    if (highlightChanges
                            && (!AppUtils.stringEquals(
                                    tenDepthAskQueueView.getRow(i)[0],
                                    askQueue.getQueuePrices()[i]) || !AppUtils.stringEquals(
                                    tenDepthAskQueueView.getRow(i)[1],
                                    askQueue.getQueueVolumes()[i]))) {
                        tenDepthAskQueueView.highlightRow(i);
                    }
                    tenDepthAskQueueView.setRow(i, new String[] { askQueue.getQueuePrices()[i],
                            askQueue.getQueueVolumes()[i] });
                    
                    
                }
            }
        }

        // These run on every call, but each does work only when its own argument is non-null and
        // flagged as updated.
        updateTradeRecords(tradeRecordData);
        updateQueues(childBondBidQueue, childBondAskQueue);
    }

    /**
     * Writes exactly 42 slots on each side, so slots past the end of the broker list are blanked
     * with an empty id. A failure while reading the list also yields an empty slot instead of
     * aborting the redraw. The updated flag is cleared before writing.
     */
    public final void updateQueues(BondQuote childBondBidQueue,
            BondQuote childBondAskQueue) {
        if (childBondBidQueue != null && childBondBidQueue.isUpdated()) {
            childBondBidQueue.setUpdated(false);

            for (int i = 0; i < 42; i++) {
                String brokerId = "";
                try {
                    if (childBondBidQueue.getBrokers().size() > i) {
                        brokerId = (String) childBondBidQueue.getBrokers().get(i);
                    }
                } catch (Exception e) {
                    brokerId = "";
                }
                // "+n" / "-n" entries mark a spread level instead of a broker
                if (brokerId.startsWith("+") || brokerId.startsWith("-")) {
                    // The number after the sign selects a queue level. Levels 0 to 4 show the
                    // price from that row of the five-level bid queue, so the depth queue must
                    // already be written, as update does before calling here. For example, "+2"
                    // with row 2 price "10.50" shows "10.50 [+2]". "+0" shows just the price, and
                    // "+7" shows "[+7]".
                    int id = Integer.parseInt(brokerId.substring(1));
                    if (id >= 5) {
                        brokerBidQueueView.setBroker(i, "[" + brokerId + "]");
                        if (tenDepth) {
                            tenDepthBrokerBidQueueView.setBroker(i, "["
                                    + brokerId + "]");
                        }
                    } else {
                        String name = bidQueueView.getRow(id)[0];
                        if (id == 0) {
                            brokerBidQueueView.setBroker(i, name);

                            if (tenDepth) {
                                tenDepthBrokerBidQueueView
                                        .setBroker(i, name);
                            }
                        } else {
                            brokerBidQueueView.setBroker(i, name + " [" + brokerId + "]");

                            if (tenDepth) {
                                tenDepthBrokerBidQueueView.setBroker(i, name + " ["
                                        + brokerId + "]");
                            }
                        }
                    }
                    brokerBidQueueView.setSpreadMarker(i, true);

                    if (tenDepth) {
                        tenDepthBrokerBidQueueView.setSpreadMarker(i, true);
                    }
                } else {
                    // For a normal broker id the mapped name is shown when the map has one,
                    // otherwise the raw id. An empty id shows an empty slot unless the map has an
                    // entry for the empty string.
                    if (brokerNames) {
                        String name = (String) brokerNameMap.get(brokerId);
                        if (name == null) {
                            brokerBidQueueView.setBroker(i, brokerId);

                            if (tenDepth) {
                                tenDepthBrokerBidQueueView.setBroker(i,
                                        brokerId);
                            }
                        } else {
                            brokerBidQueueView.setBroker(i, name);

                            if (tenDepth) {
                                tenDepthBrokerBidQueueView.setBroker(i, name);
                            }
                        }
                    } else {
                        brokerBidQueueView.setBroker(i, brokerId);

                        if (tenDepth) {
                            tenDepthBrokerBidQueueView.setBroker(i, brokerId);
                        }
                    }
                    brokerBidQueueView.setSpreadMarker(i, false);

                    if (tenDepth) {
                        tenDepthBrokerBidQueueView.setSpreadMarker(i, false);
                    }
                }
            }
            // The whole broker view is redrawn once after all 42 slots are set, not once per slot.
            brokerBidQueueView.invalidate();
            if (tenDepth) {
                tenDepthBrokerBidQueueView.invalidate();
            }
        }

        // Same 42-slot handling for the ask side, with spread levels taking their prices from the
        // five-level ask queue.
        if (childBondAskQueue != null && childBondAskQueue.isUpdated()) {
            childBondAskQueue.setUpdated(false);

            for (int i = 0; i < 42; i++) {
                String brokerId = "";
                try {
                    if (childBondAskQueue.getBrokers().size() > i) {
                        brokerId = (String) childBondAskQueue.getBrokers().get(i);
                    }
                } catch (Exception e) {
                    brokerId = "";
                }
                if (brokerId.startsWith("+") || brokerId.startsWith("-")) {
                    int id = Integer.parseInt(brokerId.substring(1));
                    if (id >= 5) {
                        brokerAskQueueView.setBroker(i, "[" + brokerId + "]");
                        if (tenDepth) {
                            tenDepthBrokerAskQueueView.setBroker(i, "["
                                    + brokerId + "]");
                        }
                    } else {
                        String name = askQueueView.getRow(id)[0];
                        if (id == 0) {
                            brokerAskQueueView.setBroker(i, name);

                            if (tenDepth) {
                                tenDepthBrokerAskQueueView
                                        .setBroker(i, name);
                            }
                        } else {
                            brokerAskQueueView.setBroker(i, name + " [" + brokerId + "]");

                            if (tenDepth) {
                                tenDepthBrokerAskQueueView.setBroker(i, name + " ["
                                        + brokerId + "]");
                            }
                        }
                    }
                    brokerAskQueueView.setSpreadMarker(i, true);

                    if (tenDepth) {
                        tenDepthBrokerAskQueueView.setSpreadMarker(i, true);
                    }
                } else {
                    if (brokerNames) {
                        String name = (String) brokerNameMap.get(brokerId);
                        if (name == null) {
                            brokerAskQueueView.setBroker(i, brokerId);

                            if (tenDepth) {
                                tenDepthBrokerAskQueueView.setBroker(i,
                                        brokerId);
                            }
                        } else {
                            brokerAskQueueView.setBroker(i, name);

                            if (tenDepth) {
                                tenDepthBrokerAskQueueView.setBroker(i, name);
                            }
                        }
                    } else {
                        brokerAskQueueView.setBroker(i, brokerId);

                        if (tenDepth) {
                            tenDepthBrokerAskQueueView.setBroker(i, brokerId);
                        }
                    }
                    brokerAskQueueView.setSpreadMarker(i, false);

                    if (tenDepth) {
                        tenDepthBrokerAskQueueView.setSpreadMarker(i, false);
                    }
                }
            }
            brokerAskQueueView.invalidate();
            if (tenDepth) {
                tenDepthBrokerAskQueueView.invalidate();
            }
        }
    }

    /**
     * Writes one row per entry of the times array. The volumes, prices and types arrays must be at
     * least that long. Row columns are time, volume, price and type, in that order.
     */
    private void updateTradeRecords(TradeRecordData tradeRecordData) {
        if (tradeRecordData != null && tradeRecordData.isUpdated()) {
            tradeRecordData.setUpdated(false);
            for (int i = 0; i < tradeRecordData.getTimes().length; i++) {
                tradeRecordView.setRow(i, new String[] {
                                tradeRecordData.getTimes()[i],
                                tradeRecordData.getVolumes()[i],
                                tradeRecordData.getPrices()[i],
                                tradeRecordData.getTypes()[i]
                                });

                if (tenDepth) {
                    tenDepthTradeRecordView.setRow(i, new String[] {
                            tradeRecordData.getTimes()[i],
                            tradeRecordData.getVolumes()[i],
                            tradeRecordData.getPrices()[i],
                            tradeRecordData.getTypes()[i]
                            });
                }
            }

            // After the rows are written, compares the price column of the first two rows. A
            // positive result sets highlight mode 2, a negative one mode 1 and equal prices mode
            // 0.
            if (highlightChanges) {
                int result = AppUtils.compareFloatStrings(tradeRecordView.getRow(0)[2],
                        tradeRecordView.getRow(1)[2]);
                if (result > 0) {
                    tradeRecordView.setHighlightMode(2);
                    if (tenDepth) {
                        tenDepthTradeRecordView.setHighlightMode(2);
                    }
                } else if (result < 0) {
                    tradeRecordView.setHighlightMode(1);
                    if (tenDepth) {
                        tenDepthTradeRecordView.setHighlightMode(1);
                    }
                } else {
                    tradeRecordView.setHighlightMode(0);
                    if (tenDepth) {
                        tenDepthTradeRecordView.setHighlightMode(0);
                    }
                }
            }
        }
    }
    
    /**
     * Sets the last-price label and the visibility of the bubble popup button. The button is
     * hidden only when both the CAS and VCM statuses are "X"; any other pair shows it.
     */
    private void updateLastLabel(QuoteData quoteData){
    	
    	final String s = quoteData.getCasSession();
    	if("X".equals(quoteData.getCasStatus()) && "X".equals(quoteData.getVcmStatus())){
    		bubblePopupButton.setVisibility(View.GONE);
        }else{
        	bubblePopupButton.setVisibility(View.VISIBLE);
        }
    	// A session of "C" shows the closing-price string. Both other branches produce the same
    	// "last" text, each followed by the last update time in brackets.
    	if ("C".equals(s)) {
            // trading session = close
            lastLabel.setText(getContext().getString(R.string.closing_price) + "(" + quoteData.getLastUpdate() + ")");
        } else if ("Y".equals(quoteData.getCasStatus()) && quoteData.isCasPeriod()) {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + quoteData.getLastUpdate() + ")");
        } else {
            lastLabel.setText(getContext().getString(R.string.last) + "(" + quoteData.getLastUpdate()  + ")");
        }
        if (tenDepth) {
            tenDepthLastLabel.setText(lastLabel.getText());
        }
    }

    /**
     * Flash overlays for the last, bid and ask prices, one green and one red each. Each background
     * must be an AnimationDrawable because startFlash casts it. The ten-depth set stays null in
     * standard mode.
     */
    private View lastFlashGreen;
    private View lastFlashRed;
    private View bidFlashGreen;
    private View bidFlashRed;
    private View askFlashGreen;
    private View askFlashRed;

    private View tenDepthLastFlashGreen;
    private View tenDepthLastFlashRed;
    private View tenDepthBidFlashGreen;
    private View tenDepthBidFlashRed;
    private View tenDepthAskFlashGreen;
    private View tenDepthAskFlashRed;

    /**
     * Positive change gives the up arrow and up colour, and negative gives the down ones, both
     * indexed by marketType and colorTheme. Zero removes the arrow and uses the unchanged colour,
     * which depends only on marketType.
     */
    private void updatePriceColor(float netChgPri) {
        if (netChgPri > 0) {
            priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[colorTheme]);
            lastPriceText.setTextColor(getResources().getColor(
                    AppConstants.UP_COLORS[marketType][colorTheme]));
            riseDropText.setTextColor(getResources().getColor(
                    AppConstants.UP_COLORS[marketType][colorTheme]));

            if (tenDepth) {
                tenDepthPriceArrow
                        .setImageResource(AppConstants.UP_ARROW_ICONS[colorTheme]);
                tenDepthLastPriceText.setTextColor(getResources().getColor(
                        AppConstants.UP_COLORS[marketType][colorTheme]));
                tenDepthRiseDropText.setTextColor(getResources().getColor(
                        AppConstants.UP_COLORS[marketType][colorTheme]));
            }
        } else if (netChgPri < 0) {
            priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[colorTheme]);
            lastPriceText.setTextColor(getResources().getColor(
                    AppConstants.DOWN_COLORS[marketType][colorTheme]));
            riseDropText.setTextColor(getResources().getColor(
                    AppConstants.DOWN_COLORS[marketType][colorTheme]));

            if (tenDepth) {
                tenDepthPriceArrow
                        .setImageResource(AppConstants.DOWN_ARROW_ICONS[colorTheme]);
                tenDepthLastPriceText.setTextColor(getResources().getColor(
                        AppConstants.DOWN_COLORS[marketType][colorTheme]));
                tenDepthRiseDropText.setTextColor(getResources().getColor(
                        AppConstants.DOWN_COLORS[marketType][colorTheme]));
            }
        } else {
            priceArrow.setImageDrawable(null);
            lastPriceText.setTextColor(getResources().getColor(
                    AppConstants.UNCHANGED_COLORS[marketType]));
            riseDropText.setTextColor(getResources().getColor(
                    AppConstants.UNCHANGED_COLORS[marketType]));

            if (tenDepth) {
                tenDepthPriceArrow
                        .setImageDrawable(null);
                tenDepthLastPriceText.setTextColor(getResources().getColor(
                        AppConstants.UNCHANGED_COLORS[marketType]));
                tenDepthRiseDropText.setTextColor(getResources().getColor(
                        AppConstants.UNCHANGED_COLORS[marketType]));
            }
        }
    }

    /**
     * Stops the animation before starting it, so a flash that is already running restarts from its
     * first frame; AnimationDrawable.start does nothing while the animation is running.
     */
    private static void startFlash(View v) {
        v.setVisibility(View.VISIBLE);
        AnimationDrawable dd = (AnimationDrawable) v.getBackground();
        dd.stop();
        dd.start();
    }

    /**
     * Works in window pixels and needs a completed layout, since heights and locations are zero
     * before the view is laid out. For example, a screen 1080 wide with the button at x 1000 gives
     * a right margin of 80 and an x offset of 540 - 80 + 2 = 462. A button y of 600 with rowNumber
     * 3 and rowHeight 40 gives a y offset of 557.
     */
    public final PopupLayout calculatePopupPosition(int rowNumber, int rowHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics); // to get the screen width in pixels

        int viewHeight = mainLayout.getHeight();
        int buttonHeight = emptyBubbleButton.getHeight();
        int[] buttonLocation = new int[2];
        emptyBubbleButton.getLocationInWindow(buttonLocation);
        int[] mainLayoutLocation = new int[2];
        mainLayout.getLocationInWindow(mainLayoutLocation);

        int rightMargin = metrics.widthPixels - buttonLocation[0];
        int xoffset = metrics.widthPixels / 2 - rightMargin + 2;

        int yoffset = buttonLocation[1] - rowNumber - rowHeight;

        PopupLayout popupLayout = new PopupLayout(false, viewHeight, buttonHeight, new int[] {xoffset, yoffset});

        return popupLayout;
    }

    /**
     * This view itself gets no listener. The listener goes to the bubble button, symbol text, add
     * button, broker queues, tip and bid and ask buttons, plus their ten-depth copies. The bubble
     * button's tag is set to 0 each time.
     */
    @Override
    public final void setOnClickListener(OnClickListener onClickListener) {
        bubblePopupButton.setOnClickListener(onClickListener);
        bubblePopupButton.setTag(0);
        inputText.setOnClickListener(onClickListener);
        addButton.setOnClickListener(onClickListener);
        brokerBidQueueView.setOnClickListener(onClickListener);
        brokerAskQueueView.setOnClickListener(onClickListener);
        tipLayout.setOnClickListener(onClickListener);
        // In ten-depth mode these are the ten-depth buttons, and the standard ones are reached
        // through the auxiliary views below.
        if (bidButton != null) {
            bidButton.setOnClickListener(onClickListener);
        }

        if (askButton != null) {
            askButton.setOnClickListener(onClickListener);
        }

        if (tenDepth) {
            tenDepthInputText.setOnClickListener(onClickListener);
            tenDepthAddButton.setOnClickListener(onClickListener);

            tenDepthBrokerBidQueueView.setOnClickListener(onClickListener);
            tenDepthBrokerAskQueueView.setOnClickListener(onClickListener);

            if (auxiliaryView1 != null) {
                auxiliaryView1.setOnClickListener(onClickListener);
            }

            if (auxiliaryView2 != null) {
                auxiliaryView2.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * A true value checks the add button and disables it, and false unchecks it and enables it
     * again. Both layouts are kept in step.
     */
    public final void setAddChecked(boolean exist) {
        if (exist) {
            addButton.setChecked(true);
            addButton.setEnabled(false);
        } else {
            addButton.setChecked(false);
            addButton.setEnabled(true);
        }

        if (tenDepth) {
            if (exist) {
                tenDepthAddButton.setChecked(true);
                tenDepthAddButton.setEnabled(false);
            } else {
                tenDepthAddButton.setChecked(false);
                tenDepthAddButton.setEnabled(true);
            }
        }
    }

    /**
     * This and the two order setters below pass the same order array to the standard widgets and,
     * in ten-depth mode, to their ten-depth copies.
     */
    @Override
    public final void setTradeOrder(int[] order) {
        tradeRecordView.setOrder(order);
        if (tenDepth) {
            tenDepthTradeRecordView.setOrder(order);
        }
    }

    @Override
    public final void setQueueOrder(int[] order) {
        bidQueueView.setOrder(order);
        askQueueView.setOrder(order);
        if (tenDepth) {
            tenDepthBidQueueView.setOrder(order);
            tenDepthAskQueueView.setOrder(order);
        }
    }

    @Override
    public final void updateBrokerQueues(int[] order) {
        brokerBidQueueView.setOrder(order);
        brokerAskQueueView.setOrder(order);
        if (tenDepth) {
            tenDepthBrokerBidQueueView.setOrder(order);
            tenDepthBrokerAskQueueView.setOrder(order);
        }
    }

    public final ImageView getBubblePopupButton() {
        return bubblePopupButton;
    }

    /**
     * Affects only later update and refresh calls. Flashes and highlights already running are left
     * alone.
     */
    public final void setHighlightChanges(boolean highlightChanges) {
        this.highlightChanges = highlightChanges;
    }

    /**
     * @param redUp true when rises show red and drops green (up/down colour 1).
     */
    public final void setColorScheme(boolean redUp) {
        colorTheme = redUp ? 1 : 0;
    }

    /**
     * Removes the scroll tip for good once the user has closed it.
     */
    public final void hideScrollTip() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * Ten-depth copy of priceArrow, set only in ten-depth mode.
     */
    private ImageView tenDepthPriceArrow;

    /**
     * Unlike update, writes the quote and both queues regardless of their dirty flags and never
     * flashes. quoteData, bidQueue and askQueue must therefore be non-null. The symbol text gets
     * ".HK" appended, so symbol "5" shows "5.HK".
     */
    public final void refresh(QuoteData quoteData, QueueData bidQueue,
            QueueData askQueue, TradeRecordData tradeRecordData,
            BondQuote childBondBidQueue, BondQuote childBondAskQueue) {
    	updateLastLabel(quoteData);

        nameText.setText(quoteData.getName());
        inputText.setText(quoteData.getSymbol() + ".HK");
        lastPriceText.setText(quoteData.getLastPrice());
        String temp = quoteData.getChangePercent();
        if (temp.equals("")) {
            temp = "N/A";
        } else {
            temp = temp + "%";
        }
        riseDropText.setText(quoteData.getSign() + quoteData.getChange() + "(" + quoteData.getSign()
                + temp + ")");
        bidPriceText.setText(bidQueue.getPrice());
        askPriceText.setText(askQueue.getPrice());

        if (tenDepth) {
            // The ten-depth label is copied from the label that updateLastLabel just set.
            tenDepthLastLabel.setText(lastLabel.getText());
            tenDepthNameText.setText(quoteData.getName());
            tenDepthInputText.setText(quoteData.getSymbol() + ".HK");
            tenDepthLastPriceText.setText(quoteData.getLastPrice());
            tenDepthRiseDropText.setText(quoteData.getSign() + quoteData.getChange()
                    + "(" + quoteData.getSign() + temp + ")");
            tenDepthBidPriceText.setText(bidQueue.getPrice());
            tenDepthAskPriceText.setText(askQueue.getPrice());
            
        }

        // Colour follows the change value just as in update, so the arrow is correct even when no
        // price-update flag was set.
        updatePriceColor(quoteData.getChangeValue().floatValue());

        for (int i = 0; i < 5; i++) {
            bidQueueView.setRow(i, new String[] { bidQueue.getQueuePrices()[i], bidQueue.getQueueVolumes()[i] });
        }

        for (int i = 0; i < 5; i++) {
            askQueueView.setRow(i, new String[] { askQueue.getQueuePrices()[i], askQueue.getQueueVolumes()[i] });
        }

        if (tenDepth) {
            for (int i = 0; i < 10; i++) {
                tenDepthBidQueueView.setRow(i, new String[] { bidQueue.getQueuePrices()[i],
                        bidQueue.getQueueVolumes()[i] });
            }

            for (int i = 0; i < 10; i++) {
                tenDepthAskQueueView.setRow(i, new String[] { askQueue.getQueuePrices()[i],
                        askQueue.getQueueVolumes()[i] });
            }
        }

        // Saves each dirty flag, forces it on so the two helpers redraw, then restores it. For
        // example, trade data that was not flagged is still drawn now but stays unflagged, so the
        // next update skips it. Data that was flagged stays flagged and is drawn again by the next
        // update.
        boolean tradeUpdated = tradeRecordData != null && tradeRecordData.isUpdated();
        boolean bidUpdated = childBondBidQueue != null && childBondBidQueue.isUpdated();
        boolean askUpdated = childBondAskQueue != null && childBondAskQueue.isUpdated();
        if (tradeRecordData != null) {
            tradeRecordData.setUpdated(true);
        }
        if (childBondBidQueue != null) {
            childBondBidQueue.setUpdated(true);
        }
        if (childBondAskQueue != null) {
            childBondAskQueue.setUpdated(true);
        }

        updateTradeRecords(tradeRecordData);

        updateQueues(childBondBidQueue, childBondAskQueue);

        if (tradeRecordData != null) {
            tradeRecordData.setUpdated(tradeUpdated);
        }
        if (childBondBidQueue != null) {
            childBondBidQueue.setUpdated(bidUpdated);
        }
        if (childBondAskQueue != null) {
            childBondAskQueue.setUpdated(askUpdated);
        }
    }

    /**
     * Takes effect on the next broker-queue redraw. If set to true, brokerNameMap must already be
     * set.
     */
    public final void setBrokerNames(boolean displayName) {
        brokerNames = displayName;
    }

    /**
     * The map is kept by reference, so later changes to it show up on the next broker-queue
     * redraw.
     */
    public final void setBrokerNameMap(HashMap brokerNameMap) {
        this.brokerNameMap = brokerNameMap;
    }
}
