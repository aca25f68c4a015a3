package com.valletro.dzh;

import android.content.DialogInterface;

import java.util.List;

/**
 * OK of MyPortfolioEditActivity's delete dialog: removes the stock of the tapped row from the
 * shown list and from the saved code list.
 */
final class DeleteStockConfirmListener implements DialogInterface.OnClickListener {
    final MyPortfolioEditActivity activity;

    DeleteStockConfirmListener(MyPortfolioEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        Object quote = activity.stockList.remove(activity.deletePosition);

        List codes = activity.latestSearch ? activity.latestSearches : activity.portfolioCodes;
        int index = StockListTouchListener.indexOfCode(codes, quote);
        if (index >= 0) {
            codes.remove(index);
            StockListTouchListener.saveCodes(activity);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
