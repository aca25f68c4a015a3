package com.valletro.android.bs;

import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

/**
 * Hides the branch popup on every focus change and shows it again for a newly focused branch.
 */
final class BranchFocusListener implements ItemizedOverlay.OnFocusChangeListener {

	final BranchesMapView view;

	BranchFocusListener(final BranchesMapView view) {
		this.view = view;
	}

	@Override
	public void onFocusChanged(final ItemizedOverlay overlay, final OverlayItem item) {
		if (view.popupView != null) {
			view.popupView.setVisibility(View.GONE);
		}
		if (item != null) {
			view.runOnUiThread(new BranchBubbleTask(view, (BranchItem) item));
		}
	}
}
