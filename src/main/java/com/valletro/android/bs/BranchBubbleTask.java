package com.valletro.android.bs;

import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;

/**
 * Fills the map popup with the branch's name and address, anchors it at the branch and pans the
 * map there; a tap on the popup opens the branch's details.
 */
final class BranchBubbleTask implements Runnable {

	private final BranchesMapView view;

	private final BranchItem branch;

	BranchBubbleTask(final BranchesMapView view, final BranchItem branch) {
		this.view = view;
		this.branch = branch;
	}

	@Override
	public void run() {
		final MapView.LayoutParams layoutParams = (MapView.LayoutParams) view.popupView.getLayoutParams();
		layoutParams.point = branch.getPoint();

		((TextView) view.popupView.findViewById(R.id.text_view_map_bubble_title)).setText(branch.name);
		((TextView) view.popupView.findViewById(R.id.text_view_map_bubble_text)).setText(branch.address);

		view.mapView.updateViewLayout(view.popupView, layoutParams);
		view.popupView.setVisibility(View.VISIBLE);
		view.mapView.getController().animateTo(layoutParams.point);

		view.popupView.setOnClickListener(new BranchClickListener(branch));
	}
}
