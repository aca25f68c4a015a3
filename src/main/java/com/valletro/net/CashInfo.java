package com.valletro.net;

/**
 * The cash summary of a trading account (507 getCashInfo), in the account's base currency.
 */
public interface CashInfo extends Response {

	public String getAccountId();

	public double getLedgerBalance();

	public double getSettledCash();

	public double getUnsettledCash();

	public double getMarketValue();

	public double getWithdrawableCash();

	public double getTotalCash();

	public double getBuyingPower();
}
