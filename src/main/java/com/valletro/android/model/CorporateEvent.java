package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One corporate event or result announcement (requests 37 by month and 38 by stock; reply
 * "reportDate#record|record...").
 * <p>Record layout: code;name;date;lastUpdate;title;description  (request 37 and 38 alike)
 */
public final class CorporateEvent implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String reportDate;
	private String code;
	private String name;
	private String date;
	private String lastUpdate;
	private String title;
	private String description;

	public CorporateEvent()
	{
	}

	/** Reads one ';' record of request 37, in the order request 38's records are read. */
	public CorporateEvent(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		code = next(fields);
		name = next(fields);
		date = next(fields);
		lastUpdate = next(fields);
		title = next(fields);
		description = next(fields);
	}

	public String getReportDate()
	{
		return reportDate;
	}

	public void setReportDate(final String reportDate)
	{
		this.reportDate = reportDate;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(final String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(final String date)
	{
		this.date = date;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate(final String lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
