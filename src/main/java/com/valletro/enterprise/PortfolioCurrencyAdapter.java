package com.valletro.enterprise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.model.CurrencyCashItem;

import java.util.List;

/**
 * Rows of the portfolio's cash by currency pane (508): currency, balance and available cash, one
 * CurrencyCashItem each. The list is the activity's currencyItems.
 */
final class PortfolioCurrencyAdapter extends BaseAdapter {

    private final Context context;

    private final List items;

    PortfolioCurrencyAdapter(final Context context, final List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Drops the rows shown so far; called before the list is refilled.
     */
    final void reset() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 3; i++) {
                TextView cell = new TextView(context);
                cell.setPadding(8, 8, 8, 8);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        final CurrencyCashItem item = (CurrencyCashItem) items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getCurrency());
        ((TextView) row.getChildAt(1)).setText(item.getBalance());
        // Cash from the 508 reply carries no available amount; only the broadcast path sets it.
        ((TextView) row.getChildAt(2)).setText(item.getAvailable() == null ? "" : item.getAvailable());
        return row;
    }
}
