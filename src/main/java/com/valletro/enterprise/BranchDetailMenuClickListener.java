/*
 * Routes taps on the branch-detail screen's menu buttons. The hosting activity is finished first,
 * so it does not stay under the next screen. The button id then picks that screen, and the chosen
 * Intent is started with an empty extras Bundle.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

final class BranchDetailMenuClickListener implements View.OnClickListener {
	BranchDetailMenuClickListener(EnterpriseBranchDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
		Intent nextIntent = new Intent();
		Bundle extras = new Bundle();

		// Any id not listed falls to default, so any other view wired to this listener opens
		// EnterpriseHomeActivity.
		switch (v.getId()) {
			case R.id.home_menu_button_multifunction:
				nextIntent = new Intent(activity, EnterpriseMultiFunctionActivity.class);
				break;

			case R.id.home_menu_button_trading:
				AppUtils.openMainMenuDefault(activity);
				// nextIntent names no screen here, so nothing more is started
				return;

			case R.id.home_menu_button_channel:
				nextIntent = new Intent(activity, EnterpriseChannelActivity.class);
				break;

			// The branches button only closes the current screen, so the user goes back to
			// whatever lies beneath it.
			case R.id.home_menu_button_branches:
				activity.finish();
				return;

			default:
				nextIntent = new Intent(activity, EnterpriseHomeActivity.class);
				break;

		}
		nextIntent.putExtras(extras);
		activity.startActivity(nextIntent);
	}

	private final EnterpriseBranchDetailActivity activity;
}
