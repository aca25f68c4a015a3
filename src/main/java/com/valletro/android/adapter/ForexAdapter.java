/*
 * Fills one list_item_forex row for each ForexRate by copying seven text fields from the item into
 * the row, and reuses a recycled row only when its root is that layout.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.ForexRate;

import java.util.List;

/**
 * Renders each ForexRate as a list_item_forex row: name and code, bid and ask, high and low, last.
 */
public final class ForexAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public ForexAdapter(final Context context, final List rates) {
        // Resource id 0 is passed because getView inflates its own layout instead of
        // ArrayAdapter's default view.
        super(context, 0, rates);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // A missing or differently laid out recycled view would lack these text views, so a fresh
        // row is inflated; otherwise every field is overwritten, leaving no values from the row's
        // earlier item.
        if (view == null || view.getId() != R.id.layout_list_item_forex) {
            view = inflater.inflate(R.layout.list_item_forex, viewGroup, false);
        }

        // Each list element must be a ForexRate, or this cast throws when its row is drawn.
        final ForexRate rate = (ForexRate) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(rate.getName());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(rate.getCode());
        ((TextView) view.findViewById(R.id.text_view_bid)).setText(rate.getBid());
        ((TextView) view.findViewById(R.id.text_view_ask)).setText(rate.getAsk());
        ((TextView) view.findViewById(R.id.text_view_high)).setText(rate.getHigh());
        ((TextView) view.findViewById(R.id.text_view_low)).setText(rate.getLow());
        ((TextView) view.findViewById(R.id.text_view_last)).setText(rate.getLastPrice());

        return view;
    }
}
