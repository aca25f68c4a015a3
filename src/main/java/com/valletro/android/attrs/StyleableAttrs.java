package com.valletro.android.attrs;

import com.valletro.android.bs.R;

/**
 * The layout attributes of the app's own views.
 */
public final class StyleableAttrs {

	/** HomeMenuBar: index 0 the tab shown selected (0 to 4), index 1 the style mode. */
	public static final int[] HOME_MENU_BAR = R.styleable.HomeMenuBar;

	private StyleableAttrs() {
	}
}
