/*
 * Shows index quotes together in one static layout inflated from indices_bar_plus. The constructor
 * checks futures permission and makes one of two sub-layouts visible. With permission, it uses the
 * futures layout, which holds the futures and CEI fields. Without permission, it uses the other
 * layout, which holds CEI with turnover. HSI fields come from the shared part of the layout.
 * updateQuotes then writes last value, change, turnover and premium/discount from a map of
 * IndexQuote values keyed by code, and colors the text by the sign of the change.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.data.IndexQuote;
import com.valletro.dzh.MWinner;

import java.util.Iterator;
import java.util.Map;

/**
 * IndicesBarPlus is a view that displays the index values of various indices to the user.
 */
public class IndicesBarPlus extends LinearLayout {

    private TextView hsiLast;
    private TextView hsiChange;
    private TextView hsiTurnover;
                                   
    private TextView ceiLast;
    private TextView ceiChange;
    /**
     * Filled only without futures permission; with permission it stays null and updateQuotes skips
     * CEI turnover.
     */
    private TextView ceiTurnover;

    /**
     * Filled only with futures permission; the futures branch of updateQuotes checks
     * hasFuturesIndex before using them.
     */
    private TextView hsifLast;
    private TextView hsifChange;
    private TextView hsifPreDisLabel;
    private TextView hsifPreDis;

    private boolean hasFuturesIndex = false;

