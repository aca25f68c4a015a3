package com.valletro.quote;

/**
 * Parameters of the chart server's URL (servlet/Charts?com=100) used by the chart screens.
 */
public final class ChartParams {

	/** type=, by chart type: 0 line, 1 candlestick, 2 OHLC bars (the three title icons). */
	public static final String[] chartTypes = { "line", "candle", "ohlc" };

	/**
	 * period= for ImageChartView, by its period index 0 1D, 1 1M, 2 3M, for a logged-in user.
	 * An intraday chart is period 0 in real time and 20 when delayed, as on StockSingleView.
	 */
	public static final String[] realtimePeriods = { "0", "1m", "3m" };

	/** The same for a user who is not logged in (delayed data). */
	public static final String[] delayedPeriods = { "20", "1m", "3m" };

	/**
	 * period= for ImageLargeChartView, by its interval index 0 1D, 1 1M, 2 3M, 3 6M, 4 1Y, for a
	 * user who is not logged in (delayed data).
	 */
	public static final String[] intervals = { "20", "1m", "3m", "6m", "1y" };

	/** The same for a logged-in user. */
	public static final String[] altIntervals = { "0", "1m", "3m", "6m", "1y" };

	/**
	 * Overlay parameters appended after the stock id on ImageLargeChartView, by its overlay index
	 * 0 Bollinger Bands, 1 EMA, 2 SMA (the BB, EMA and SMA buttons).
	 */
	public static final String[] periodSuffixes = {
			"&Indicator=3&indpara1=20&indpara2=2&indpara3=&indpara4=&indpara5=",
			"&Indicator=2&indpara1=10&indpara2=20&indpara3=50&indpara4=&indpara5=",
			"&Indicator=1&indpara1=10&indpara2=20&indpara3=50&indpara4=&indpara5=" };

	private ChartParams() {
	}
}
