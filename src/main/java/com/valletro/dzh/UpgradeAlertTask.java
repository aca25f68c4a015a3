package com.valletro.dzh;

/**
 * Shows the upgrade dialog (15) once a newer version is known (BaseActivity.checkForUpgrade).
 */
final class UpgradeAlertTask implements Runnable {
    final BaseActivity activity;

    UpgradeAlertTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showStatusDialog(15);
    }
}
