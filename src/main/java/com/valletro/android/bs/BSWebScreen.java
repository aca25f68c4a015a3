/*
 * Web screen in the BS style: after the base setup it switches to the simple title bar and shows
 * getCustomTitle() as the title text. It also uses the ActivityViewFactory controller that BSView
 * uses.
 */
package com.valletro.android.bs;

import android.view.View;
import android.widget.TextView;

import com.valletro.android.controller.ActivityController;
import com.valletro.dzh.view.StockWebScreen;

public class BSWebScreen extends StockWebScreen {

	@Override
	public final void setupContent() {
		super.setupContent();
		super.setTitleLayout(R.layout.bs_title_bar_simple);

		View title;
		if (isTitleShown()) {
			title = getTitleView()
			.findViewById(R.id.bs_title_bar_txt);
		} else {
			title = null;
		}

		if (title instanceof TextView) {
			((TextView) title).setText(getCustomTitle());
		}
	}

	@Override
    protected final ActivityController createViewBuilder() {
        return new ActivityViewFactory();
    }

}
