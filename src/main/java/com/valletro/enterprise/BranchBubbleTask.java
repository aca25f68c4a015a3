/*
 * Shows the map popup bubble for a branch marker once the marker gains focus, and runs on the UI
 * thread after BranchFocusListener posts it. It moves the activity's shared popupView to the
 * marker's point, fills in the title and snippet, makes the view visible and pans the map to the
 * marker. It then gives the popup a BranchClickListener for this marker, which opens the branch
 * detail screen.
 */
package com.valletro.enterprise;

import android.view.View;
import android.widget.TextView;

import com.valletro.android.bs.R;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

final class BranchBubbleTask implements Runnable
{
	private final OverlayItem item;
	
	final BranchFocusListener focusListener;
	
	BranchBubbleTask(final BranchFocusListener focusListener, final OverlayItem item)
	{
		this.focusListener = focusListener;
		this.item = item;
	}
	
	public final void run()
	{
    	// The cast holds because EnterpriseBranchLoader only ever puts MapMarkerItem objects into
    	// the overlay; any other OverlayItem would throw ClassCastException here.
    	final MapMarkerItem marker = (MapMarkerItem) item;
    	final MapView.LayoutParams layoutParams = (MapView.LayoutParams) focusListener.loader.activity.popupView.getLayoutParams();
        layoutParams.point = marker.getPoint();
        
        final TextView title = (TextView) focusListener.loader.activity.popupView.findViewById(R.id.text_view_map_bubble_title);
        final TextView text = (TextView) focusListener.loader.activity.popupView.findViewById(R.id.text_view_map_bubble_text);

        title.setText(marker.getTitle());
        text.setText(marker.getSnippet());

        // Setting layoutParams.point alone does not move the view; updateViewLayout applies the
        // new anchor point.
        focusListener.loader.activity.mapView.updateViewLayout(focusListener.loader.activity.popupView, layoutParams);

        focusListener.loader.activity.popupView.setVisibility(View.VISIBLE);
        focusListener.loader.activity.mapView.getController().animateTo(layoutParams.point);
        
        // The listener is replaced on every focus change, so a click always opens the branch that
        // is focused now.
        focusListener.loader.activity.popupView.setOnClickListener(new BranchClickListener(this, marker));
	}
}
