/*
 * Closes the delete dialog of StockMineTableView when its cancel button is tapped, using the
 * view's deleteDialog as it is at click time.
 */
package com.valletro.dzh.view;

import android.view.View;

/**
 * The cancel button of StockMineTableView's delete dialog.
 */
final class NoClickListener implements View.OnClickListener {

    private final StockMineTableView view;

    NoClickListener(StockMineTableView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.deleteDialog.dismiss();
    }
}
