package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.CorporateEvent;

import java.util.List;

/**
 * Renders each CorporateEvent as a list_item_event row: name and code, then the event's title and
 * description (command "37", the events of one date) or its date and description (command "38",
 * the result announcements of one stock, whose title the list header shows).
 */
public final class EventAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private String command;

    public EventAdapter(final Context context, final List events, final String command) {
        super(context, 0, events);
        inflater = LayoutInflater.from(context);
        this.command = command;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null || view.getId() != R.id.layout_list_item_event) {
            view = inflater.inflate(R.layout.list_item_event, viewGroup, false);
        }

        final CorporateEvent event = (CorporateEvent) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_name)).setText(event.getName());
        ((TextView) view.findViewById(R.id.text_view_code)).setText(event.getCode());
        if (command.equals("38")) {
            ((TextView) view.findViewById(R.id.text_view_title)).setText(event.getDate());
        } else {
            ((TextView) view.findViewById(R.id.text_view_title)).setText(event.getTitle());
        }
        ((TextView) view.findViewById(R.id.text_view_description)).setText(event.getDescription());

        return view;
    }
}
