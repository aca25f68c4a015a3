/*
 * Holds the settings as plain fields with getters and setters, plus helpers that edit the stock
 * code lists in place. The portfolio and latest-search lists are raw ArrayLists of Integer codes.
 * Their setters copy the given list, but their getters hand out the live object, as do the getters
 * of the primary and secondary lists and the spread collections, so a caller's edit changes the
 * settings directly. The primary, secondary and spread setters keep the caller's collection
 * itself. portfolioChanged is raised by notifyPortfolioChanged and lowered by refresh.
 */
package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The user's display settings (SettingsHelper loads and saves them): language (0 English, 1
 * simplified, 2 traditional Chinese), theme (0 default, 1 dark), up/down colour (0 green up, 1
 * red up), the stock last looked at, the My Portfolio and latest-search stock lists (Integer
 * codes), the indices bar mode, list positions, news font, teletext and investment advice
 * choices, and the enterprise data (spread tables, migrated code lists).
 */
public final class DisplaySettings
{
	private int language;
	private int theme;
	private int upDownColor;
	/**
	 * latestCode is an int stock code, the same kind of value that the lists below hold boxed as
	 * Integer.
	 */
	private int latestCode;
	private int mode;
	private int state;
	private int homeTab;
	private int dataUpdateMode;
	private String portfolioName;
	private int fontSize;
	private int textZoom;
	private String usSymbol;
	private int idleTime;
	private int menuTipCount;
	private int teletextTab;
	private int latestDualQuote;
	private boolean showBrokerName;
	private boolean showBrokerInterchangeTip;
	private boolean showBrokerScrollTip;
	private int iaTrend;
	private int iaBullishPattern;
	private int iaBearishPattern;
	private int indexConstituentsPosition;
	private int industryConstituentsPosition;
	private int etfPosition;
	private int industryTopTenPosition;
	private long lastUpdated;
	private int dataLinkVersion;
	private int migrationVersion;
	private int selectedIndex;
	/**
	 * Raw lists of Integer codes that start empty rather than null, so a reader can iterate them
	 * before anything is loaded; because they are raw, nothing stops a value of another type from
	 * being added.
	 */
	private ArrayList portfolio = new ArrayList();
	private ArrayList recentStocks = new ArrayList();
	/**
	 * Vectors that addPrimaryCode and addSecondaryCode insert into at index 0; a list passed to
	 * the setters replaces them.
	 */
	private List primaryCodes = new Vector();
	private List secondaryCodes = new Vector();
	/**
	 * An empty map and list by default, so a lookup made before the spread data is set returns
	 * null or finds nothing instead of throwing.
	 */
	private Map<String, String> spreadInfo = new HashMap<String, String>();
	private List<String> spreadTable3Stocks = new Vector<String>();
	private int loginMode;
	private boolean termsAccepted;
	private int quoteChartType;
	private int quoteChartPeriod;
	private String lastStockCode;
	private String lastIndexCode;
	private int userInfo;
	private boolean delayed;
	private boolean portfolioChanged;

	/** The address of this device, sent in the trading login remark. */
	public String ipAddress;

	public int getLanguage()
	{
		return language;
	}

	public void setLanguage(final int language)
	{
		this.language = language;
	}

	public int getTheme()
	{
		return theme;
	}

	public void setTheme(final int theme)
	{
		this.theme = theme;
	}

	public int getUpDownColor()
	{
		return upDownColor;
	}

	public void setUpDownColor(final int upDownColor)
	{
		this.upDownColor = upDownColor;
	}

	public int getLatestCode()
	{
		return latestCode;
	}

