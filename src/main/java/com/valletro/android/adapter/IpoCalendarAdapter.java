package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.IpoItem;
import com.valletro.android.model.DisplaySettings;

import java.util.List;

/**
 * Each row's icon is chosen by matching the event type (getSymbol) against AppConstants.IPO_CALENDAR_TYPES.
 */
public final class IpoCalendarAdapter extends ArrayAdapter {

    private int iconSet;

    private LayoutInflater inflater;

    /**
     * Rows are indexed by the DisplaySettings theme, so the theme must be 0 or 1. Columns follow the order
     * of IPO_CALENDAR_TYPES, so that array may hold at most six entries. Both rows are identical.
     */
    private int[][] iconResources = {
            {
                    R.drawable.ipo_calendar_start,
                    R.drawable.ipo_calendar_end,
                    R.drawable.ipo_calendar_fixed,
                    R.drawable.ipo_calendar_listing,
                    R.drawable.ipo_calendar_offer,
                    R.drawable.ipo_calendar_result,
            },
            {
                    R.drawable.ipo_calendar_start,
                    R.drawable.ipo_calendar_end,
                    R.drawable.ipo_calendar_fixed,
                    R.drawable.ipo_calendar_listing,
                    R.drawable.ipo_calendar_offer,
                    R.drawable.ipo_calendar_result
            }
    };

    public IpoCalendarAdapter(final Context c, final List ipos, final DisplaySettings sd) {
        super(c, 0, ipos);
        iconSet = sd.getTheme();
        inflater = LayoutInflater.from(c);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // iconResId stays 0 when the type matches none of IPO_CALENDAR_TYPES.
        int iconResId = 0;
        final IpoItem ipoDate = (IpoItem) this.getItem(position);

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_ipo_calendar, viewGroup, false);
        } else if (view.getId() != R.id.layout_list_item_ipo_calnedar) {
            view = inflater.inflate(R.layout.list_item_ipo_calendar, viewGroup, false);
        }

        final ImageView typeIv = (ImageView) view.findViewById(R.id.image_view_ipo_type);
        // The first field of a calendar record (request 39), read by the screen as the symbol,
        // is the event type: one of IPO_CALENDAR_TYPES.
        final String type = ipoDate.getSymbol();
        for (int i = 0; i < AppConstants.IPO_CALENDAR_TYPES.length; i++) {
            if (type.equals(AppConstants.IPO_CALENDAR_TYPES[i])) {
                iconResId = iconResources[iconSet][i];
                break;
            }
        }
        typeIv.setImageResource(iconResId);
        ((TextView) view.findViewById(R.id.text_view_ipo_desp)).setText(ipoDate.getName());

        return view;
    }
}
