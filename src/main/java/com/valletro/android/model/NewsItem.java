package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One news headline or article: news lists (requests 9/10, also the "more" row with id "-1"),
 * the article itself (11, with content) and the financial article lists (18/19, with a
 * description). Lists of them travel in bundles ("headline_list").
 * <p>Record layout: newsId;title;description;dateTime  (requests 18/19 reply: "x#record|record|...")
 */
public final class NewsItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String newsId;
	private String dateTime;
	private String title;
	private String content;
	private String description;
	private int totalPages;

	public NewsItem()
	{
	}

	/** Reads one ';' record of the financial article lists (requests 18 and 19). */
	public NewsItem(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		newsId = next(fields);
		title = next(fields);
		description = next(fields);
		dateTime = next(fields);
	}

	public String getNewsId()
	{
		return newsId;
	}

	public void setNewsId(final String newsId)
	{
		this.newsId = newsId;
	}

	public String getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(final String dateTime)
	{
		this.dateTime = dateTime;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(final String content)
	{
		this.content = content;
	}

	public String getDescription()
	{
		return description;
	}

	public int getTotalPages()
	{
		return totalPages;
	}

	public void setTotalPages(final int totalPages)
	{
		this.totalPages = totalPages;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
