package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One row of a list that pairs an H share with its other listing: the ADR list (AdrItem, request
 * 27) or the A+H list (AhItem, request 12), both "timestamp#market;ecd;rate|record|record...".
 * The record carries the row's own fields; the reply's shared header fields are set on each
 * item by the screen.
 * <p>Record layout: dataType(D=delayed);lastUpdateH;lastUpdateOther;code;name;priceH;priceOther;premium
 */
public abstract class DualListingItem
{
	private String dataType;
	private String lastUpdateH;
	protected String lastUpdateOther;
	private String code;
	private String name;
	private String priceH;
	private String priceOther;
	private String premium;
	private String quoteTimestamp;
	private String market;
	private String ecd;
	private String exchangeRate;

	/**
	 * Reads one ';' record. The getters of the row fields (code, name, prices, premium) are for the
	 * list adapter.
	 */
	protected DualListingItem(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		dataType = next(fields);
		lastUpdateH = next(fields);
		lastUpdateOther = next(fields);
		code = next(fields);
		name = next(fields);
		priceH = next(fields);
		priceOther = next(fields);
		premium = next(fields);
	}

	public String getDataType()
	{
		return dataType;
	}

	public String getLastUpdateH()
	{
		return lastUpdateH;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getPriceH()
	{
		return priceH;
	}

	/** The price of the other listing (ADR or A share). */
	public String getPriceOther()
	{
		return priceOther;
	}

	public String getPremium()
	{
		return premium;
	}

	public void setQuoteTimestamp(final String quoteTimestamp)
	{
		this.quoteTimestamp = quoteTimestamp;
	}

	public void setMarket(final String market)
	{
		this.market = market;
	}

	public void setEcd(final String ecd)
	{
		this.ecd = ecd;
	}

	public String getExchangeRate()
	{
		return exchangeRate;
	}

	public void setExchangeRate(final String exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
