package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One row of the A+H list (reply of request 12: "timestamp#market;ecd;rate|record|record...").
 * The record carries the row's own fields; the reply's shared header fields are set on each
 * item by the screen.
 * <p>Record layout: dataType(D=delayed);lastUpdateH;lastUpdateA;code;name;priceH;priceA;premium  (H = H share, A = A-share)
 */
public final class AhItem
{
	private String dataType;
	private String lastUpdateH;
	private String lastUpdateA;
	private String code;
	private String name;
	private String priceH;
	private String priceA;
	private String premium;
	private String quoteTimestamp;
	private String market;
	private String ecd;
	private String exchangeRate;

	/**
	 * Reads one ';' record. The getters of the row fields (code, name, prices, premium) are for the
	 * list adapter.
	 */
	public AhItem(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		dataType = next(fields);
		lastUpdateH = next(fields);
		lastUpdateA = next(fields);
		code = next(fields);
		name = next(fields);
		priceH = next(fields);
		priceA = next(fields);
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

	public String getLastUpdateA()
	{
		return lastUpdateA;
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

	public String getPriceA()
	{
		return priceA;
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
