package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.DisplaySettings;

import java.util.List;

/**
 * Renders each QuoteData as a list_item_hktop row. The colour indices are read from DisplaySettings only here,
 * so a change to DisplaySettings is not picked up by an existing adapter. Built with the search
 * constructor it renders search results (request 4) as list_item_stock_search rows instead.
 */
public final class StockListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * These values go straight to View.setVisibility. 0 is VISIBLE and 4 is INVISIBLE, so by
     * default turnover is shown and the change arrow and volume keep their space but are hidden.
     */
    private int turnoverVisibility = 0;
    private int changeVisibility = 4;
    private int volumeVisibility = 4;

    private int colorMode;
    private int colorRow;
    private int colorLevel;

    /**
     * Set by the search constructor: the rows are search results with an add button.
     */
    private boolean searchMode;

    private boolean addStockMode;

    /**
     * The stock codes (Integers) already in the list the add button adds to; their rows' add
     * buttons are disabled.
     */
    private List savedCodes;

    private View.OnClickListener clickListener;

    /**
     * Search results: code and name of each QuoteData. In add-stock mode each row shows an add
     * button (R.id.button_add) whose tag is the stock code as an Integer; its clicks go to listener.
     */
    public StockListAdapter(final Context context, final List quotes, final int language, final boolean addStockMode,
                            final List savedCodes, final View.OnClickListener listener) {
        super(context, 0, quotes);
        inflater = LayoutInflater.from(context);
        searchMode = true;
        this.addStockMode = addStockMode;
        this.savedCodes = savedCodes;
        clickListener = listener;
    }

    /**
     * Replaces the codes already saved (after one was added); the rows are redrawn by the caller.
     */
    public final void setItems(final List savedCodes) {
        this.savedCodes = savedCodes;
    }

    public StockListAdapter(final Context context, final List quotes, final DisplaySettings sd) {
        super(context, 0, quotes);
        inflater = LayoutInflater.from(context);
        colorMode = sd.getUpDownColor();
        colorRow = sd.getTheme();
        colorLevel = sd.getUpDownColor();
    }

    /**
     * The new visibilities apply only to rows bound after this call.
     */
    public final void setVisibilities(final int tv, final int cv, final int vv) {
        turnoverVisibility = tv;
        changeVisibility = cv;
        volumeVisibility = vv;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (searchMode) {
            return getSearchView(position, view, viewGroup);
        }
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_hktop, viewGroup, false);
        } else if (view.getId() != R.id.layout_list_item_hktop) {
            view = inflater.inflate(R.layout.list_item_hktop, viewGroup, false);
        }

        final QuoteData quote = (QuoteData) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(quote.getName());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(quote.getSymbol());

        final TextView last = (TextView) view.findViewById(R.id.text_view_last);
        last.setText(quote.getLastPrice());

        final TextView change = (TextView) view.findViewById(R.id.text_view_change);
        change.setText(String.valueOf(quote.getSign()) + quote.getChange());
        ((TextView) view.findViewById(R.id.text_view_pct_change)).setText(String.valueOf(quote.getSign()) + quote.getChangePercent() + "%");

        final TextView turnover = (TextView) view.findViewById(R.id.text_view_turnover);
        turnover.setText(quote.getTurnover());
        turnover.setVisibility(turnoverVisibility);

        final TextView vol = (TextView) view.findViewById(R.id.text_view_vol);
        vol.setText(quote.getVolume());
        vol.setVisibility(volumeVisibility);

        final View arrow = view.findViewById(R.id.layout_change);
        arrow.setVisibility(changeVisibility);

        //Set change
        if (quote.getChangeValue() > 0) {
            // colorRow (theme) picks the table row and colorLevel (scheme) picks the entry, so
            // both must be within the Constants arrays. A change of exactly zero falls through to
            // the gray arrow and the theme's unchanged colour.
            arrow.setBackgroundResource(AppConstants.UP_ARROW_ICONS[colorLevel]);
            last.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[colorRow][colorLevel]));
        } else if (quote.getChangeValue() < 0) {
            arrow.setBackgroundResource(AppConstants.DOWN_ARROW_ICONS[colorLevel]);
            last.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[colorRow][colorLevel]));
        } else {
            arrow.setBackgroundResource(R.drawable.watch_list_arrow_gray);
            last.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[colorRow]));
        }

        return view;
    }

    private View getSearchView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_stock_search) {
            view = inflater.inflate(R.layout.list_item_stock_search, viewGroup, false);
        }

        final QuoteData quote = (QuoteData) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_code)).setText(quote.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_name)).setText(quote.getName());

        final View add = view.findViewById(R.id.button_add);
        Integer code = null;
        try {
            code = Integer.valueOf(quote.getSymbol().trim());
        } catch (RuntimeException e) {
            // not a numeric code: it cannot be added
        }
        if (addStockMode && code != null) {
            add.setVisibility(View.VISIBLE);
            add.setTag(code);
            add.setOnClickListener(clickListener);
            add.setEnabled(savedCodes == null || !savedCodes.contains(code));
        } else {
            add.setVisibility(View.GONE);
        }

        return view;
    }
}
