package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ValleTroViewFlipper is a ViewFlipper that survives being detached from its window: some Android
 * versions throw IllegalArgumentException ("Receiver not registered") there, and the flipping is
 * then just stopped.
 */
public class ValleTroViewFlipper extends ViewFlipper {

	/**
	 * Constructs the ValleTroViewFlipper.
	 * 
	 * @param context The Context of the ValleTroViewFlipper.
	 * @param attrs The AttributeSet of the ValleTroViewFlipper.
	 */
	public ValleTroViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
