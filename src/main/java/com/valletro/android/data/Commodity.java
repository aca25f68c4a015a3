/*
 * Holds one commodity quote as seven text fields, each stored by its setter and returned unchanged
 * by its getter; nothing is parsed or checked, and every getter returns null until its setter has
 * run.
 */
package com.valletro.android.data;

/**
 * One precious metal or oil price of the commodities list (request 29).
 */
public final class Commodity
{
	/**
	 * Prices and change stay as strings, so a caller that needs arithmetic must parse them and
	 * cope with text that is not a number.
	 */
	private String symbol;
	private String description;
	private String price;
	private String change;
	private String bid;
	private String ask;
	private String previousClose;

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(final String price)
	{
		this.price = price;
	}

	public String getChange()
	{
		return change;
	}

	public void setChange(final String change)
	{
		this.change = change;
	}

	public String getBid()
	{
		return bid;
	}

	public void setBid(final String bid)
	{
		this.bid = bid;
	}

	public String getAsk()
	{
		return ask;
	}

	public void setAsk(final String ask)
	{
		this.ask = ask;
	}

	public String getPreviousClose()
	{
		return previousClose;
	}

	public void setPreviousClose(final String previousClose)
	{
		this.previousClose = previousClose;
	}
}
