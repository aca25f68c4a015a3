/*
 * Turns broadcast alerts into a dialog on the owning BaseActivity, but only while that activity's
 * keepSession is set. onReceive reads the message, alert type and flag extras, closes any dialog
 * already held in activity.alertDialog, and builds a new one. The dialog's view button is wired to
 * one of five listeners, chosen by alert type. The flag stays on the receiver so the news listener
 * can read it through getFlag when the user taps view.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

final class AlertReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    /**
     * Overwritten by every alert handled while keepSession is set, so getFlag returns the flag of
     * the latest handled alert.
     */
    String flag;
    DialogInterface.OnClickListener ipoPage35Listener;
    DialogInterface.OnClickListener ipoPage36Listener;
    DialogInterface.OnClickListener ipoPage37Listener;
    DialogInterface.OnClickListener dividendListener;
    DialogInterface.OnClickListener newsListener;

    AlertReceiver(BaseActivity activity) {
        super();
        // The listeners are built once and reused by every dialog; each holds this receiver so it
        // can reach the activity and the flag.
        this.ipoPage35Listener = new OpenIpoPage35Listener(this);
        this.ipoPage36Listener = new OpenIpoPage36Listener(this);
        this.ipoPage37Listener = new OpenIpoPage37Listener(this);
        this.dividendListener = new OpenDividendListener(this);
        this.newsListener = new OpenNewsListener(this);
        this.activity = activity;
    }

    AlertReceiver(BaseActivity activity, byte unused) {
        this(activity);
    }

    public final String getFlag() {
        return this.flag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Alerts that arrive while keepSession is false are dropped without touching the dialog or
        // the flag.
        if(this.activity.keepSession) {
            String message = intent.getStringExtra("message");
            String alertType = intent.getStringExtra("alert_type");
            this.flag = intent.getStringExtra("flag");
            // The old dialog is closed before the field is replaced; otherwise it would stay on
            // screen with no reference left to dismiss it.
            if(this.activity.alertDialog != null) {
                this.activity.alertDialog.dismiss();
            }

            if(alertType.equals("1")) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), this.ipoPage35Listener);
            }
            else if(alertType.equals("2")) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), this.ipoPage36Listener);
            }
            else if(alertType.equals("3")) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), this.ipoPage37Listener);
            }
            else if((alertType.equals("4")) || (alertType.equals("5"))) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), this.dividendListener);
            }
            else if(alertType.equals("6")) {
                // Type 6 starts request 54 on the version URL and returns early, so no dialog is
                // built and the dismiss-listener step is skipped.
                this.activity.currentRequest = new RequestTask(this.activity);
                this.activity.currentRequest.execute(new String[]{"54", ServiceUrls.getVersionUrl()});
                return;
            }
            else if(alertType.equals("100")) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), null);
            }
            else if(alertType.equals("200")) {
                this.activity.alertDialog = AppUtils.createIconDialog(this.activity, this.activity.getString(R.string.app_name), message, 0, this.activity.getString(R.string.close), null, this.activity.getString(R.string.view), this.newsListener);
            }

            // When the activity has a shared dismiss listener, it is attached to each newly built
            // dialog.
            if(this.activity.dismissListener != null) {
                this.activity.alertDialog.setOnDismissListener(this.activity.dismissListener);
            }

            this.activity.alertDialog.show();
        }
    }
}
