/*
 * Reply carrying a currency id with its total and available cash.
 */
package com.valletro.net;

public interface CashInfoView extends Response {

	public String getCurrencyId();

	public double getTotalCash();

	public double getAvailableCash();
}
