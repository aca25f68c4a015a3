/*
 * Makes the activity's ad layout invisible when run; INVISIBLE hides it but, unlike GONE, keeps
 * its space in the layout.
 */
package com.valletro.enterprise;

import android.view.View;

import com.valletro.android.bs.R;

final class HideAdRunnable implements Runnable {

    final EnterpriseLoginActivity activity;

    HideAdRunnable(final EnterpriseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.layout_ad).setVisibility(View.INVISIBLE);
    }

}
