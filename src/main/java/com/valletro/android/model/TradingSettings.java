package com.valletro.android.model;

import java.util.Map;

/**
 * The trading screens' settings (preferences "MWinnerE"): market code and trading type, the
 * order status sort (0 by time) and filter (3 all), the portfolio tab, the settings data version,
 * the chosen account's product id and code, and the password expiry dates.
 */
public final class TradingSettings
{
	private String tradingType;
	private String marketCode;
	private int sortType;
	private int filterType;
	private int portfolioTab;
	private int dataVersion;
	private String productId;
	private String productCode;
	private Map<String, ?> passwordExpireDateRecord;

	public String getTradingType()
	{
		return tradingType;
	}

	public void setTradingType(final String tradingType)
	{
		this.tradingType = tradingType;
	}

	public String getMarketCode()
	{
		return marketCode;
	}

	public void setMarketCode(final String marketCode)
	{
		this.marketCode = marketCode;
	}

	public int getSortType()
	{
		return sortType;
	}

	public void setSortType(final int sortType)
	{
		this.sortType = sortType;
	}

	public int getFilterType()
	{
		return filterType;
	}

	public void setFilterType(final int filterType)
	{
		this.filterType = filterType;
	}

	public void setPortfolioTab(final int portfolioTab)
	{
		this.portfolioTab = portfolioTab;
	}

	public int getDataVersion()
	{
		return dataVersion;
	}

	public void setDataVersion(final int dataVersion)
	{
		this.dataVersion = dataVersion;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(final String productId)
	{
		this.productId = productId;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(final String productCode)
	{
		this.productCode = productCode;
	}

	public void setPasswordExpireDateRecord(final Map<String, ?> passwordExpireDateRecord)
	{
		this.passwordExpireDateRecord = passwordExpireDateRecord;
	}
}
