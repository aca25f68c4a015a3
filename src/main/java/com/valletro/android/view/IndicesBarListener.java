package com.valletro.android.view;

/**
 * IndicesBarListener is told when the user pauses or resumes the flipping of the IndicesBar. The
 * value is the mode that IndicesBar.showIndex takes back.
 */
public interface IndicesBarListener {

	/**
	 * Called when the indices bar mode changes.
	 * 
	 * @param index The code of the index kept on screen (3 HSI, 5 CEI, 4 HSIF), or -1 when the bar
	 *            flips again.
	 */
	void onIndexSelected(int index);
}
