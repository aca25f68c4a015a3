package com.valletro.dzh;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Upgrade now" of the upgrade dialog: opens the app's page in the market.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    UpgradeClickListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valletro.dzh")));
    }
}
