/*
 * Builds a menu list from NewsMenuItem entries with two row kinds: an idle-setting view, and an
 * ordinary row with a title, an icon and badges. getViewTypeCount and getItemViewType report the
 * kinds, so the list hands back a recycled view only for a position of the same kind. That is why
 * getView can reuse convertView without checking it.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.model.NewsMenuItem;
import com.valletro.android.view.IdleSettingView;

import java.util.List;

public final class NewsMenuAdapter extends ArrayAdapter {

    private int menuStyle;

    /**
     * Layout for ordinary rows. It must contain the title, menu icon, new-news icon and
     * free-real-time views that getView looks up.
     */
    private int itemLayout;

    private LayoutInflater inflater;

    public NewsMenuAdapter(final Context context, final int style, final List menuItems) {
        super(context, 0, menuItems);
        inflater = LayoutInflater.from(context);
        menuStyle = style;
        itemLayout = R.layout.list_item_news_menu;
    }

    /**
     * Builds ordinary rows from layoutId instead of list_item_news_menu.
     */
    public NewsMenuAdapter(final Context context, final List menuItems, final int layoutId) {
        super(context, 0, menuItems);
        inflater = LayoutInflater.from(context);
        menuStyle = -1;
        itemLayout = layoutId;
    }

    /**
     * There are two row kinds, so getItemViewType may return only 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(final int position) {
        NewsMenuItem item = (NewsMenuItem) getItem(position);
        // Kind 1 is given only to items whose layout id is list_item_idle_setting.
        if (item.getLayoutId() == R.layout.list_item_idle_setting) {
            return 1;
        }

        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final NewsMenuItem item = (NewsMenuItem) this.getItem(position);

        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                convertView = new IdleSettingView(getContext(), null);
            } else {
                convertView = inflater.inflate(itemLayout, parent, false);
            }
        }

        switch (getItemViewType(position)) {
            // Idle-setting rows bind nothing from the item.
            case 1:
                break;
            default: {
                final TextView titleTv = (TextView) convertView.findViewById(R.id.text_view_title);
                // A title id of -1 means the literal title is shown; any other value is read as a
                // string resource id.
                if (item.getTitleId() == -1) {
                    titleTv.setText(item.getTitle());
                } else {
                    titleTv.setText(getContext().getString(item.getTitleId()));
                }
                final ImageView iconIv = (ImageView) convertView.findViewById(R.id.image_view_menu_icon);;
                // An icon id of 0 clears the image, so a recycled row drops the previous icon.
                if (item.getIconResId() != 0) {
                    iconIv.setImageResource(item.getIconResId());
                } else {
                    iconIv.setImageDrawable(null);
                }

                // The new-news marker is hidden on every bind.
                convertView.findViewById(R.id.image_view_new_news_icon).setVisibility(View.INVISIBLE);

                if (item.isFreeRealTime()) {
                    convertView.findViewById(R.id.image_view_free_real_time).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.image_view_free_real_time).setVisibility(View.INVISIBLE);
                }
                break;
            }
        }

        return convertView;
    }
}
