/*
 * Holds the chart settings as plain fields, which SettingsHelper stores whole. Each params table
 * is an array with one row per chart type, and every row starts as null. Getters return the live
 * tables, so writing into a row changes these settings in place, while setters swap in a whole
 * table. The equ, single and showMainFlag fields have getters only: on a new object they read 0,
 * false or tables of null rows, and they take other values only when a stored object is read back.
 */
package com.valletro.android.model;

import java.io.Serializable;

/**
 * The chart settings (SettingsHelper stores them whole): the HK stock of the chart and the
 * last Shanghai and Shenzhen codes; the period and chart style of the full (landscape) chart and
 * of the quick (portrait) chart; the volume flag; the main indicator and the three sub charts,
 * each with its parameters per indicator type; the selected index. The "equ" and "single" sets
 * are the full chart's settings for the other two chart modes of ServiceUrls.chartUrlFull.
 */
public final class ChartSettings implements Serializable
{
	/**
	 * Fixed so that a stored object still reads back after compatible changes to the fields;
	 * changing the value makes Java serialization reject settings saved earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** Parameter rows: one per main chart type, one per sub chart type (the chart server's types). */
	private static final int MAIN_CHART_COUNT = 6;
	/**
	 * A chart type used to pick a row must be 0 to 8 here, or 0 to 5 for main charts; any other
	 * value makes the indexing throw ArrayIndexOutOfBoundsException.
	 */
	private static final int SUB_CHART_COUNT = 9;

