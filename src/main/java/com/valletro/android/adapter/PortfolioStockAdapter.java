package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.PortfolioEntry;

import java.util.List;

/**
 * Renders each PortfolioEntry of a server-side portfolio as a list_item_portfolio_stock row: code,
 * name, side (B buy in the rise colour, S sell in the drop colour), shares and entry price. The
 * colours are read from DisplaySettings only here.
 */
public final class PortfolioStockAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private int buyColor;

    private int sellColor;

    public PortfolioStockAdapter(final Context context, final List stocks, final DisplaySettings sd) {
        super(context, 0, stocks);
        inflater = LayoutInflater.from(context);
        buyColor = AppConstants.UP_COLORS[sd.getTheme()][sd.getUpDownColor()];
        sellColor = AppConstants.DOWN_COLORS[sd.getTheme()][sd.getUpDownColor()];
    }

    /**
     * Replaces the rows with the given entries.
     */
    public final void setItems(final List stocks) {
        setNotifyOnChange(false);
        clear();
        addAll(stocks);
        setNotifyOnChange(true);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_portfolio_stock) {
            view = inflater.inflate(R.layout.list_item_portfolio_stock, viewGroup, false);
        }

        final PortfolioEntry entry = (PortfolioEntry) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_code)).setText(entry.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_name)).setText(entry.getName());
        ((TextView) view.findViewById(R.id.text_view_shares)).setText(entry.getShares());
        ((TextView) view.findViewById(R.id.text_view_entry)).setText(entry.getEntryPrice());

        // Side "0" is a sell, any other value a buy (as the add-stock screen sends it).
        final TextView side = (TextView) view.findViewById(R.id.text_view_side);
        if ("0".equals(entry.getSide())) {
            side.setText("S");
            side.setTextColor(view.getResources().getColor(sellColor));
        } else {
            side.setText("B");
            side.setTextColor(view.getResources().getColor(buyColor));
        }

        return view;
    }
}