	public void setLatestCode(final int latestCode)
	{
		this.latestCode = latestCode;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(final int mode)
	{
		this.mode = mode;
	}

	public void setState(final int state)
	{
		this.state = state;
	}

	public int getHomeTab()
	{
		return homeTab;
	}

	public void setHomeTab(final int homeTab)
	{
		this.homeTab = homeTab;
	}

	public int getDataUpdateMode()
	{
		return dataUpdateMode;
	}

	public void setDataUpdateMode(final int dataUpdateMode)
	{
		this.dataUpdateMode = dataUpdateMode;
	}

	public String getPortfolioName()
	{
		return portfolioName;
	}

	public void setPortfolioName(final String portfolioName)
	{
		this.portfolioName = portfolioName;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(final int fontSize)
	{
		this.fontSize = fontSize;
	}

	public int getTextZoom()
	{
		return textZoom;
	}

	public void setTextZoom(final int textZoom)
	{
		this.textZoom = textZoom;
	}

	public String getUsSymbol()
	{
		return usSymbol;
	}

	public void setUsSymbol(final String usSymbol)
	{
		this.usSymbol = usSymbol;
	}

	public int getIdleTime()
	{
		return idleTime;
	}

	public void setIdleTime(final int idleTime)
	{
		this.idleTime = idleTime;
	}

	public int getMenuTipCount()
	{
		return menuTipCount;
	}

	public void setMenuTipCount(final int menuTipCount)
	{
		this.menuTipCount = menuTipCount;
	}

	public int getTeletextTab()
	{
		return teletextTab;
	}

	public void setTeletextTab(final int teletextTab)
	{
		this.teletextTab = teletextTab;
	}

	public int getLatestDualQuote()
	{
		return latestDualQuote;
	}

	public void setLatestDualQuote(final int latestDualQuote)
	{
		this.latestDualQuote = latestDualQuote;
	}

	public boolean isShowBrokerName()
	{
		return showBrokerName;
	}

	public void setShowBrokerName(final boolean showBrokerName)
	{
		this.showBrokerName = showBrokerName;
	}

	public boolean isShowBrokerInterchangeTip()
	{
		return showBrokerInterchangeTip;
	}

	public void setShowBrokerInterchangeTip(final boolean showBrokerInterchangeTip)
	{
		this.showBrokerInterchangeTip = showBrokerInterchangeTip;
	}

	public boolean isShowBrokerScrollTip()
	{
		return showBrokerScrollTip;
	}

	public void setShowBrokerScrollTip(final boolean showBrokerScrollTip)
	{
		this.showBrokerScrollTip = showBrokerScrollTip;
	}

	public int getIaTrend()
	{
		return iaTrend;
	}

	public void setIaTrend(final int iaTrend)
	{
		this.iaTrend = iaTrend;
	}

	public int getIaBullishPattern()
	{
		return iaBullishPattern;
	}

	public void setIaBullishPattern(final int iaBullishPattern)
	{
		this.iaBullishPattern = iaBullishPattern;
	}

	public int getIaBearishPattern()
	{
		return iaBearishPattern;
	}

	public void setIaBearishPattern(final int iaBearishPattern)
	{
		this.iaBearishPattern = iaBearishPattern;
	}

	public int getIndexConstituentsPosition()
	{
		return indexConstituentsPosition;
	}

	public void setIndexConstituentsPosition(final int indexConstituentsPosition)
	{
		this.indexConstituentsPosition = indexConstituentsPosition;
	}

	public int getIndustryConstituentsPosition()
	{
		return industryConstituentsPosition;
	}

	public void setIndustryConstituentsPosition(final int industryConstituentsPosition)
	{
		this.industryConstituentsPosition = industryConstituentsPosition;
	}

	public int getEtfPosition()
	{
		return etfPosition;
	}

	public void setEtfPosition(final int etfPosition)
	{
		this.etfPosition = etfPosition;
	}

	public int getIndustryTopTenPosition()
	{
		return industryTopTenPosition;
	}

	public void setIndustryTopTenPosition(final int industryTopTenPosition)
	{
		this.industryTopTenPosition = industryTopTenPosition;
	}

	public long getLastUpdated()
	{
		return lastUpdated;
	}

	public void setLastUpdated(final long lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public int getDataLinkVersion()
	{
		return dataLinkVersion;
	}

	public void setDataLinkVersion(final int dataLinkVersion)
	{
		this.dataLinkVersion = dataLinkVersion;
	}

	public int getMigrationVersion()
	{
		return migrationVersion;
	}

	public void setMigrationVersion(final int migrationVersion)
	{
		this.migrationVersion = migrationVersion;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(final int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Returns the live list, so a code added through it skips the duplicate check of
	 * addToPortfolio.
	 */
	public ArrayList getPortfolio()
	{
		return portfolio;
	}

	public ArrayList getRecentStocks()
	{
		return recentStocks;
	}

	/**
	 * Returns the live list, not a copy, so edits made by the caller change the settings.
	 */
	public List getPrimaryCodes()
	{
		return primaryCodes;
	}

	/**
	 * Keeps the caller's list itself, unlike setPortfolio; if that list cannot be changed,
	 * addPrimaryCode will then throw UnsupportedOperationException.
	 */
	public void setPrimaryCodes(final List primaryCodes)
	{
		this.primaryCodes = primaryCodes;
	}

	public List getSecondaryCodes()
	{
		return secondaryCodes;
	}

	public void setSecondaryCodes(final List secondaryCodes)
	{
		this.secondaryCodes = secondaryCodes;
	}

	public Map<String, String> getSpreadInfo()
	{
		return spreadInfo;
	}

	/**
	 * Keeps the caller's map, so a later edit made through either reference is seen by both.
	 */
	public void setSpreadInfo(final Map<String, String> spreadInfo)
	{
		this.spreadInfo = spreadInfo;
	}

	public List<String> getSpreadTable3Stocks()
	{
		return spreadTable3Stocks;
	}

	/**
	 * Keeps the caller's list, as setSpreadInfo does with its map.
	 */
	public void setSpreadTable3Stocks(final List<String> spreadTable3Stocks)
	{
		this.spreadTable3Stocks = spreadTable3Stocks;
	}

	public void setLoginMode(final int loginMode)
	{
		this.loginMode = loginMode;
	}

	public void setTermsAccepted(final boolean termsAccepted)
	{
		this.termsAccepted = termsAccepted;
	}

	/**
	 * No method of this class assigns quoteChartType, quoteChartPeriod, lastStockCode,
	 * lastIndexCode, userInfo or delayed, so on a new object these getters return 0, null or
	 * false.
	 */
	public int getQuoteChartType()
	{
		return quoteChartType;
	}

	public int getQuoteChartPeriod()
	{
		return quoteChartPeriod;
	}

	public String getLastStockCode()
	{
		return lastStockCode;
	}

	public String getLastIndexCode()
	{
		return lastIndexCode;
	}

	public int getUserInfo()
	{
		return userInfo;
	}

	public boolean isDelayed()
	{
		return delayed;
	}

	public void setPortfolio(final List portfolio)
	{
		// Copies the given list, so later edits to the caller's list do not reach the settings; a
		// null argument throws NullPointerException.
		this.portfolio = new ArrayList(portfolio);
	}

	public void setRecentStocks(final List recentStocks)
	{
		// Copies the given list into a new ArrayList, just as setPortfolio does.
		this.recentStocks = new ArrayList(recentStocks);
	}

	/** Puts the stock first in the latest-search list (once). */
	public void addLatestSearch(final int code)
	{
		// Passing an Integer calls remove(Object), which drops the code by its value; remove(int)
		// would treat the code as an index. For example, [5, 700, 1] given 700 becomes [5, 1] and
		// then [700, 5, 1]; a code that is not yet listed is simply put first.
		recentStocks.remove(Integer.valueOf(code));
		recentStocks.add(0, Integer.valueOf(code));
	}

	/** Adds the stock to the end of My Portfolio; false when it is already there. */
	public boolean addToPortfolio(final int code)
	{
		// contains compares with Integer.equals, so only an Integer entry of the same value counts
		// as a duplicate.
		if (portfolio.contains(Integer.valueOf(code)))
		{
			return false;
		}
		// Appends at the end, so the existing order is kept: [5, 1] plus 700 gives [5, 1, 700].
		portfolio.add(Integer.valueOf(code));
		return true;
	}

	/** My Portfolio was changed on another screen. */
	public void notifyPortfolioChanged()
	{
		// The flag stays true across any number of calls until refresh clears it.
		portfolioChanged = true;
	}

	/** The portfolio screen has shown the current list. */
	public void refresh()
	{
		// Clears the flag and leaves the list as it is; calling it while the flag is already false
		// changes nothing.
		portfolioChanged = false;
	}

	/** Puts a code first in the primary list (the codes migrated from the old database). */
	public void addPrimaryCode(final int code)
	{
		// No duplicate check is made, unlike addToPortfolio: adding 7 to [7] gives [7, 7].
		primaryCodes.add(0, Integer.valueOf(code));
	}

	/** Puts a code first in the secondary list (the codes migrated from the old database). */
	public void addSecondaryCode(final int code)
	{
		secondaryCodes.add(0, Integer.valueOf(code));
	}
}
