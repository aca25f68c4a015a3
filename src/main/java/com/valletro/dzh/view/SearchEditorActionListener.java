package com.valletro.dzh.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The search box of StockSearchListView: the keyboard's search/done/enter key hides the keyboard
 * and searches for the typed keyword.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final StockSearchListView view;

	SearchEditorActionListener(StockSearchListView view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			// The key's release after its press is consumed too.
			return true;
		}
		String keyword = v.getText().toString().trim();
		if (keyword.length() == 0) {
			return true;
		}
		InputMethodManager imm = (InputMethodManager) view
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		view.search(keyword);
		return true;
	}
}
