package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletro.android.bs.R;

import java.util.List;

/**
 * Renders the related warrants or CBBCs of a stock (BasicFundamentalsActivity, request 35): each
 * row is a String[6] holding a call (bull) triple in slots 0 to 2 and a put (bear) triple in
 * slots 3 to 5, shown in the six cells text_view_symbol_1 to _6 of list_item_warrant. A missing
 * value shows empty. A tap on a cell goes to the listener, which opens the quote of a cell that
 * holds a stock code.
 */
public final class WarrantAdapter extends ArrayAdapter {

	private static final int[] CELL_IDS = { R.id.text_view_symbol_1, R.id.text_view_symbol_2,
			R.id.text_view_symbol_3, R.id.text_view_symbol_4, R.id.text_view_symbol_5, R.id.text_view_symbol_6 };

	private final LayoutInflater inflater;
	private final View.OnClickListener listener;

	public WarrantAdapter(final Context context, final List rows, final View.OnClickListener listener) {
		super(context, 0, rows);
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_warrant, parent, false);
		}
		final String[] row = (String[]) getItem(position);
		for (int i = 0; i < CELL_IDS.length; i++) {
			final TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
			cell.setText(row != null && i < row.length && row[i] != null ? row[i] : "");
			cell.setOnClickListener(listener);
		}
		return view;
	}
}
