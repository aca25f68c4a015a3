/*
 * Holds one order as mutable fields, each stored by its setter and returned unchanged by its
 * getter, with no parsing or cross-checks between fields. Being Serializable, a whole item can be
 * written and read back with Java serialization. A field that is never set keeps its Java default:
 * null for text, 0 for numbers and false for buy.
 */
package com.valletro.android.data;

import java.io.Serializable;

/**
 * One order of the day's order list, as the order status screens show it.
 */
public final class OrderItem implements Serializable
{
	private String account;
	private String name;
	private String currency;
	/**
	 * A float holds the nearest binary value, so a price of 0.1 is not exact;
	 * PriceFormatter.format(0.1f) turns it back into "0.1" for display.
	 */
	private float price;
	private int quantity;
	/**
	 * Kept apart from quantity: 2000 ordered with 500 filled leaves 1500 open, and no method here
	 * works that difference out.
	 */
	private int filledQuantity;
	/**
	 * Defaults to false, so an item whose side was never set reads as not a buy.
	 */
	private boolean buy;
	private String statusCode;
	private int statusColor;
	private String statusText;
	private String date;
	private String time;
	/**
	 * Kept apart from the date and time text, and no method here derives one from the other, so
	 * both must be set for them to agree.
	 */
	private long timeMillis;
	private String remark;
	private String symbol;
	private String dateTime;
	private String tradeType;
	/** The order list (504) has no exchange column: its orders are on the app's default market, HKEX. */
	private String exchangeCode = "HKEX";

	public void setAccount(final String account)
	{
		this.account = account;
	}

	public String getAccount()
	{
		return account;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setCurrency(final String currency)
	{
		this.currency = currency;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setPrice(final float price)
	{
		this.price = price;
	}

	public float getPrice()
	{
		return price;
	}

	public void setQuantity(final int quantity)
	{
		this.quantity = quantity;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setFilledQuantity(final int filledQuantity)
	{
		this.filledQuantity = filledQuantity;
	}

	public int getFilledQuantity()
	{
		return filledQuantity;
	}

	public void setBuy(final boolean buy)
	{
		this.buy = buy;
	}

	public boolean isBuy()
	{
		return buy;
	}

	public void setStatusCode(final String statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getStatusCode()
	{
		return statusCode;
	}

	public void setStatusColor(final int statusColor)
	{
		this.statusColor = statusColor;
	}

	public int getStatusColor()
	{
		return statusColor;
	}

	public void setStatusText(final String statusText)
	{
		this.statusText = statusText;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setDate(final String date)
	{
		this.date = date;
	}

	public String getDate()
	{
		return date;
	}

	public void setTime(final String time)
	{
		this.time = time;
	}

	public String getTime()
	{
		return time;
	}

	public void setTimeMillis(final long timeMillis)
	{
		this.timeMillis = timeMillis;
	}

	public long getTimeMillis()
	{
		return timeMillis;
	}

	public void setRemark(final String remark)
	{
		this.remark = remark;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
	}

	public void setDateTime(final String dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getSymbol()
	{
		return symbol;
	}

	/** The order list keeps the order number as the item's account (setAccount). */
	public String getOrderNo()
	{
		return account;
	}

	public String getTradeType()
	{
		return tradeType;
	}

	public void setTradeType(final String tradeType)
	{
		this.tradeType = tradeType;
	}

	public String getExchangeCode()
	{
		// Returns "HKEX" for every item, because no method changes this field.
		return exchangeCode;
	}
}
