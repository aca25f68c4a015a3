package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One stock of a server-side portfolio (PortfolioSummary of request 46). side "0" is a buy.
 * <p>Record layout: symbol;name;entryPrice;shares;side(0 buy, 1 sell);id
 */
public final class PortfolioEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String symbol;
	private String name;
	private String entryPrice;
	private String shares;
	private String side;
	private String id;

	public PortfolioEntry(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		symbol = next(fields);
		name = next(fields);
		entryPrice = next(fields);
		shares = next(fields);
		side = next(fields);
		id = next(fields);
	}

	public String getSymbol()
	{
		return symbol;
	}

	public String getName()
	{
		return name;
	}

	public String getEntryPrice()
	{
		return entryPrice;
	}

	public String getShares()
	{
		return shares;
	}

	public String getSide()
	{
		return side;
	}

	public String getId()
	{
		return id;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
