/*
 * Shows string items as header rows, splitting each item at ';' into a header text and a
 * last-update text. Rows come from list_item_header, and a recycled view is reused only when its
 * id is that layout's id.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;

public final class HeaderListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    public HeaderListAdapter(final Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // A recycled view from another layout is replaced, because the lookups below need this
        // layout's view ids.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_header, viewGroup, false);
        } else if (view.getId() != R.id.layout_list_item_header) {
            view = inflater.inflate(R.layout.list_item_header, viewGroup, false);
        }

        // Each item must be a String or the cast throws. split drops trailing empty strings, so
        // "Top;" gives one element and the last-update view is cleared.
        String text = (String) this.getItem(position);

        // "header;last update"
        String[] texts = text.split(";");

        ((TextView) view.findViewById(R.id.text_view_header)).setText(texts[0]);

        // "Top;Updated" fills both views, while "Top" sets only the header and clears the
        // last-update view.
        if (texts.length > 1) {
            ((TextView) view.findViewById(R.id.text_view_last_update)).setText(texts[1]);
        } else {
            ((TextView) view.findViewById(R.id.text_view_last_update)).setText("");
        }

        return view;
    }
}