	private String symbol;
	private String shanghaiCode;
	private String shenzhenCode;
	/**
	 * period and chartStyle belong to the full chart, quickPeriod and quickStyle to the quick
	 * chart; each pair is set on its own and never copied to the other.
	 */
	private int period;
	private int quickPeriod;
	private int chartStyle;
	private int quickStyle;
	private boolean showVolume;
	private int mainChart;
	/**
	 * Only the outer array exists at first: mainChartParams[i] is null until a row is stored
	 * there, so a reader must allow for a null row before using its parameters.
	 */
	private String[][] mainChartParams = new String[MAIN_CHART_COUNT][];
	private int subChart1;
	private int subChart2;
	private int subChart3;
	/**
	 * Each of the three sub charts has its own table, so one indicator type can carry different
	 * parameters in sub chart 1 and sub chart 2.
	 */
	private String[][] subChart1Params = new String[SUB_CHART_COUNT][];
	private String[][] subChart2Params = new String[SUB_CHART_COUNT][];
	private String[][] subChart3Params = new String[SUB_CHART_COUNT][];
	private int indexPosition;
	private int showMainFlag;
	private int equPeriod;
	private int equChartType;
	private boolean equShowVolume;
	private int equIndicator;
	private String[][] equIndicatorParams = new String[MAIN_CHART_COUNT][];
	private int equSubChart1;
	private String[][] equSubChart1Params = new String[SUB_CHART_COUNT][];
	private int equSubChart2;
	private String[][] equSubChart2Params = new String[SUB_CHART_COUNT][];
	private int equSubChart3;
	private String[][] equSubChart3Params = new String[SUB_CHART_COUNT][];
	private int singlePeriod;
	private int singleChartType;
	private boolean singleShowVolume;
	private int singleIndicator;
	private String[][] singleIndicatorParams = new String[MAIN_CHART_COUNT][];
	private int singleSubChart1;
	private String[][] singleSubChart1Params = new String[SUB_CHART_COUNT][];
	private int singleSubChart2;
	private String[][] singleSubChart2Params = new String[SUB_CHART_COUNT][];
	private int singleSubChart3;
	private String[][] singleSubChart3Params = new String[SUB_CHART_COUNT][];

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
	}

	public String getShanghaiCode()
	{
		return shanghaiCode;
	}

	public void setShanghaiCode(final String shanghaiCode)
	{
		this.shanghaiCode = shanghaiCode;
	}

	public String getShenzhenCode()
	{
		return shenzhenCode;
	}

	public void setShenzhenCode(final String shenzhenCode)
	{
		this.shenzhenCode = shenzhenCode;
	}

	public int getPeriod()
	{
		return period;
	}

	public void setPeriod(final int period)
	{
		this.period = period;
	}

	public int getQuickPeriod()
	{
		return quickPeriod;
	}

	public void setQuickPeriod(final int quickPeriod)
	{
		this.quickPeriod = quickPeriod;
	}

	public int getChartStyle()
	{
		return chartStyle;
	}

	public void setChartStyle(final int chartStyle)
	{
		this.chartStyle = chartStyle;
	}

	public int getQuickStyle()
	{
		return quickStyle;
	}

	public void setQuickStyle(final int quickStyle)
	{
		this.quickStyle = quickStyle;
	}

	public boolean isShowVolume()
	{
		return showVolume;
	}

	public void setShowVolume(final boolean showVolume)
	{
		this.showVolume = showVolume;
	}

	public int getMainChart()
	{
		return mainChart;
	}

	public void setMainChart(final int mainChart)
	{
		this.mainChart = mainChart;
	}

	/**
	 * Returns the table itself, not a copy, so a caller that edits a row changes these settings in
	 * place.
	 */
	public String[][] getMainChartParams()
	{
		return mainChartParams;
	}

	/**
	 * Stores the caller's array reference without copying it, so the array becomes shared between
	 * the caller and these settings.
	 */
	public void setMainChartParams(final String[][] mainChartParams)
	{
		this.mainChartParams = mainChartParams;
	}

	public int getSubChart1()
	{
		return subChart1;
	}

	public void setSubChart1(final int subChart1)
	{
		this.subChart1 = subChart1;
	}

	public int getSubChart2()
	{
		return subChart2;
	}

	public void setSubChart2(final int subChart2)
	{
		this.subChart2 = subChart2;
	}

	public int getSubChart3()
	{
		return subChart3;
	}

	public void setSubChart3(final int subChart3)
	{
		this.subChart3 = subChart3;
	}

	public String[][] getSubChart1Params()
	{
		return subChart1Params;
	}

	public void setSubChart1Params(final String[][] subChart1Params)
	{
		this.subChart1Params = subChart1Params;
	}

	public String[][] getSubChart2Params()
	{
		return subChart2Params;
	}

	public void setSubChart2Params(final String[][] subChart2Params)
	{
		this.subChart2Params = subChart2Params;
	}

	public String[][] getSubChart3Params()
	{
		return subChart3Params;
	}

	public void setSubChart3Params(final String[][] subChart3Params)
	{
		this.subChart3Params = subChart3Params;
	}

	public int getIndexPosition()
	{
		return indexPosition;
	}

	public void setIndexPosition(final int indexPosition)
	{
		this.indexPosition = indexPosition;
	}

	/**
	 * No method assigns showMainFlag, so it reads 0 on a new object.
	 */
	public int getShowMainFlag()
	{
		return showMainFlag;
	}

	/**
	 * The equ group, like the single group below, can only be read here: its values stay 0 or
	 * false on a new object and change only when a stored object is read back.
	 */
	public int getEquPeriod()
	{
		return equPeriod;
	}

	public int getEquChartType()
	{
		return equChartType;
	}

	public boolean isEquShowVolume()
	{
		return equShowVolume;
	}

	public int getEquIndicator()
	{
		return equIndicator;
	}

	public String[][] getEquIndicatorParams()
	{
		return equIndicatorParams;
	}

	public int getEquSubChart1()
	{
		return equSubChart1;
	}

	public String[][] getEquSubChart1Params()
	{
		return equSubChart1Params;
	}

	public int getEquSubChart2()
	{
		return equSubChart2;
	}

	public String[][] getEquSubChart2Params()
	{
		return equSubChart2Params;
	}

	public int getEquSubChart3()
	{
		return equSubChart3;
	}

	public String[][] getEquSubChart3Params()
	{
		return equSubChart3Params;
	}

	public int getSinglePeriod()
	{
		return singlePeriod;
	}

	public int getSingleChartType()
	{
		return singleChartType;
	}

	public boolean isSingleShowVolume()
	{
		return singleShowVolume;
	}

	public int getSingleIndicator()
	{
		return singleIndicator;
	}

	public String[][] getSingleIndicatorParams()
	{
		return singleIndicatorParams;
	}

	public int getSingleSubChart1()
	{
		return singleSubChart1;
	}

	public String[][] getSingleSubChart1Params()
	{
		return singleSubChart1Params;
	}

	public int getSingleSubChart2()
	{
		return singleSubChart2;
	}

	public String[][] getSingleSubChart2Params()
	{
		return singleSubChart2Params;
	}

	public int getSingleSubChart3()
	{
		return singleSubChart3;
	}

	public String[][] getSingleSubChart3Params()
	{
		return singleSubChart3Params;
	}
}
