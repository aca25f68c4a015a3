package com.valletro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.CalendarDay;

import java.util.List;

/**
 * Renders each CalendarDay of the IPO calendar grid as a list_item_calendar_day cell: the day of
 * the month on the theme's date background, or the highlighted one for a day with IPO events.
 * Days of the neighbouring months are greyed.
 */
public final class CalendarAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private int theme;

    public CalendarAdapter(final Context context, final List days, final int theme) {
        super(context, 0, days);
        inflater = LayoutInflater.from(context);
        this.theme = theme;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_calendar_day) {
            view = inflater.inflate(R.layout.list_item_calendar_day, viewGroup, false);
        }

        final CalendarDay day = (CalendarDay) this.getItem(position);

        final TextView date = (TextView) view.findViewById(R.id.text_date);
        date.setText(String.valueOf(day.getDay()));
        if (day.isCurrentMonth()) {
            date.setTextColor(view.getResources().getColor(theme == 1 ? R.color.white_color : R.color.black_color));
        } else {
            date.setTextColor(Color.GRAY);
        }
        if (day.isHighlighted()) {
            date.setBackgroundResource(AppConstants.HIGHLIGHTED_DATE_BACKGROUNDS[theme]);
        } else {
            date.setBackgroundResource(AppConstants.DATE_BACKGROUNDS[theme]);
        }

        return view;
    }
}
