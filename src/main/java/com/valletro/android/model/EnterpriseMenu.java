package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One broker web page of the enterprise menu: a title and the page URL. HomeActivity reads them
 * from res/xml/enterprise_config; request 17 gives them as records. MWinner keeps the list
 * (getStockList).
 * <p>Record layout: title;url  (request 17 reply: "x#record|record|...")
 */
public final class EnterpriseMenu implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String url;

	public EnterpriseMenu()
	{
	}

	public EnterpriseMenu(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		title = next(fields);
		url = next(fields);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(final String url)
	{
		this.url = url;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
