/*
 * View-button action for type 1 alerts. It dismisses the dialog held in activity.alertDialog at
 * click time, then opens IPOListActivity with page id 35 and page_no -1.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtils;

final class OpenIpoPage35Listener implements DialogInterface.OnClickListener {
    final AlertReceiver receiver;

    OpenIpoPage35Listener(AlertReceiver alertReceiver) {
        receiver = alertReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        receiver.activity.alertDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("page_id", 35);
        bundle.putInt("page_no", -1);
        AppUtils.startActivityDirect(receiver.activity, IPOListActivity.class, true, bundle);
    }
}