    /**
     * Constructs the IndicesBarPlus.
     * 
     * @param context The Context of the IndicesBarPlus.
     * @param attrs The AttributeSet of the IndicesBarPlus.
     */
    public IndicesBarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.indices_bar_plus, this);

        MWinner app = (MWinner) context.getApplicationContext();
        // Needs a logged-in application and a non-zero futures permission. The application context
        // must be an MWinner or the cast throws ClassCastException.
        if (app.isLoggedIn() && app.getAccountInfo().getFuturesPermission() != 0) {
            hasFuturesIndex = true;
        }

        {
            // Looked up from the bar root. If one of these ids appeared more than once,
            // findViewById would bind the first match in the tree.
            hsiLast = (TextView) this.findViewById(R.id.text_view_indices_hsi_last);
            hsiChange = (TextView) this.findViewById(R.id.text_view_indices_hsi_change);
            hsiTurnover = (TextView) this.findViewById(R.id.text_view_indices_hsi_turnover);
        }

        if (hasFuturesIndex) {
            // Both sub-layouts use the same CEI child ids, so lookups are made on the chosen
            // layout to bind its copy rather than the first one found from the root.
            View layout = this.findViewById(R.id.layout_indices_bar_future);
            layout.setVisibility(View.VISIBLE);

            hsifLast = (TextView) layout.findViewById(R.id.text_view_indices_hsif_last);
            hsifChange = (TextView) layout.findViewById(R.id.text_view_indices_hsif_change);
            hsifPreDisLabel = (TextView) layout.findViewById(R.id.text_view_indices_hsif_pre_dis_label);
            hsifPreDis = (TextView) layout.findViewById(R.id.text_view_indices_hsif_pre_dis);

            ceiLast = (TextView) layout.findViewById(R.id.text_view_indices_cei_last);
            ceiChange = (TextView) layout.findViewById(R.id.text_view_indices_cei_change);
        } else {
            View layout = this.findViewById(R.id.layout_indices_bar_non_future);
            layout.setVisibility(View.VISIBLE);

            ceiLast = (TextView) layout.findViewById(R.id.text_view_indices_cei_last);
            ceiChange = (TextView) layout.findViewById(R.id.text_view_indices_cei_change);
            ceiTurnover = (TextView) layout.findViewById(R.id.text_view_indices_cei_turnover);
        }
    }

    /**
     * quotes must not be null, since keySet() is called on it directly, and temp must be a valid
     * column of the color tables. Codes other than the three matched ones are ignored.
     */
    public final void updateQuotes(Map quotes, int colorIndex, int temp) {
        Iterator it = quotes.keySet().iterator();
        while (it.hasNext()) {
            String stockCode = (String) it.next();
            IndexQuote quote = (IndexQuote) quotes.get(stockCode);
            if (quote == null) {
                continue;
            }
            if (stockCode.equals("110000")) { // HSI
                // A zero last value blanks price and change; the colors are still applied below.
                if (quote.getLastValue() == 0F) {
                    hsiLast.setText("");
                    hsiChange.setText("");
                } else {
                    hsiLast.setText(quote.getLast());
                    // The sign is repeated before the percentage: sign '+', change "12.5" and
                    // percent "0.3" display as "+12.5(+0.3)".
                    hsiChange.setText(String.valueOf(quote.getSign()) + quote.getChange() + "(" + quote.getSign()
                            + quote.getChangePercent() + ")");
                }
                // Any failure while parsing or formatting, including a non-numeric turnover
                // string, leaves the turnover blank instead of ending the update.
                try {
                    hsiTurnover.setText(AppUtils.formatLocalizedAmount(colorIndex, Float.parseFloat(quote
                            .getTurnover()), "0.00", getContext()));
                } catch (Exception ex) {
                    hsiTurnover.setText("");
                }

                // A positive change is shown in the up color, a negative change in the down color,
                // and zero in white. Only row 0 of the color tables is used, with temp picking the
                // column.
                if (quote.getChangeValue() > 0F) {
                    hsiLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                    hsiChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                } else if (quote.getChangeValue() < 0F) {
                    hsiLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                    hsiChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                } else {
                    hsiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    hsiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                }
            } else if (stockCode.equals("221000") && hasFuturesIndex) { // HSIF

                if (quote.getLastValue() == 0F) {
                    hsifLast.setText("");
                    hsifChange.setText("");
                } else {
                    hsifLast.setText(quote.getLast());
                    hsifChange.setText(String.valueOf(quote.getSign()) + quote.getChange());
                }

                if (quote.getChangeValue() > 0F) {
                    hsifLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                    hsifChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                } else if (quote.getChangeValue() < 0F) {
                    hsifLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                    hsifChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                } else {
                    hsifLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    hsifChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                }

                // A missing or empty premium/discount blanks both fields and resets them to white.
                if (quote.getPremiumDiscount() == null || quote.getPremiumDiscount().equals("")) {
                    hsifPreDisLabel.setText("");
                    hsifPreDis.setText("");

                    hsifPreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    hsifPreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
                } else {
                    // The value must parse as an integer, or NumberFormatException leaves this
                    // method. Negative values get the pre label in the up color, and zero or above
                    // gets the dis label in the down color. The absolute value is shown: "-15"
                    // shows "15" and "8" shows "8".
                    int preDis = Integer.parseInt(quote.getPremiumDiscount());
                    if (preDis < 0) {
                        hsifPreDisLabel.setText(R.string.indices_bar_pre);
                        hsifPreDis.setText("" + Math.abs(preDis));

                        hsifPreDisLabel.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                        hsifPreDis.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                    } else {
                        hsifPreDisLabel.setText(R.string.indices_bar_dis);
                        hsifPreDis.setText("" + Math.abs(preDis));

                        hsifPreDisLabel.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                        hsifPreDis.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                    }
                }

            } else if (stockCode.equals("110010")) { // CEI
                if (quote.getLastValue() == 0F) {
                    ceiLast.setText("");
                    ceiChange.setText("");
                } else {
                    ceiLast.setText(quote.getLast());
                    // With futures permission the CEI change is shown without the percentage;
                    // without it, the sign and percentage are appended as for HSI.
                    if (hasFuturesIndex) {
                        ceiChange.setText(String.valueOf(quote.getSign()) + quote.getChange());
                    } else {
                        ceiChange.setText(String.valueOf(quote.getSign()) + quote.getChange() + "("
                                + quote.getSign() + quote.getChangePercent() + ")");
                    }
                }

                // ceiTurnover exists only without futures permission, so CEI turnover is written
                // only in that case.
                if (!hasFuturesIndex) {
                    try {
                        ceiTurnover.setText(AppUtils.formatLocalizedAmount(colorIndex, Float.parseFloat(quote
                                .getTurnover()), "0.00", getContext()));
                    } catch (Exception ex) {
                        ceiTurnover.setText("");
                    }
                }

                if (quote.getChangeValue() > 0F) {
                    ceiLast.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                    ceiChange.setTextColor(getContext().getResources().getColor(AppConstants.UP_COLORS[0][temp]));
                } else if (quote.getChangeValue() < 0F) {
                    ceiLast.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                    ceiChange.setTextColor(getContext().getResources().getColor(AppConstants.DOWN_COLORS[0][temp]));
                } else {
                    ceiLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
                    ceiChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
                }

            }
        }
    }

}
