package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One row of the ADR list (reply of request 27: "timestamp#market;ecd;rate|record|record...").
 * The record carries the row's own fields; the reply's shared header fields are set on each
 * item by the screen.
 * <p>Record layout: dataType(D=delayed);lastUpdateH;lastUpdateU;code;name;priceH;priceU;premium  (H = H share, U = ADR)
 */
public final class AdrItem
{
	private String dataType;
	private String lastUpdateH;
	private String lastUpdateU;
	private String code;
	private String name;
	private String priceH;
	private String priceU;
	private String premium;
	private String quoteTimestamp;
	private String market;
	private String ecd;
	private String exchangeRate;

	/**
	 * Reads one ';' record. The getters of the row fields (code, name, prices, premium) are for the
	 * list adapter.
	 */
	public AdrItem(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		dataType = next(fields);
		lastUpdateH = next(fields);
		lastUpdateU = next(fields);
		code = next(fields);
		name = next(fields);
		priceH = next(fields);
		priceU = next(fields);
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

	public String getLastUpdateU()
	{
		return lastUpdateU;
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

	public String getPriceU()
	{
		return priceU;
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
