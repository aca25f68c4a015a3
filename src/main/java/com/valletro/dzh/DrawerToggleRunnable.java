package com.valletro.dzh;

import android.view.View;

/**
 * Opens or closes TeletextActivity's drawer: the tab bar hides while the drawer toggle is checked
 * and shows again when it is unchecked.
 */
final class DrawerToggleRunnable implements Runnable {
	final TeletextActivity activity;

	DrawerToggleRunnable(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.tabBar.setVisibility(activity.drawerToggle.isChecked() ? View.GONE : View.VISIBLE);
	}
}
