package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One dividend announcement of the dividend history list (request 22, reply
 * "header|record|record..."), or the "more" row that loads the next page.
 * <p>Record layout: code;name;announcedDate;yearEnd;particular;event;type;exDate;bookCloseDate;payableDate
 */
public final class DividendHistory implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String announcedDate;
	private String yearEnd;
	private String particular;
	private String event;
	private String type;
	private String exDate;
	private String bookCloseDate;
	private String payableDate;
	private int totalPages;
	private boolean moreItem;

	public DividendHistory()
	{
	}

	public DividendHistory(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		code = next(fields);
		name = next(fields);
		announcedDate = next(fields);
		yearEnd = next(fields);
		particular = next(fields);
		event = next(fields);
		type = next(fields);
		exDate = next(fields);
		bookCloseDate = next(fields);
		payableDate = next(fields);
	}

	/** Makes this the "more" row at the end of the list. */
	public void markAsMore()
	{
		moreItem = true;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String getAnnouncedDate()
	{
		return announcedDate;
	}

	public String getYearEnd()
	{
		return yearEnd;
	}

	public String getParticular()
	{
		return particular;
	}

	public String getEvent()
	{
		return event;
	}

	public String getType()
	{
		return type;
	}

	public String getExDate()
	{
		return exDate;
	}

	public String getBookCloseDate()
	{
		return bookCloseDate;
	}

	public String getPayableDate()
	{
		return payableDate;
	}

	public int getTotalPages()
	{
		return totalPages;
	}

	public void setTotalPages(final int totalPages)
	{
		this.totalPages = totalPages;
	}

	public boolean isMoreItem()
	{
		return moreItem;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
