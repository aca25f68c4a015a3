package com.valletro.dzh.view;

import android.view.View;

import com.valletro.dzh.settings.AppSettings;
import com.valletro.quote.AppConfig;

/**
 * The OK button of StockMineTableView's delete dialog: removes the selected stock from My Quotes,
 * saves the list and shows the rest.
 */
final class YesClickListener implements View.OnClickListener {

    private final StockMineTableView view;

    YesClickListener(StockMineTableView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.deleteDialog.dismiss();
        String code = view.tableGrid.getTableData()[0][view.tableGrid.getSelectedRow() + 1];
        AppConfig.watchList.remove(code);
        AppSettings settings = new AppSettings(view.getApplication());
        settings.save(0);
        settings.close();
        if (AppConfig.watchList.size() == 0) {
            // onRefresh sends nothing for an empty list, so the table is emptied here.
            StockMineTableView.resetStockCount(view);
            view.tableGrid.setCells(null, null);
        } else {
            view.onRefresh();
        }
    }
}
