package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One IPO: of the current (request 31), upcoming (32) or listed (33) IPO lists, or an event of
 * the IPO calendar (39: code;name;date, set by the screen). date is the listing date (listed
 * date for listed IPOs, calendar date for calendar events). The list filter matches toString.
 * <p>Record layout: 31/32: symbol;name;offeringDate;offerPrice;lotSize;ipoFee;listingDate;greyMarketPrice -- 33: symbol;name;offerPrice;lastPrice;firstDayChange;upDown;accumulatedPctChange;upDownPct;overSubscriptionRate;lotSuccessRate;listedDate;dataMethod(D=delayed);lastUpdate
 */
public final class IpoItem
{
	private String symbol;
	private String name;
	private String date;
	private String industryCode;
	private String industryName;
	private String offeringDate;
	private String offerPrice;
	private String lotSize;
	private String ipoFee;
	private String greyMarketPrice;
	private String lastPrice;
	private String firstDayChange;
	private String upDown;
	private String accumulatedPctChange;
	private String upDownPct;
	private String overSubscriptionRate;
	private String lotSuccessRate;
	private String dataMethod;
	private String lastUpdate;
	private String calendarType;

	public IpoItem()
	{
	}

	/**
	 * Reads one ';' record of request 31 or 32 (current and upcoming IPOs) or 33 (listed IPOs).
	 */
	public IpoItem(final String record, final String requestId)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		symbol = next(fields);
		name = next(fields);
		if ("33".equals(requestId))
		{
			offerPrice = next(fields);
			lastPrice = next(fields);
			firstDayChange = next(fields);
			upDown = next(fields);
			accumulatedPctChange = next(fields);
			upDownPct = next(fields);
			overSubscriptionRate = next(fields);
			lotSuccessRate = next(fields);
			date = next(fields);
			dataMethod = next(fields);
			lastUpdate = next(fields);
		}
		else
		{
			offeringDate = next(fields);
			offerPrice = next(fields);
			lotSize = next(fields);
			ipoFee = next(fields);
			date = next(fields);
			greyMarketPrice = next(fields);
		}
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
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

	public void setIndustryCode(final String industryCode)
	{
		this.industryCode = industryCode;
	}

	public String getIndustryName()
	{
		return industryName;
	}

	public void setIndustryName(final String industryName)
	{
		this.industryName = industryName;
	}

	public String getOfferingDate()
	{
		return offeringDate;
	}

	public String getOfferPrice()
	{
		return offerPrice;
	}

	public String getLotSize()
	{
		return lotSize;
	}

	public String getIpoFee()
	{
		return ipoFee;
	}

	public String getGreyMarketPrice()
	{
		return greyMarketPrice;
	}

	public String getLastPrice()
	{
		return lastPrice;
	}

	public String getFirstDayChange()
	{
		return firstDayChange;
	}

	public String getUpDown()
	{
		return upDown;
	}

	public String getAccumulatedPctChange()
	{
		return accumulatedPctChange;
	}

	public String getUpDownPct()
	{
		return upDownPct;
	}

	public String getOverSubscriptionRate()
	{
		return overSubscriptionRate;
	}

	public String getLotSuccessRate()
	{
		return lotSuccessRate;
	}

	public String getDataMethod()
	{
		return dataMethod;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public String getCalendarType()
	{
		return calendarType;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}

	@Override
	public String toString()
	{
		return symbol + " " + name;
	}
}
