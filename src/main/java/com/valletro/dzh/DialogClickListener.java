/*
 * Whichever button is pressed, onClick dismisses the dialog that delivered the click, not any
 * dialog held by the activity.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogClickListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
