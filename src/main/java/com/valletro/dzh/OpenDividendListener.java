/*
 * View-button action for dividend alerts (types 4 and 5). It dismisses the dialog currently held
 * in activity.alertDialog, then opens DividendHistoryActivity with page_no -1.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtils;

final class OpenDividendListener implements DialogInterface.OnClickListener {
    final AlertReceiver receiver;

    OpenDividendListener(AlertReceiver alertReceiver) {
        receiver = alertReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        receiver.activity.alertDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("page_no", -1);
        AppUtils.startActivityDirect(receiver.activity, DividendHistoryActivity.class, true, bundle);
    }
}
