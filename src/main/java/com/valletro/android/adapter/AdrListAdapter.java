/*
 * Gives DualListingAdapter the ADR row layout, so the ADR list uses its shared rows and filter.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;

import java.util.List;

/**
 * The ADR list's rows (list_item_adr).
 */
public final class AdrListAdapter extends DualListingAdapter {

    public AdrListAdapter(final Context context, final List items, final DisplaySettings sd, final View.OnClickListener listener) {
        // The root id limits getView's reuse to ADR rows, and text_view_price_u shows each item's
        // other price.
        super(context, items, sd, listener, R.layout.list_item_adr, R.id.layout_list_item_adr, R.id.text_view_price_u);
    }
}
