package com.valletro.dzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valletro.android.bs.R;
import com.valletro.quote.Navigator;

/**
 * A tap on a search result of StockSearchListView. When the search adds to My Quotes (type 1) it
 * asks whether to add the stock; otherwise it opens the stock's quote.
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {

	private final StockSearchListView view;

	ResultItemClickListener(StockSearchListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (view.searchType == 1) {
			view.confirmAddStock(position);
		} else {
			String[] item = view.resultAdapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", item[0]);
			bundle.putString("back_string", view.getString(R.string.gpss));
			Navigator.open(view, StockSingleView.class, bundle, true);
		}
	}
}
