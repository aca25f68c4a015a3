package com.valletro.android;

import com.valletro.android.bs.R;

import java.text.DecimalFormat;

/**
 * Constant tables shared by the dzh and enterprise screens.
 *
 * Tables named by theme are indexed by the display theme (0 default, 1 dark); colour tables of
 * two dimensions by [theme][up/down colour scheme] (scheme 0: green up and red down, scheme 1:
 * red up and green down); arrow tables by the colour scheme; language tables by the language
 * (0 English, 1 simplified Chinese, 2 traditional Chinese).
 */
public final class AppConstants {

	private AppConstants() {
	}

	// ------------------------------------------------------------------------------------------
	// Languages, servers, pages
	// ------------------------------------------------------------------------------------------

	/** Language codes of the quote feed's "Language=" parameters; upper-cased for the trading server. */
	public static final String[] LANGUAGE_CODES = { "en", "sc", "tc" };

	/** Language numbers of the chart server's "lang=" parameter. */
	public static final int[] CHART_LANGUAGE_CODES = { 3, 2, 1 };

	/** Main menu entry RequestTask opens after a login reply (0: home). */
	public static final int DEFAULT_PAGE = 0;

	/** News sources of the news feed's "SourceID=": [0] Hong Kong news, [1] China news. */
	public static final String[] NEWS_SOURCE_IDS = { "1", "2" };

	/** Zone ids of the ad server, by ad position. */
	public static final String[] AD_ZONE_IDS = { "1", "2", "3" };

	/** Items MWinner picks one of at random on each start (the ad positions above). */
	public static final int[] ROTATING_ITEMS = { 0, 1, 2 };

	/**
	 * Pages with the broker's text on how to change the password, by language. The login screen
	 * loads it into its change-password dialog.
	 */
	public static final String[] infoTextUrls = {
			"https://mobile.brokerage.example/trading.web/getchangepwdinfo.aspx?lang=en&device=AOS&vendor=AA",
			"https://mobile.brokerage.example/trading.web/getchangepwdinfo.aspx?lang=sc&device=AOS&vendor=AA",
			"https://mobile.brokerage.example/trading.web/getchangepwdinfo.aspx?lang=tc&device=AOS&vendor=AA" };

	/** Pages the login screen's "more" button opens in LandingActivity, by language. */
	public static final String[] landingMessages = {
			"https://www.brokerage.example/portal.web/trading_mobile/More.aspx?lang=en",
			"https://www.brokerage.example/portal.web/trading_mobile/More.aspx?lang=sc",
			"https://www.brokerage.example/portal.web/trading_mobile/More.aspx?lang=tc" };

	/** Amounts of the portfolio's cash rows. */
	public static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("#,##0.00");

	/** IPO calendar event types, in the order of the adapter's icons. */
	public static final String[] IPO_CALENDAR_TYPES = { "start", "end", "fixed", "listing", "offer", "result" };

	// ------------------------------------------------------------------------------------------
	// Charts
	// ------------------------------------------------------------------------------------------

	/**
	 * Chart periods of the chart server's "period=", in groups (the rows of
	 * R.array.period_type_list): intraday (0 = 1 day), daily (5 = 1 month, 7 = 3 months,
	 * 6 = 6 months, 9 = 1 year); the same numbers as the chart menu bars.
	 */
	public static final int[][] PERIOD_VALUES = {
			{ 0 },
			{ 5, 7, 6, 9 } };

	/** String arrays naming the periods of each group of PERIOD_VALUES, in the same order. */
	public static final int[] PERIOD_ARRAY_IDS = {
			R.array.period_intraday,
			R.array.period_daily };

	/** Periods that need a login; without one ServiceUrls uses DELAYED_PERIODS at the same place. */
	public static final int[][] RESTRICTED_PERIODS = { { 0, 1 } };

	public static final int[][] DELAYED_PERIODS = { { 2, 2 } };

	/**
	 * Main chart types of the chart server, in the order of R.array.main_chart_type: 1 SMA, 3 EMA,
	 * 9 Bollinger bands (the numbers of the chart menu bar).
	 */
	public static final int[] MAIN_CHART_TYPES = { 1, 3, 9 };

	/**
	 * Sub chart types of the chart server, in the order of R.array.sub_chart_type: none, volume,
	 * RSI, MACD, STC, William %R, ROC, DMI, OBV.
	 */
	public static final int[] SUB_CHART_TYPES = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	// ------------------------------------------------------------------------------------------
	// Colours
	// ------------------------------------------------------------------------------------------

