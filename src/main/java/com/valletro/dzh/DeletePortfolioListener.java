package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.ServiceUrls;
import com.valletro.android.model.PortfolioSummary;

/**
 * OK of PortfolioAnywhereActivity's delete dialog: asks the server to delete the portfolio of the
 * tapped row ("41"); the row goes once the server says it is done.
 */
final class DeletePortfolioListener implements DialogInterface.OnClickListener {
    final PortfolioAnywhereActivity activity;

    DeletePortfolioListener(PortfolioAnywhereActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        PortfolioSummary portfolio = (PortfolioSummary) activity.portfolios.get(activity.selectedPosition);
        MWinner app = (MWinner) activity.getApplication();
        activity.loadingDialog.show();
        activity.currentRequest = new RequestTask(activity);
        activity.currentRequest.execute(new String[] {"41",
                ServiceUrls.getDeletePortfolioUrl(app.getAccountInfo(), portfolio.getId())});
    }
}
