/*
 * View-button action for type 200 alerts. It dismisses the alert, then opens NewsContentActivity
 * for the news id taken from the receiver's flag, with the first news source id, category 71,
 * position -1 and no headline list.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valletro.android.AppUtils;

final class OpenNewsListener implements DialogInterface.OnClickListener {
    final AlertReceiver receiver;

    OpenNewsListener(AlertReceiver alertReceiver) {
        receiver = alertReceiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        receiver.activity.alertDialog.dismiss();
        Bundle bundle = new Bundle();
        // The flag is read at click time. Any later handled alert dismisses this dialog first, so
        // the flag still belongs to the alert shown.
        bundle.putString("news_id", receiver.getFlag());
        bundle.putString("source_id", com.valletro.android.AppConstants.NEWS_SOURCE_IDS[0]);
        bundle.putInt("category_id", 71);
        bundle.putInt("page_no", -1);
        bundle.putBoolean("company_news", false);
        bundle.putInt("position", -1);
        bundle.putSerializable("headline_list", null);
        AppUtils.startActivityDirect(receiver.activity, NewsContentActivity.class, true, bundle);
    }
}
