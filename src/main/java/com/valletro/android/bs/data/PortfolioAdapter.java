/*
 * Holds MyAccount's positions in one list. setItems replaces the list wholesale, and getItems
 * exposes it live, so quote merges can update items in place and then notify. Each row is built
 * from a PortfolioItem's text fields as they stand, which read "--" until a quote fills them.
 */
package com.valletro.android.bs.data;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.bs.PortfolioItem;
import com.valletro.android.bs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock positions of MyAccount: code and name, quantity, price with change, market value.
 */
public class PortfolioAdapter extends BaseAdapter {

	private final Context context;

	private final List<PortfolioItem> items = new ArrayList<PortfolioItem>();

	public PortfolioAdapter(final Context context) {
		this.context = context;
	}

	/** The positions shown; a caller that changes them calls notifyDataSetChanged. */
	public final List<PortfolioItem> getItems() {
		return items;
	}

	public final void setItems(final List<PortfolioItem> positions) {
		// The list passed in is copied, so later changes to it do not reach the adapter.
		items.clear();
		items.addAll(positions);
		notifyDataSetChanged();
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
			row.setOrientation(LinearLayout.VERTICAL);
			final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			row.setPadding(padding, padding, padding, padding);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		final PortfolioItem item = items.get(position);
		final TextView title = (TextView) row.getChildAt(0);
		final TextView detail = (TextView) row.getChildAt(1);

		title.setText(item.getCode() + "  " + item.getName() + "  x " + item.getQuantity());
		title.setTextColor(Color.BLACK);

		// Before a quote arrives, the detail reads "--  -- (--%)  --" from the item's defaults.
		detail.setText(item.getPrice() + "  " + item.getChange() + " (" + item.getChangePercent() + "%)  "
				+ item.getMarketValue());
		// The colour follows the sign of the change text: "0.150" is up and "-0.150" is down.
		// "--", or anything else that does not parse, reads as 0 and takes the unchanged colour.
		final double change = parse(item.getChange());
		detail.setTextColor(context.getResources().getColor(change > 0 ? R.color.nominal_up_color
				: (change < 0 ? R.color.nominal_down_color : R.color.nominal_unch_color)));
		return row;
	}

	/**
	 * Any failure, including a null text, yields 0 instead of an exception.
	 */
	private static double parse(final String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
