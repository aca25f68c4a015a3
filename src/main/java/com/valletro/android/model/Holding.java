/*
 * Holds one position's name, symbol, average price and share count, all set through setters; only
 * the symbol and quantity can be read back.
 */
package com.valletro.android.model;

/**
 * One stock position of the trading account (request 509), for the sell-all quantity.
 */
public final class Holding
{
	private String name;
	private String symbol;
	private float averagePrice;
	/**
	 * A long, so a share count beyond the int range still fits.
	 */
	private long quantity;

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
	}

	public void setAveragePrice(final float averagePrice)
	{
		this.averagePrice = averagePrice;
	}

	public long getQuantity()
	{
		return quantity;
	}

	public void setQuantity(final long quantity)
	{
		this.quantity = quantity;
	}
}
