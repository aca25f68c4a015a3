package com.valletro.dzh;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches USQuote2Activity's window for the soft keyboard: when the keyboard closes without a code
 * having been entered, the focus leaves the code box, so the next tap into the box clears it again.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * A window shorter than the screen by more than this many dp is taken as covered by the
	 * keyboard.
	 */
	private static final int KEYBOARD_HEIGHT_DP = 100;

	final USQuote2Activity activity;
	final View rootView;

	GlobalLayoutListener(USQuote2Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	@Override
	public final void onGlobalLayout() {
		int covered = rootView.getRootView().getHeight() - rootView.getHeight();
		boolean keyboardShown = covered > KEYBOARD_HEIGHT_DP * rootView.getResources().getDisplayMetrics().density;
		if (keyboardShown) {
			activity.keyboardShown = true;
		} else if (activity.keyboardShown) {
			activity.keyboardShown = false;
			if (activity.rootLayout != null) {
				activity.rootLayout.requestFocus();
			}
		}
	}
}
