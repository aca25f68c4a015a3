/*
 * Binds 52-week high/low quotes into recycled rows. The constructor reads the theme and the
 * up/down colour choice once, as indices into the AppConstants colour tables, so a settings change
 * only shows in a newly built adapter. getView then picks the rise, drop or unchanged colour from
 * the sign of the quote's change.
 */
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
import com.valletro.android.model.QuoteData;

import java.util.List;

/**
 * Renders each QuoteData of the 52-week high/low list as a list_item_week_high_low row: name and
 * code, today's range and the 52-week range (each "low-high"). The name takes the colour of the
 * day's change; the colour indices are read from DisplaySettings only here.
 */
public final class QuoteListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private int colorRow;

    private int colorLevel;

    /**
     * UP_COLORS and DOWN_COLORS are indexed [theme][upDownColor]; UNCHANGED_COLORS by theme alone.
     */
    public QuoteListAdapter(final Context context, final List quotes, final DisplaySettings sd) {
        super(context, 0, quotes);
        inflater = LayoutInflater.from(context);
        colorRow = sd.getTheme();
        colorLevel = sd.getUpDownColor();
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_week_high_low) {
            view = inflater.inflate(R.layout.list_item_week_high_low, viewGroup, false);
        }

        final QuoteData quote = (QuoteData) this.getItem(position);

        final TextView name = (TextView) view.findViewById(R.id.text_view_name);
        name.setText(quote.getName());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(quote.getSymbol());
        ((TextView) view.findViewById(R.id.text_view_today)).setText(quote.getLow() + "-" + quote.getHigh());
        ((TextView) view.findViewById(R.id.text_view_52week)).setText(quote.getYearLow() + "-" + quote.getYearHigh());

        // Example: a change of +0.2 takes UP_COLORS, -0.2 DOWN_COLORS and exactly 0 the unchanged
        // colour; every branch sets a colour, so a recycled row never keeps an old one.
        if (quote.getChangeValue() > 0) {
            name.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[colorRow][colorLevel]));
        } else if (quote.getChangeValue() < 0) {
            name.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[colorRow][colorLevel]));
        } else {
            name.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[colorRow]));
        }

        return view;
    }
}
