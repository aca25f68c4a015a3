package com.valletro.dzh;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valletro.android.ServiceUrls;

/**
 * Searches stocks ("4") as the user types in PortfolioAnywhereAddStockActivity and shows the
 * result list. The text put in the box when a result is picked starts no search.
 */
final class SearchTextWatcher implements TextWatcher {
    final PortfolioAnywhereAddStockActivity activity;

    SearchTextWatcher(PortfolioAnywhereAddStockActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The picked stock's text: the screen has just emptied the result list, which the list
        // view must be told of.
        if (activity.hasStockSelected) {
            activity.hasStockSelected = false;
            activity.searchAdapter.notifyDataSetChanged();
            return;
        }
        // Typing again drops the picked stock.
        activity.selectedStock = null;
        if (activity.currentRequest != null) {
            activity.currentRequest.cancelRequest();
        }
        String keyword = s.toString().trim();
        if (keyword.length() == 0) {
            activity.searchResults.clear();
            activity.searchAdapter.notifyDataSetChanged();
            return;
        }
        activity.stockListLayout.setVisibility(View.VISIBLE);
        activity.currentRequest = new RequestTask(activity);
        activity.currentRequest.execute(new String[] {"4",
                ServiceUrls.searchUrl((MWinner) activity.getApplication(), keyword,
                        activity.settings.getLanguage())});
    }
}
