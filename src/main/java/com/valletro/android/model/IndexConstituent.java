package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One index, industry or ETF type of the constituents screens: its id (sent in the URLs) and
 * name. Requests 5 and 7 give them as records; ServiceUrls builds them from resources.
 * <p>Record layout: id;name  (request 5 reply: "record|record...#...", request 7: "x#record|record...")
 */
public final class IndexConstituent
{
	private String id;
	private String name;

	public IndexConstituent(final String id, final String name)
	{
		this.id = id;
		this.name = name;
	}

	public IndexConstituent(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		id = next(fields);
		name = next(fields);
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	/** The name, as the type spinners' ArrayAdapter shows each row. */
	@Override
	public String toString()
	{
		return name;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
