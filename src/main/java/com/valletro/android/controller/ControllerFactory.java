package com.valletro.android.controller;

import com.valletro.android.bs.TradeController;

/**
 * The view builder of the quote screens that do not choose one.
 */
public final class ControllerFactory {

	private ControllerFactory() {
	}

	public static ActivityController create() {
		return new TradeController();
	}
}
