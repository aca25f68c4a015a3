package com.valletro.android;

import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.EnterpriseTradeActivity;

/**
 * The screens SwitchActivity opens for main menu entries that differ between app builds:
 * "101" (and the logout/duplicate-login dialogs of entry 0) open the entry (login) screen, entry
 * 5 (the main menu bar's trade button) opens the trading menu.
 */
public final class ActivityRoutes {

	private ActivityRoutes() {
	}

	/** The entry screen: the enterprise login (reads bundle keys is_logout, message, main_menu). */
	public static final Class<?> entryActivity = EnterpriseLoginActivity.class;

	/** Main menu entry 5: the trading menu (trading, order status, portfolio, news pages). */
	public static final Class<?> fifthMenuActivity = EnterpriseTradeActivity.class;
}
