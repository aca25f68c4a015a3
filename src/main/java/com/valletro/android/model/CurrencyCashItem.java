/*
 * Holds one currency's balance and available amount as text ready to show; setters store the
 * strings and getters return them unchanged, and each reads null until set.
 */
package com.valletro.android.model;

/**
 * Cash of one currency on the portfolio screen (formatted amounts).
 */
public final class CurrencyCashItem
{
	private String currency;
	private String balance;
	private String available;

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(final String currency)
	{
		this.currency = currency;
	}

	public String getBalance()
	{
		return balance;
	}

	public void setBalance(final String balance)
	{
		this.balance = balance;
	}

	public String getAvailable()
	{
		return available;
	}

	public void setAvailable(final String available)
	{
		this.available = available;
	}
}
