/*
 * Binds news items into recycled list rows: a row is reused only when its root id is the headline
 * layout's, then the title is set and the date line is shown or collapsed.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.NewsItem;

import java.util.List;

/**
 * Renders each NewsItem as a list_item_news_headline row: its date and time above its title. The
 * "more" row and the financial articles, which carry no date, show the title only.
 */
public final class NewsHeadlineAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    public NewsHeadlineAdapter(final Context context, final List headlines) {
        super(context, 0, headlines);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        // A recycled view whose root id differs came from another layout and is not reused, so the
        // cells looked up below belong to the headline layout.
        if (view == null || view.getId() != R.id.layout_list_item_news_headline) {
            view = inflater.inflate(R.layout.list_item_news_headline, viewGroup, false);
        }

        final NewsItem item = (NewsItem) this.getItem(position);

        ((TextView) view.findViewById(R.id.text_view_title)).setText(item.getTitle());

        final TextView dateTime = (TextView) view.findViewById(R.id.text_view_date_time);
        // Null and empty both count as no date; GONE rather than INVISIBLE frees the line's space
        // for the title.
        if (item.getDateTime() == null || item.getDateTime().length() == 0) {
            dateTime.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because this row may be a recycled one hidden earlier for a
            // dateless item.
            dateTime.setText(item.getDateTime());
            dateTime.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
