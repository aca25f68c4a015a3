/*
 * Reacts to focus changes on the branch marker overlay. It hides any open bubble, then, if a
 * marker is now focused, posts a BranchBubbleTask to the UI thread to show that marker's bubble.
 */
package com.valletro.enterprise;

import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

final class BranchFocusListener implements ItemizedOverlay.OnFocusChangeListener
{
	final EnterpriseBranchLoader loader;

	BranchFocusListener(final EnterpriseBranchLoader loader)
	{
		this.loader = loader;
	}

	public final void onFocusChanged(final ItemizedOverlay overlay, final OverlayItem item) 
	{
		if (null != loader.activity.popupView)
		{
			loader.activity.popupView.setVisibility(View.GONE);
		}
		
		// A null item means focus was cleared, so the bubble just stays hidden.
		if(null != item) 
		{
	    	loader.activity.runOnUiThread(new BranchBubbleTask(this, item));
		}
	}
}
