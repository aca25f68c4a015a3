package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One stock of the investment advice live picks (request 36, reply
 * "date#pattern;signal|record|record..."). Pattern, date and signal come from the reply header.
 * <p>Record layout: symbol;name
 */
public final class LivePick implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String symbol;
	private String name;
	private String patternName;
	private String dataDate;
	private int signalCode;

	public LivePick(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		symbol = next(fields);
		name = next(fields);
	}

	public String getSymbol()
	{
		return symbol;
	}

	public String getName()
	{
		return name;
	}

	public void setPatternName(final String patternName)
	{
		this.patternName = patternName;
	}

	public String getDataDate()
	{
		return dataDate;
	}

	public void setDataDate(final String dataDate)
	{
		this.dataDate = dataDate;
	}

	public int getSignalCode()
	{
		return signalCode;
	}

	public void setSignalCode(final int signalCode)
	{
		this.signalCode = signalCode;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
