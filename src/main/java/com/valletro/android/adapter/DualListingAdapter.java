package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.DualListingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a list of DualListingItem rows (AdrListAdapter: the ADR list, AhListAdapter: the A+H
 * list) in the given row layout: name and code of the H share (a clickable layout_h_share whose
 * tag is the H-share code), H price, the other listing's price and premium.
 * The filter keeps the rows whose code or name contains the typed text; the screen's list stays
 * the full list, so a reload refills it and the text still applies.
 */
public class DualListingAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;

    /** The screen's list: every row. */
    private final List items;

    /** The rows that match filterText, or null for all rows. */
    private List shown;

    private String filterText = "";

    private Filter filter;

    private int theme;

    private View.OnClickListener clickListener;

    /** The row layout, its root view's id and the id of the other listing's price. */
    private final int layout;
    private final int rowId;
    private final int otherPriceId;

    protected DualListingAdapter(final Context context, final List items, final DisplaySettings sd, final View.OnClickListener listener,
            final int layout, final int rowId, final int otherPriceId) {
        this.layout = layout;
        this.rowId = rowId;
        this.otherPriceId = otherPriceId;
        inflater = LayoutInflater.from(context);
        this.items = items;
        theme = sd.getTheme();
        clickListener = listener;
    }

    @Override
    public final int getCount() {
        return shown != null ? shown.size() : items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return shown != null ? shown.get(position) : items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    /**
     * Applies the current filter text again to the (refilled) list before redrawing.
     */
    @Override
    public final void notifyDataSetChanged() {
        shown = filterText.length() == 0 ? null : match(new ArrayList(items), filterText);
        super.notifyDataSetChanged();
    }

    @Override
    public final Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence text) {
                    final String s = text == null ? "" : text.toString().trim().toLowerCase();
                    final FilterResults results = new FilterResults();
                    results.values = s;
                    results.count = s.length();
                    return results;
                }

                @Override
                protected void publishResults(final CharSequence text, final FilterResults results) {
                    filterText = (String) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    private static List match(final List all, final String text) {
        final List list = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            final DualListingItem item = (DualListingItem) all.get(i);
            if (item.getCode().toLowerCase().contains(text) || item.getName().toLowerCase().contains(text)) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != rowId) {
            view = inflater.inflate(layout, viewGroup, false);
        }

        final DualListingItem item = (DualListingItem) getItem(position);

        final View share = view.findViewById(R.id.layout_h_share);
        share.setTag(item.getCode());
        share.setOnClickListener(clickListener);

        final TextView name = (TextView) view.findViewById(R.id.text_view_name);
        name.setText(item.getName());
        // The H share opens its quote, so its name is drawn in the link colour of the theme.
        name.setTextColor(view.getResources().getColor(theme == 1 ? R.color.dark_theme_bid_color : R.color.symbol_text_blue_color));
        ((TextView) view.findViewById(R.id.text_view_code)).setText(item.getCode());
        ((TextView) view.findViewById(R.id.text_view_price_h)).setText(item.getPriceH());
        ((TextView) view.findViewById(otherPriceId)).setText(item.getPriceOther());
        ((TextView) view.findViewById(R.id.text_view_premium)).setText(item.getPremium());

        return view;
    }
}
