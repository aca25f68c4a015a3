package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;
import java.util.Vector;

/**
 * A server-side portfolio: in the portfolio list (request 40, id and name only) and, with its
 * figures, as the reply of requests 46 (tab 0: its stocks), 47 (tab 1: news of its stocks) and
 * 48 (tab 2: header only). The spinner shows its name.
 * <p>Record layout: id;name;pageNo;principal;marketCap;profitAmount;profitSign;profitPercent;headlineCount;lastUpdate[#row|row|...]  (rows: PortfolioEntry for 46, PortfolioAllocation for 47, none for 48)
 */
public final class PortfolioSummary implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String pageNo;
	private String principal;
	private String marketCap;
	private String profitAmount;
	private String profitSign;
	private String profitPercent;
	private String headlineCount;
	private String lastUpdate;
	private Vector<PortfolioEntry> stocks = new Vector<PortfolioEntry>();
	private Vector<PortfolioAllocation> allocations = new Vector<PortfolioAllocation>();

	public PortfolioSummary()
	{
	}

	/**
	 * Reads a reply of request 46 (tab 0), 47 (tab 1) or 48 (tab 2): the header record, then after
	 * '#' the '|' separated PortfolioEntry (tab 0) or PortfolioAllocation (tab 1) records.
	 */
	public PortfolioSummary(final String data, final int tab)
	{
		final Tokenizer parts = Splitter.split(data, "#");
		final Tokenizer fields = Splitter.split(parts.hasMoreTokens() ? parts.nextToken() : "", ";");
		id = next(fields);
		name = next(fields);
		pageNo = next(fields);
		principal = next(fields);
		marketCap = next(fields);
		profitAmount = next(fields);
		profitSign = next(fields);
		profitPercent = next(fields);
		headlineCount = next(fields);
		lastUpdate = next(fields);
		if (parts.hasMoreTokens())
		{
			final Tokenizer rows = Splitter.split(parts.nextToken(), "|");
			while (rows.hasMoreTokens())
			{
				final String row = rows.nextToken();
				if (tab == 0)
				{
					stocks.add(new PortfolioEntry(row));
				}
				else if (tab == 1)
				{
					allocations.add(new PortfolioAllocation(row));
				}
			}
		}
	}

	public String getId()
	{
		return id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getPageNo()
	{
		return pageNo;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public String getMarketCap()
	{
		return marketCap;
	}

	public String getProfitAmount()
	{
		return profitAmount;
	}

	public String getProfitSign()
	{
		return profitSign;
	}

	public String getProfitPercent()
	{
		return profitPercent;
	}

	public String getHeadlineCount()
	{
		return headlineCount;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public Vector<PortfolioEntry> getStocks()
	{
		return stocks;
	}

	public Vector<PortfolioAllocation> getAllocations()
	{
		return allocations;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}

	@Override
	public String toString()
	{
		return name;
	}
}
