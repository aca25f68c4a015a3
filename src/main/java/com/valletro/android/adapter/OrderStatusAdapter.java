/*
 * Builds order status rows in code rather than from a layout: a vertical LinearLayout with three
 * TextViews is created only when no recycled row is given, then every bind rewrites all three
 * texts and the status colour. The adapter holds the caller's list by reference, so getCount and
 * getView always read its current contents.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.valletro.android.data.OrderItem;

import java.util.List;

/**
 * Rows of the enterprise order status list, one OrderItem each: side and symbol, price and
 * quantity with the executed quantity, the status text in its status colour, and the order time.
 * The list is the activity's own (filtered and sorted) list, so positions are list indices.
 */
public final class OrderStatusAdapter extends BaseAdapter {

    private final Context context;

    private final List orders;

    /**
     * The list is stored, not copied, so the caller's later filtering or sorting shows once the
     * list is redrawn.
     */
    public OrderStatusAdapter(final Context context, final List orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(final int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they do not follow an order when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast relies on every recycled row having been built by this method; with the single
        // default view type, the list only hands back such rows.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 8 dp converted to pixels for the screen density, e.g. 16 px at density 2.0.
            final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            // Child order is fixed at 0 title, 1 detail, 2 status; the getChildAt calls below
            // depend on it.
            row.addView(new TextView(context));
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        final OrderItem order = (OrderItem) orders.get(position);
        final TextView title = (TextView) row.getChildAt(0);
        final TextView detail = (TextView) row.getChildAt(1);
        final TextView status = (TextView) row.getChildAt(2);

        title.setText(context.getString(order.isBuy() ? R.string.enterprise_trading_buy : R.string.enterprise_trading_sell)
                + "  " + order.getSymbol());
        // Plain concatenation, e.g. price 10.5, quantity 2000 and filled 500 give "10.5 x 2000
        // (500)  " followed by date and time.
        detail.setText(order.getPrice() + " x " + order.getQuantity() + " (" + order.getFilledQuantity() + ")  "
                + order.getDate() + " " + order.getTime());
        status.setText(order.getStatusText());
        // The colour is set on every bind so a recycled row does not keep the previous order's
        // colour.
        status.setTextColor(order.getStatusColor());
        return row;
    }
}
