package com.valletro.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * QueueView is a list of rows with a fixed number of columns, e.g. price and volume of a bid queue.
 * Rows are added as they are first set or read. The order says which value goes into which column;
 * a tap on the view reverses it and reports the new order through onOrderChanged, so that the
 * listener can give it to all the views that must line up.
 */
abstract class QueueView extends LinearLayout implements View.OnClickListener {

	private static final int HIGHLIGHT_COLOR = 0x60FFFF00;

	private final int columns;

	/**
	 * order[k] is the index of the value shown in column k.
	 */
	private int[] order;

	private List rowValues = new ArrayList();
	private List rowViews = new ArrayList();

	QueueView(Context context, AttributeSet attrs, int columns) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		this.columns = columns;
		order = new int[columns];
		for (int i = 0; i < columns; i++) {
			order[i] = i;
		}
		super.setOnClickListener(this);
	}

	/**
	 * Called when the user has reversed the column order.
	 * 
	 * @param newOrder The new order.
	 */
	abstract void onOrderChanged(int[] newOrder);

	/**
	 * Sets the values of a row.
	 * 
	 * @param index The row, from 0.
	 * @param values The values, one per column.
	 */
	public final void setRow(int index, String[] values) {
		ensureRows(index);
		rowValues.set(index, values);
		showRow(index);
	}

	/**
	 * Returns the values of a row; a row never set holds empty strings.
	 * 
	 * @param index The row, from 0.
	 * @return The values, one per column.
	 */
	public final String[] getRow(int index) {
		ensureRows(index);
		return (String[]) rowValues.get(index);
	}

	/**
	 * Lights up a row for half a second.
	 * 
	 * @param index The row, from 0.
	 */
	public final void highlightRow(int index) {
		flashRow(index, HIGHLIGHT_COLOR);
	}

	/**
	 * Lights up a row in the given colour for half a second.
	 */
	final void flashRow(int index, int color) {
		ensureRows(index);
		final View row = (View) rowViews.get(index);
		row.setBackgroundColor(color);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				row.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 500);
	}

	/**
	 * Sets the column order and redraws the rows. An order of another length is ignored.
	 * 
	 * @param order order[k] is the index of the value shown in column k.
	 */
	public final void setOrder(int[] order) {
		if (order == null || order.length != columns) {
			return;
		}
		this.order = order.clone();
		for (int i = 0; i < rowViews.size(); i++) {
			showRow(i);
		}
	}

	@Override
	public void onClick(View v) {
		int[] newOrder = new int[columns];
		for (int i = 0; i < columns; i++) {
			newOrder[i] = order[columns - 1 - i];
		}
		onOrderChanged(newOrder);
	}

	private void ensureRows(int index) {
		while (rowViews.size() <= index) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			String[] values = new String[columns];
			for (int i = 0; i < columns; i++) {
				TextView cell = new TextView(getContext());
				cell.setSingleLine(true);
				cell.setGravity(Gravity.RIGHT);
				row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				values[i] = "";
			}
			addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			rowViews.add(row);
			rowValues.add(values);
		}
	}

	private void showRow(int index) {
		LinearLayout row = (LinearLayout) rowViews.get(index);
		String[] values = (String[]) rowValues.get(index);
		for (int k = 0; k < columns; k++) {
			String value = order[k] < values.length ? values[order[k]] : null;
			((TextView) row.getChildAt(k)).setText(value == null ? "" : value);
		}
	}
}
