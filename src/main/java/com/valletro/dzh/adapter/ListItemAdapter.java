package com.valletro.dzh.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text a row, in one colour. The row at the selected index carries a check mark; an
 * index outside the list (e.g. -2) marks none.
 */
public class ListItemAdapter extends ArrayAdapter<CharSequence> {

	private final int textColor;

	private final int textSize;

	private int selectedIndex = -1;

	/**
	 * @param items the rows, or null for an empty list that setItems fills later
	 * @param textSize text size in pixels; 0 keeps the default size
	 */
	public ListItemAdapter(final Context context, final List<? extends CharSequence> items,
			final int textColor, final int textSize) {
		super(context, 0, new ArrayList<CharSequence>());
		this.textColor = textColor;
		this.textSize = textSize;
		if (items != null) {
			addAll(items);
		}
	}

	/** Replaces every row. */
	public final void setItems(final List<? extends CharSequence> items) {
		setNotifyOnChange(false);
		clear();
		if (items != null) {
			addAll(items);
		}
		notifyDataSetChanged();
	}

	public final void setSelectedIndex(final int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/** Drops the rows; the adapter is not used afterwards. */
	public final void release() {
		clear();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(getContext());
			final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getContext().getResources().getDisplayMetrics());
			row.setPadding(padding, padding, padding, padding);
			row.setTextColor(textColor);
			if (textSize > 0) {
				row.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
		row.setText(getItem(position));
		row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				position == selectedIndex ? R.drawable.select_yes : 0, 0);
		return row;
	}
}
