/*
 * Shows IPO entries in one of three row layouts, picked by the type code given at construction,
 * and supports filtering through IpoFilter. The mutating ArrayAdapter methods run inside lock, so
 * they are serialised with the filter's copy of the list. values holds the list last published by
 * the filter and originalValues the unfiltered snapshot. getView picks and recycles the layout for
 * the type, binds the fields that every row shares, then binds either the current/upcoming fields
 * or the listed fields, colouring each listed change by its leading sign.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.IpoItem;
import com.valletro.android.model.DisplaySettings;

import java.util.ArrayList;
import java.util.List;

public final class IpoListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * Null until the first filter run; after that it is IpoFilter's unfiltered snapshot, read by
     * every later query.
     */
    ArrayList originalValues;

    /**
     * Starts as the list given to the constructor and is replaced by each filter result.
     */
    List values;

    /**
     * Held by the add, clear, insert and remove overrides and by IpoFilter while it copies the
     * item list.
     */
    final Object lock = new Object();

    private IpoFilter filter;

    /**
     * Row type code: 35, 36 or 37. For any other code the switch inflates nothing, so a new row
     * would have no view to bind.
     */
    private int ipoType;

    /**
     * Up/down colour setting, the second index into UP_COLORS and DOWN_COLORS.
     */
    private int colorLevel;

    /**
     * A value of 1 picks the dark-theme text colours. It is also the first index into the
     * AppConstants colour tables, so it must fit their rows.
     */
    private int theme;

    /**
     * Attached to the industry name of every row and to the description layout of listed rows.
     */
    private View.OnClickListener clickListener;

    /**
     * theme comes from t, not from DisplaySettings; only the colour level is read from sd.
     */
    public IpoListAdapter(final Context context, final List ipos, final DisplaySettings sd,
                          final View.OnClickListener listener, final int t, final int type) {
        super(context, 0, ipos);
        inflater = LayoutInflater.from(context);
        theme = t;
        values = ipos;
        ipoType = type;
        colorLevel = sd.getUpDownColor();
        clickListener = listener;
    }

    @Override
    public final void add(final Object object) {
        // Only IpoItem objects may be added; anything else throws ClassCastException.
        addItem((IpoItem) object);
    }

    /**
     * The typed add that IpoFilter.publishResults uses to refill the adapter; like the other
     * mutators it holds lock.
     */
    public final void addItem(final IpoItem ipo) {
        synchronized (lock) {
            super.add(ipo);
        }
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            super.clear();
        }
    }

    @Override
    public final void insert(final Object object, final int index) {
        // An object that is not an IpoItem is rejected with a ClassCastException before the lock
        // is taken.
        final IpoItem ipo = (IpoItem) object;
        synchronized (lock) {
            super.insert(ipo, index);
        }
    }

    @Override
    public final void remove(final Object object) {
        final IpoItem ipo = (IpoItem) object;
        synchronized (lock) {
            super.remove(ipo);
        }
    }

    @Override
    public final Filter getFilter() {
        // A single filter instance is created on first request and reused for every query.
        if (filter == null) {
            filter = new IpoFilter(this, (byte) 0);
        }
        return filter;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        final IpoItem ipo = (IpoItem) this.getItem(position);

        final LayoutInflater li = inflater;

        // 35: current, 36: upcoming, 37: listed
        switch (ipoType) {
            // Each case reinflates a recycled view whose id is not that case's layout id, so the
            // lookups below find the ids they expect.
            case 35: {
                if (view == null) {
                    view = li.inflate(R.layout.list_item_current_ipo, viewGroup, false);
                } else if (view.getId() != R.id.layout_list_item_current_ipo) {
                    view = li.inflate(R.layout.list_item_current_ipo, viewGroup, false);
                }
                break;
            }
            case 36: {
                if (view == null) {
                    view = li.inflate(R.layout.list_item_upcoming_ipo, viewGroup, false);
                } else if (view.getId() != R.id.layout_list_item_upcoming_ipo) {
                    view = li.inflate(R.layout.list_item_upcoming_ipo, viewGroup, false);
                }
                break;
            }
            case 37: {
                if (view == null) {
                    view = li.inflate(R.layout.list_item_listed_ipo, viewGroup, false);
                } else if (view.getId() != R.id.layout_list_item_listed_ipo) {
                    view = li.inflate(R.layout.list_item_listed_ipo, viewGroup, false);
                }

                // Listed rows colour the description and symbol like the industry name: the
                // dark-theme bid colour for theme 1, blue otherwise.
                final TextView ipoDespTv = (TextView) view.findViewById(R.id.text_view_ipo_desp);
                if (theme == 1) {
                    ipoDespTv.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
                } else {
                    ipoDespTv.setTextColor(getContext().getResources().getColor(R.color.symbol_text_blue_color));
                }

                final TextView tv = (TextView) view.findViewById(R.id.text_view_ipo_symbol);
                if (theme == 1) {
                    tv.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
                } else {
                    tv.setTextColor(getContext().getResources().getColor(R.color.symbol_text_blue_color));
                }


                // The tag carries the symbol, so the shared click listener can tell which IPO's
                // description was tapped.
                final View descLayout = view.findViewById(R.id.layout_ipo_desp);
                descLayout.setOnClickListener(clickListener);
                descLayout.setTag(ipo.getSymbol());
                break;
            }
        }

        ((TextView) view.findViewById(R.id.text_view_ipo_desp)).setText(ipo.getName());
        ((TextView) view.findViewById(R.id.text_view_ipo_symbol)).setText(ipo.getSymbol());

        // Like the name and symbol just set, the industry name is bound for every type, so all
        // three layouts must hold these views.
        final TextView industryTv = (TextView) view.findViewById(R.id.text_view_industry_name);
        industryTv.setText(ipo.getIndustryName());
        industryTv.setOnClickListener(clickListener);
        if (theme == 1) {
            industryTv.setTextColor(getContext().getResources().getColor(R.color.dark_theme_bid_color));
        } else {
            industryTv.setTextColor(getContext().getResources().getColor(R.color.symbol_text_blue_color));
        }

        // Current and upcoming rows share these fields; listed rows (37) take the else branch.
        if (ipoType == 35 || ipoType == 36) {
            ((TextView) view.findViewById(R.id.text_view_offering_date)).setText(ipo.getOfferingDate());

            final TextView ipoPriceTv = (TextView) view.findViewById(R.id.text_view_ipo_price);
            ipoPriceTv.setText(ipo.getOfferPrice());
            // An "N/A" price gets its colour set here; any other price gets back the layout's
            // own colour, saved on the view when it is first bound.
            if (ipoPriceTv.getTag(R.id.text_view_ipo_price) == null) {
                ipoPriceTv.setTag(R.id.text_view_ipo_price, ipoPriceTv.getTextColors());
            }
            if (ipo.getOfferPrice().equals("N/A")) {
                if (theme == 1) {
                    ipoPriceTv.setTextColor(getContext().getResources().getColor(R.color.white_color));
                } else {
                    ipoPriceTv.setTextColor(getContext().getResources().getColor(R.color.black_color));
                }
            } else {
                ipoPriceTv.setTextColor((ColorStateList) ipoPriceTv.getTag(R.id.text_view_ipo_price));
            }

            ((TextView) view.findViewById(R.id.text_view_lot_size)).setText(ipo.getLotSize());
            ((TextView) view.findViewById(R.id.text_view_ipo_fee)).setText(ipo.getIpoFee());
            ((TextView) view.findViewById(R.id.text_view_listing_date)).setText(ipo.getDate());
            // Only upcoming rows bind a grey-market price.
            if (ipoType == 36) {
                ((TextView) view.findViewById(R.id.text_view_grey_mkt_price)).setText(ipo.getGreyMarketPrice());
            }
        } else {
            ((TextView) view.findViewById(R.id.text_view_ipo_price)).setText(ipo.getOfferPrice());
            ((TextView) view.findViewById(R.id.text_view_last_price)).setText(ipo.getLastPrice());

            // This field and the next three are coloured by their first character: "+2.5%" takes
            // the up colour, "-1.20" the down colour, and "0.00" or an empty string the unchanged
            // colour.
            final TextView firstDay = (TextView) view.findViewById(R.id.text_view_first_day);
            firstDay.setText(ipo.getFirstDayChange());
            if (ipo.getFirstDayChange().startsWith("+")) {
                firstDay.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[theme][colorLevel]));
            } else if (ipo.getFirstDayChange().startsWith("-")) {
                firstDay.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[theme][colorLevel]));
            } else {
                firstDay.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[theme]));
            }

            final TextView updown = (TextView) view.findViewById(R.id.text_view_up_down);
            updown.setText(ipo.getUpDown());
            if (ipo.getUpDown().startsWith("+")) {
                updown.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[theme][colorLevel]));
            } else if (ipo.getUpDown().startsWith("-")) {
                updown.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[theme][colorLevel]));
            } else {
                updown.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[theme]));
            }

            final TextView updownper = (TextView) view.findViewById(R.id.text_view_accumulated_per_chg);
            updownper.setText(ipo.getAccumulatedPctChange());
            if (ipo.getAccumulatedPctChange().startsWith("+")) {
                updownper.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[theme][colorLevel]));
            } else if (ipo.getAccumulatedPctChange().startsWith("-")) {
                updownper.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[theme][colorLevel]));
            } else {
                updownper.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[theme]));
            }

            final TextView updownrate = ((TextView) view.findViewById(R.id.text_view_up_down_per));
            updownrate.setText(ipo.getUpDownPct());
            if (ipo.getUpDownPct().startsWith("+")) {
                updownrate.setTextColor(view.getResources().getColor(AppConstants.UP_COLORS[theme][colorLevel]));
            } else if (ipo.getUpDownPct().startsWith("-")) {
                updownrate.setTextColor(view.getResources().getColor(AppConstants.DOWN_COLORS[theme][colorLevel]));
            } else {
                updownrate.setTextColor(view.getResources().getColor(AppConstants.UNCHANGED_COLORS[theme]));
            }

            ((TextView) view.findViewById(R.id.text_view_over_rate)).setText(ipo.getOverSubscriptionRate());
            ((TextView) view.findViewById(R.id.text_view_lot_sucess_rate)).setText(ipo.getLotSuccessRate());
            ((TextView) view.findViewById(R.id.text_view_listed_date)).setText(ipo.getDate());
        }

        return view;
    }
}
