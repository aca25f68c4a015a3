/*
 * Fills one list_item_commodities row for each Commodity by copying seven text fields from the
 * item into the row, and reuses a recycled row only when its root is that layout.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.data.Commodity;

import java.util.List;

/**
 * Renders each Commodity as a list_item_commodities row: symbol and description (date and unit),
 * price and change, bid and ask, previous close.
 */
public final class CommoditiesAdapter extends ArrayAdapter {

    /**
     * Created once from the constructor's context, then used by getView for each new row.
     */
    private LayoutInflater inflater;

    public CommoditiesAdapter(final Context context, final List commodities) {
        // Resource id 0 is passed because getView inflates its own layout instead of
        // ArrayAdapter's default view.
        super(context, 0, commodities);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // A missing or differently laid out recycled view would lack these text views, so a fresh
        // row is inflated, and the parent supplies its layout params without attaching it.
        if (view == null || view.getId() != R.id.layout_list_item_commodities) {
            view = inflater.inflate(R.layout.list_item_commodities, viewGroup, false);
        }

        // The list's items are cast here, so any element that is not a Commodity throws when its
        // row is drawn.
        final Commodity commodity = (Commodity) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(commodity.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_description)).setText(commodity.getDescription());
        ((TextView) view.findViewById(R.id.text_view_last)).setText(commodity.getPrice());
        ((TextView) view.findViewById(R.id.text_view_change)).setText(commodity.getChange());
        ((TextView) view.findViewById(R.id.text_view_bid)).setText(commodity.getBid());
        ((TextView) view.findViewById(R.id.text_view_ask)).setText(commodity.getAsk());
        ((TextView) view.findViewById(R.id.text_view_prev_close)).setText(commodity.getPreviousClose());

        return view;
    }
}
