package com.valletro.dzh;

import com.valletro.android.SettingsHelper;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.InterceptorListener;

import java.util.List;

/**
 * Reorders the stocks of MyPortfolioEditActivity when a row is dragged: the shown list and the
 * saved code list (My Portfolio, or the latest searches) both move the stock to the drop place.
 */
final class StockListTouchListener implements InterceptorListener {
    final MyPortfolioEditActivity activity;

    StockListTouchListener(MyPortfolioEditActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The index in codes of the quote's stock code, compared as numbers ("00005" is 5); -1 when
     * it is not there.
     */
    static int indexOfCode(List codes, Object quote) {
        try {
            long code = Long.parseLong(((QuoteData) quote).getSymbol().trim());
            for (int i = 0; i < codes.size(); i++) {
                if (Long.parseLong(String.valueOf(codes.get(i)).trim()) == code) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Saves the code list that the screen edits.
     */
    static void saveCodes(MyPortfolioEditActivity activity) {
        // The lists were taken from the settings of onCreate; onResume has loaded new settings since.
        if (activity.latestSearch) {
            activity.settings.setRecentStocks(activity.latestSearches);
            SettingsHelper.saveLatestSearch(activity, activity.settings);
        } else {
            activity.settings.setPortfolio(activity.portfolioCodes);
            SettingsHelper.savePortfolio(activity, activity.settings);
        }
    }

    @Override
    public final void drop(int from, int to) {
        Object quote = activity.stockList.remove(from);
        activity.stockList.add(to, quote);

        List codes = activity.latestSearch ? activity.latestSearches : activity.portfolioCodes;
        int index = indexOfCode(codes, quote);
        if (index >= 0) {
            Object code = codes.remove(index);
            codes.add(Math.min(to, codes.size()), code);
            saveCodes(activity);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
