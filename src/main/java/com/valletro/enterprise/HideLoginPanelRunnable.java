/*
 * Collapses the login activity's panel by passing GONE to setPanelVisibility when run, so it takes
 * no layout space.
 */
package com.valletro.enterprise;

import android.view.View;

final class HideLoginPanelRunnable implements Runnable {

    final EnterpriseLoginActivity activity;

    HideLoginPanelRunnable(final EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setPanelVisibility(View.GONE);
    }
}
