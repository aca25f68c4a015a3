/*
 * Holds one currency's quote as plain strings, set field by field through setters and read back by
 * getters; nothing here parses, checks or converts a value, so a field that was never set stays
 * null.
 */
package com.valletro.android.model;

/**
 * One currency of the forex list (request 28).
 */
public final class ForexRate
{
	private String code;
	private String name;
	/**
	 * Prices are kept as text, so comparing or sorting them numerically needs the caller to parse
	 * them first.
	 */
	private String ask;
	private String bid;
	private String high;
	private String low;
	private String lastPrice;

	public String getCode()
	{
		return code;
	}

	public void setCode(final String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getAsk()
	{
		return ask;
	}

	public void setAsk(final String ask)
	{
		this.ask = ask;
	}

	public String getBid()
	{
		return bid;
	}

	public void setBid(final String bid)
	{
		this.bid = bid;
	}

	public String getHigh()
	{
		return high;
	}

	public void setHigh(final String high)
	{
		this.high = high;
	}

	public String getLow()
	{
		return low;
	}

	public void setLow(final String low)
	{
		this.low = low;
	}

	public String getLastPrice()
	{
		return lastPrice;
	}

	public void setLastPrice(final String lastPrice)
	{
		this.lastPrice = lastPrice;
	}
}
