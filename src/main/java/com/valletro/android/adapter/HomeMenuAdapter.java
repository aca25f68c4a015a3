/*
 * Binds HomeItem objects into list_item_home rows, giving every label the text size and colour
 * fixed at construction.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.HomeItem;

import java.util.ArrayList;

public final class HomeMenuAdapter extends ArrayAdapter {
    /**
     * Parsed by Color.parseColor on every bind, so it must be a colour string that method accepts,
     * such as "#FF0000"; otherwise getView throws IllegalArgumentException.
     */
    private String textColor;
    private int textSize;

    public HomeMenuAdapter(final Context context, final ArrayList objects, final String tc, final int ts) {
        super(context, 0, objects);
        textColor = tc;
        textSize = ts;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final HomeItem item = (HomeItem) getItem(position);

        // A recycled view is reused without checking its layout id.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.list_item_home, parent, false);
        }

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view_home_item_icon);
        final TextView textView = (TextView) convertView.findViewById(R.id.text_view_home_item_text);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.parseColor(textColor));

        // An empty text or a zero icon id leaves that view as it already is.
        if (!item.text.equals("")) {
            textView.setText(item.text);
        }

        if (item.iconResId != 0) {
            imageView.setImageResource(item.iconResId);
        }

        return convertView;
    }
}
