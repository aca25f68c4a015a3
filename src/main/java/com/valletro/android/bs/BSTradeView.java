/*
 * BS screen whose controller is a TradeController instead of the ActivityViewFactory used by
 * BSView.
 */
package com.valletro.android.bs;

import com.valletro.android.controller.ActivityController;

public class BSTradeView extends BSView {

	@Override
	protected final ActivityController createViewBuilder() {
		return new TradeController();
	}

}
