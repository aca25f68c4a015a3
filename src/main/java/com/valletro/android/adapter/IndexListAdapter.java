/*
 * Binds QuoteData entries into list_item_indices rows showing name, last price, signed change and
 * percentage, and a low-high range. The colour of the change texts follows the sign of
 * getChangeValue and is looked up in the AppConstants tables by theme row and up/down colour
 * level. getView reads the visibility fields on every bind, so a setVisibilities call takes effect
 * as rows are next drawn.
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
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.DisplaySettings;

import java.util.List;

/**
 * Renders index Quotes. The colour indices are read from DisplaySettings only at construction.
 */
public final class IndexListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private int colorMode;

    /**
     * Theme from DisplaySettings: the first index into UP_COLORS and DOWN_COLORS, and the only
     * index into UNCHANGED_COLORS.
     */
    private int colorRow;

    /**
     * Up/down colour setting, the second index into UP_COLORS and DOWN_COLORS.
     */
    private int colorLevel;

    /**
     * 4 is View.INVISIBLE, so the range starts hidden, while the change views start at 0,
     * View.VISIBLE.
     */
    private int highLowVisibility = 4;

    private int changeVisibility = 0;

    private boolean hideArrow;

    public IndexListAdapter(final Context context, final List indices, final DisplaySettings sd, final boolean hideArrow) {
        super(context, 0, indices);
        inflater = LayoutInflater.from(context);
        colorMode = sd.getUpDownColor();
        colorRow = sd.getTheme();
        colorLevel = sd.getUpDownColor();
        this.hideArrow = hideArrow;
    }

    public final void setVisibilities(final int hlv, final int cv) {
        highLowVisibility = hlv;
        changeVisibility = cv;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_indices, viewGroup, false);
        } else if (view.getId() != R.id.layout_list_item_indices) {
            view = inflater.inflate(R.layout.list_item_indices, viewGroup, false);
        }

        final QuoteData index = (QuoteData) this.getItem(position);

        // Both branches set the arrow, because a recycled row may carry the other state.
        if (hideArrow) {
            view.findViewById(R.id.image_view_arrow).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.image_view_arrow).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.text_view_name)).setText(index.getName());
        ((TextView) view.findViewById(R.id.text_view_last)).setText(index.getLastPrice());

        final TextView change = (TextView) view.findViewById(R.id.text_view_change);
        // The sign is prepended to both texts: sign "+", change "12.50" and percent "1.30" give
        // "+12.50" and "(+1.30%)".
        change.setText(String.valueOf(index.getSign()) + index.getChange());

        final TextView pctChange = (TextView) view.findViewById(R.id.text_view_pct_change);
        pctChange.setText("(" + index.getSign() + index.getChangePercent() + "%)");

        change.setVisibility(changeVisibility);
        pctChange.setVisibility(changeVisibility);

        // A zero change takes the unchanged colour, which depends only on the theme.
        if (index.getChangeValue() > 0) {
            change.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[colorRow][colorLevel]));
            pctChange.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[colorRow][colorLevel]));
        } else if (index.getChangeValue() < 0) {
            change.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[colorRow][colorLevel]));
            pctChange.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[colorRow][colorLevel]));
        } else {
            change.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[colorRow]));
            pctChange.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[colorRow]));
        }

        final TextView hl = (TextView) view.findViewById(R.id.text_view_hl);
        // Low comes first: low "100" and high "120" show as "100-120".
        hl.setText(index.getLow() + "-" + index.getHigh());
        hl.setVisibility(highLowVisibility);

        return view;
    }
}