	/** Rise colour by [theme][colour scheme]. */
	public static final int[][] UP_COLORS = {
			{ R.color.green_color, R.color.red_color },
			{ R.color.dark_theme_green_color, R.color.dark_theme_red_color } };

	/** Drop colour by [theme][colour scheme]. */
	public static final int[][] DOWN_COLORS = {
			{ R.color.red_color, R.color.green_color },
			{ R.color.dark_theme_red_color, R.color.dark_theme_green_color } };

	/** Colour of an unchanged price, by theme. */
	public static final int[] UNCHANGED_COLORS = { R.color.grey_color, R.color.white_color };

	/** Colour of quote labels and values, by theme. */
	public static final int[] textColors = { R.color.black_color, R.color.white_color };

	/** Background of chart images, by theme. */
	public static final int[] chartBackgroundColors = { R.color.white_color, R.color.black_color };

	/** Background of web pages shown in the app, by theme. */
	public static final int[] BACKGROUND_COLORS = { R.color.white_color, R.color.black_color };

	/** Text of the selected and of the other tabs, by theme. */
	public static final int[] SELECTED_TAB_TEXT_COLORS = { R.color.blue_color, R.color.white_color };

	public static final int[] UNSELECTED_TAB_TEXT_COLORS = { R.color.grey_color, R.color.light_gray_color };

	/** Text of call (bull) and put (bear) warrants, by [theme][colour scheme]. */
	public static final int[][] CALL_TEXT_COLORS = {
			{ R.color.green_color, R.color.red_color },
			{ R.color.dark_theme_green_color, R.color.dark_theme_red_color } };

	public static final int[][] PUT_TEXT_COLORS = {
			{ R.color.red_color, R.color.green_color },
			{ R.color.dark_theme_red_color, R.color.dark_theme_green_color } };

	/** Text of the bid and of the ask labels, by colour scheme. */
	public static final int[] bidTextColors = { R.color.green_color, R.color.red_color };

	public static final int[] askTextColors = { R.color.red_color, R.color.green_color };

	// ------------------------------------------------------------------------------------------
	// Images
	// ------------------------------------------------------------------------------------------

	/** Rise and drop arrows, by colour scheme. */
	public static final int[] UP_ARROW_ICONS = { R.drawable.arrow_up_green, R.drawable.arrow_up_red };

	public static final int[] DOWN_ARROW_ICONS = { R.drawable.arrow_down_red, R.drawable.arrow_down_green };

	/** Day cells of the IPO calendar: plain, selected day and day with events, by theme. */
	public static final int[] DATE_BACKGROUNDS = { R.drawable.calendar_date_bg, R.drawable.calendar_date_bg_dark };

	public static final int[] SELECTED_DATE_BACKGROUNDS = {
			R.drawable.calendar_date_selected_bg, R.drawable.calendar_date_selected_bg_dark };

	public static final int[] HIGHLIGHTED_DATE_BACKGROUNDS = {
			R.drawable.calendar_date_highlighted_bg, R.drawable.calendar_date_highlighted_bg_dark };

	/** Backgrounds of the [sell, buy] choices of a portfolio stock, by theme. */
	public static final int[][] sideBackgrounds = {
			{ R.drawable.side_sell_bg, R.drawable.side_buy_bg },
			{ R.drawable.side_sell_bg_dark, R.drawable.side_buy_bg_dark } };

	/** Highlighted icon of each home menu bar button (home, trading, channel, branches, multifunction). */
	public static final int[] HOME_MENU_SELECTED_ICONS = {
			R.drawable.home_menu_home_selected,
			R.drawable.home_menu_trading_selected,
			R.drawable.home_menu_channel_selected,
			R.drawable.home_menu_branches_selected,
			R.drawable.home_menu_multifunction_selected };

	/** Icon of the broker's vendor functions (MultifunctionActivity), by theme. */
	public static final int[] MENU_ICONS = { R.drawable.ic_menu_vendor, R.drawable.ic_menu_vendor_dark };

	/** Home screen menu icons, by theme. */
	public static final int[] ICON_TELETEXT = { R.drawable.ic_menu_teletext, R.drawable.ic_menu_teletext_dark };

	public static final int[] ICON_HK_QUOTE = { R.drawable.ic_menu_hk_quote, R.drawable.ic_menu_hk_quote_dark };

	public static final int[] ICON_STOCK_CHART = { R.drawable.ic_menu_stock_chart, R.drawable.ic_menu_stock_chart_dark };

	public static final int[] ICON_LATEST_SEARCH = {
			R.drawable.ic_menu_latest_search, R.drawable.ic_menu_latest_search_dark };

