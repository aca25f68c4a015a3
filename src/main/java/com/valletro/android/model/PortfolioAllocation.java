package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;
import java.util.Vector;

/**
 * One stock of a server-side portfolio with its news headlines (PortfolioSummary of request 47).
 * <p>Record layout: code;name[;newsId;dateTime;title]...  (one triple per headline)
 */
public final class PortfolioAllocation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Vector<NewsItem> items;

	public PortfolioAllocation(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		code = next(fields);
		name = next(fields);
		items = new Vector<NewsItem>();
		while (fields.hasMoreTokens())
		{
			final NewsItem news = new NewsItem();
			news.setNewsId(next(fields));
			news.setDateTime(next(fields));
			news.setTitle(next(fields));
			items.add(news);
		}
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public Vector<NewsItem> getItems()
	{
		return items;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