	public static final int[] ICON_MY_PORTFOLIO = {
			R.drawable.ic_menu_my_portfolio, R.drawable.ic_menu_my_portfolio_dark };

	public static final int[] ICON_HK_TOP_20 = { R.drawable.ic_menu_hk_top_20, R.drawable.ic_menu_hk_top_20_dark };

	public static final int[] ICON_INDEX_CONSTITUENTS = {
			R.drawable.ic_menu_index_constituents, R.drawable.ic_menu_index_constituents_dark };

	public static final int[] ICON_INDUSTRY_CONSTITUENTS = {
			R.drawable.ic_menu_industry_constituents, R.drawable.ic_menu_industry_constituents_dark };

	public static final int[] ICON_ETFS = { R.drawable.ic_menu_etfs, R.drawable.ic_menu_etfs_dark };

	public static final int[] ICON_A_PLUS_H = { R.drawable.ic_menu_a_plus_h, R.drawable.ic_menu_a_plus_h_dark };

	public static final int[] ICON_FOREX = { R.drawable.ic_menu_forex, R.drawable.ic_menu_forex_dark };

	public static final int[] ICON_STOCKS_FINDER = {
			R.drawable.ic_menu_stocks_finder, R.drawable.ic_menu_stocks_finder_dark };

	public static final int[] ICON_INDICES = { R.drawable.ic_menu_indices, R.drawable.ic_menu_indices_dark };

	public static final int[] ICON_NEWS = { R.drawable.ic_menu_news, R.drawable.ic_menu_news_dark };

	public static final int[] ICON_DIVIDEND_HISTORY = {
			R.drawable.ic_menu_dividend_history, R.drawable.ic_menu_dividend_history_dark };

	public static final int[] ICON_BASIC_FUNDAMENTALS = {
			R.drawable.ic_menu_basic_fundamentals, R.drawable.ic_menu_basic_fundamentals_dark };

	public static final int[] ICON_WEEK_HIGH_LOW = {
			R.drawable.ic_menu_week_high_low, R.drawable.ic_menu_week_high_low_dark };

	public static final int[] ICON_INDUSTRY_TOP_10 = {
			R.drawable.ic_menu_industry_top_10, R.drawable.ic_menu_industry_top_10_dark };

	public static final int[] ICON_LANGUAGE = { R.drawable.ic_menu_language, R.drawable.ic_menu_language_dark };

	public static final int[] ICON_MISC = { R.drawable.ic_menu_misc, R.drawable.ic_menu_misc_dark };

	/** Enterprise setting and trade menu icons, by language. */
	public static final int[] languageIcons = {
			R.drawable.ic_setting_language_en, R.drawable.ic_setting_language_sc, R.drawable.ic_setting_language_tc };

	public static final int[] signInIcons = {
			R.drawable.ic_setting_sign_in_en, R.drawable.ic_setting_sign_in_sc, R.drawable.ic_setting_sign_in_tc };

	public static final int[] multifunctionIcons = {
			R.drawable.ic_multifunction_en, R.drawable.ic_multifunction_sc, R.drawable.ic_multifunction_tc };

	// ------------------------------------------------------------------------------------------
	// Texts
	// ------------------------------------------------------------------------------------------

	/** Titles of the teletext demo pages (bid/ask, dual quote, teletext, brokers). */
	public static final int[] demoPageTitles = {
			R.string.page_title_teletext_bid_ask,
			R.string.page_title_teletext_dual_quote,
			R.string.page_title_teletext_teletext,
			R.string.page_title_teletext_brokers };

	/** Titles of the seven BasicFundamentalsActivity categories, by position. */
	public static final int[] BASIC_FUNDAMENTALS_TITLE_IDS = {
			R.string.basic_fundamentals_profile,
			R.string.basic_fundamentals_earnings,
			R.string.basic_fundamentals_statistics,
			R.string.basic_fundamentals_profit_and_loss,
			R.string.basic_fundamentals_balance_sheet,
			R.string.basic_fundamentals_related_securities,
			R.string.basic_fundamentals_related_warrants };

	/**
	 * Spinner prompts by page id: 8 index constituents, 9 industry constituents, 10 ETFs, 15
	 * industry top 10, 47 portfolios; the other ids have the general prompt.
	 */
	public static final int[] promptIds = {
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.home_menu_index_constituents, R.string.home_menu_industry_constituents,
			R.string.home_menu_etfs, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.home_menu_industry_top_10, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt, R.string.spinner_prompt,
			R.string.spinner_prompt, R.string.spinner_prompt, R.string.home_menu_named_portfolio };
}
