package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.MemberInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Loads and saves the user's settings in private SharedPreferences.
 *
 * The display settings and the quote login live in "MWinner", under the keys the screens also
 * write themselves (theme, indices_auto_flip, teletext_tab, the list positions, ...); the chart
 * settings in "chart"; the quote server's URL table in "server_urls". Each save method writes the
 * fields it is named for; saveSettings writes the general display fields (language, theme,
 * colours, current stock, update mode, idle time, zoom) but no list, so that a list saved by
 * another screen is never overwritten by an older copy.
 */
public final class SettingsHelper {

	private static final String PREFS = "MWinner";

	private static final String CHART_PREFS = "chart";

	private static final String SERVER_URL_PREFS = "server_urls";

	private static final String SESSION_PREFS = "session";

	private static final String BROKER_NAME_PREFS = "broker_names";

	private SettingsHelper() {
	}

	private static SharedPreferences prefs(final Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// ------------------------------------------------------------------------------------------
	// Display settings
	// ------------------------------------------------------------------------------------------

	/**
	 * Reads the display settings; a value never saved keeps its first-run default.
	 */
	public static DisplaySettings loadSettings(final Context context) {
		SharedPreferences pref = prefs(context);
		DisplaySettings settings = new DisplaySettings();
		settings.setLanguage(pref.getInt("language", 0));
		settings.setTheme(pref.getInt("theme", 0));
		settings.setUpDownColor(pref.getInt("up_down_color", 0));
		settings.setLatestCode(pref.getInt("latest_code", 1));
		settings.setMode(pref.getInt("indices_auto_flip", -1));
		settings.setHomeTab(pref.getInt("home_tab", 0));
		settings.setDataUpdateMode(pref.getInt("data_update_mode", 0));
		settings.setPortfolioName(pref.getString("portfolio_name", ""));
		settings.setFontSize(pref.getInt("font_size", 3));
		settings.setTextZoom(pref.getInt("text_zoom", 100));
		settings.setUsSymbol(pref.getString("us_symbol", null));
		settings.setIdleTime(pref.getInt("idle_time", 900000));
		settings.setMenuTipCount(pref.getInt("my_portfolio_menu_tip_count", 0));
		settings.setTeletextTab(pref.getInt("teletext_tab", 0));
		settings.setLatestDualQuote(pref.getInt("latest_dual_quote", 2));
		settings.setShowBrokerName(pref.getBoolean("show_broker_name", true));
		settings.setShowBrokerInterchangeTip(pref.getBoolean("show_broker_interchange_tip", true));
		settings.setShowBrokerScrollTip(pref.getBoolean("show_broker_scroll_tip", true));
		settings.setIaTrend(pref.getInt("ia_trend", 5));
		settings.setIaBullishPattern(pref.getInt("ia_bullish_pattern", 5));
		settings.setIaBearishPattern(pref.getInt("ia_bearish_pattern", 5));
		settings.setIndexConstituentsPosition(pref.getInt("index_constituents_position", 0));
		settings.setIndustryConstituentsPosition(pref.getInt("industry_constituents_position", 0));
		settings.setEtfPosition(pref.getInt("etf_position", 0));
		settings.setIndustryTopTenPosition(pref.getInt("industry_top_ten_position", 0));
		settings.setLastUpdated(pref.getLong("last_updated", 0L));
		settings.setDataLinkVersion(pref.getInt("data_link_version", 0));
		settings.setMigrationVersion(pref.getInt("migration_version", 0));
		settings.setSelectedIndex(pref.getInt("selected_index", 0));
		settings.setPortfolio(readCodes(pref, "portfolio"));
		settings.setRecentStocks(readCodes(pref, "latest_search"));
		settings.setPrimaryCodes(readCodes(pref, "primary_codes"));
		settings.setSecondaryCodes(readCodes(pref, "secondary_codes"));
		settings.setSpreadInfo(readMap(pref.getString("spread_info", "")));
		settings.setSpreadTable3Stocks(readStrings(pref.getString("spread_table_3_stocks", "")));
		// Written by the launch screen's HostIpFetchTask; the login sends it in its remark.
		settings.ipAddress = pref.getString("host_ip", "");
		return settings;
	}

	/**
	 * Writes the general display fields (see the class comment).
	 */
	public static void saveSettings(final Context context, final DisplaySettings settings) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putInt("language", settings.getLanguage());
		editor.putInt("theme", settings.getTheme());
		editor.putInt("up_down_color", settings.getUpDownColor());
		editor.putInt("latest_code", settings.getLatestCode());
		editor.putInt("home_tab", settings.getHomeTab());
		editor.putInt("data_update_mode", settings.getDataUpdateMode());
		editor.putInt("text_zoom", settings.getTextZoom());
		editor.putString("us_symbol", settings.getUsSymbol());
		editor.putInt("idle_time", settings.getIdleTime());
		editor.commit();
	}

	/** The indices bar mode, under the key BaseActivity reads back. */
	public static void saveMode(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("indices_auto_flip", settings.getMode()).commit();
	}

	public static void saveLanguage(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("language", settings.getLanguage()).commit();
	}

	public static void saveHomeTab(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("home_tab", settings.getHomeTab()).commit();
	}

	public static void saveLastUpdated(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putLong("last_updated", settings.getLastUpdated()).commit();
	}

	public static void saveDataUpdateMode(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("data_update_mode", settings.getDataUpdateMode()).commit();
	}

	public static void savePortfolioName(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("portfolio_name", settings.getPortfolioName()).commit();
	}

	/** The news font size (1 to 6). */
	public static void saveFontSettings(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("font_size", settings.getFontSize()).commit();
	}

	/** The stock last looked at. */
	public static void saveLatestCode(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("latest_code", settings.getLatestCode()).commit();
	}

	/** The US stock last looked at. */
	public static void saveUsSymbol(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("us_symbol", settings.getUsSymbol()).commit();
	}

	/** The stock codes of My Portfolio, in their order. */
	public static void savePortfolio(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("portfolio", joinCodes(settings.getPortfolio())).commit();
	}

	/** The stock codes of the latest-search list, in their order. */
	public static void saveLatestSearch(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("latest_search", joinCodes(settings.getRecentStocks())).commit();
	}

	/** The investment advice choices: trend, bullish pattern and bearish pattern. */
	public static void saveInvestmentAdvise(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("ia_trend", settings.getIaTrend())
				.putInt("ia_bullish_pattern", settings.getIaBullishPattern())
				.putInt("ia_bearish_pattern", settings.getIaBearishPattern()).commit();
	}

	/** Version of the settings layout (ConfigLoadTask moves the old database values once). */
	public static void saveMigrationVersion(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("migration_version", settings.getMigrationVersion()).commit();
	}

	public static void saveSelectedIndex(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putInt("selected_index", settings.getSelectedIndex()).commit();
	}

	public static void savePrimaryCodes(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("primary_codes", joinCodes(settings.getPrimaryCodes())).commit();
	}

	public static void saveSecondaryCodes(final Context context, final DisplaySettings settings) {
		prefs(context).edit().putString("secondary_codes", joinCodes(settings.getSecondaryCodes())).commit();
	}

	/** The spread table of each currency, as "currency;value|currency;value". */
	public static void saveSpreadInfo(final Context context, final DisplaySettings settings) {
		StringBuilder text = new StringBuilder();
		Map<String, String> spreadInfo = settings.getSpreadInfo();
		if (spreadInfo != null) {
			for (Iterator<Map.Entry<String, String>> it = spreadInfo.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				if (text.length() > 0) {
					text.append('|');
				}
				text.append(entry.getKey()).append(';').append(entry.getValue());
			}
		}
		prefs(context).edit().putString("spread_info", text.toString()).commit();
	}

	/** The stocks that use spread table 3, as "code;code;code". */
	public static void saveSpreadTable3Stocks(final Context context, final DisplaySettings settings) {
		StringBuilder text = new StringBuilder();
		List<String> stocks = settings.getSpreadTable3Stocks();
		if (stocks != null) {
			for (int i = 0; i < stocks.size(); i++) {
				if (i > 0) {
					text.append(';');
				}
				text.append(stocks.get(i));
			}
		}
		prefs(context).edit().putString("spread_table_3_stocks", text.toString()).commit();
	}

	// ------------------------------------------------------------------------------------------
	// Quote server login
	// ------------------------------------------------------------------------------------------

	/**
	 * The quote server login the user entered: user id, password (as its MD5 hex) and the
	 * auto-login choice.
	 */
	public static MemberInfo loadMemberInfo(final Context context) {
		SharedPreferences pref = prefs(context);
		MemberInfo info = new MemberInfo();
		info.setUserId(pref.getString("member_user_id", ""));
		info.setPassword(pref.getString("member_password", ""));
		info.setAutoLogin(pref.getBoolean("auto_login", false));
		return info;
	}

	public static void saveMemberInfo(final Context context, final MemberInfo info) {
		prefs(context).edit().putString("member_user_id", info.getUserId())
				.putString("member_password", info.getPassword())
				.putBoolean("auto_login", info.isAutoLogin()).commit();
	}

	/** The access token of the Facebook session used to share news. */
	public static String loadFacebookToken(final Context context) {
		return prefs(context).getString("facebook_token", null);
	}

	public static void saveFacebookToken(final Context context, final String token) {
		prefs(context).edit().putString("facebook_token", token).commit();
	}

	/** When the Facebook access token expires, in milliseconds (0: unknown). */
	public static long loadFacebookExpires(final Context context) {
		return prefs(context).getLong("facebook_expires", 0L);
	}

	public static void saveFacebookExpires(final Context context, final long expires) {
		prefs(context).edit().putLong("facebook_expires", expires).commit();
	}

	// ------------------------------------------------------------------------------------------
	// Chart settings
	// ------------------------------------------------------------------------------------------

	/**
	 * Reads the chart settings (stored whole), or new defaults. A Shenzhen code that
	 * AQuoteActivity wrote alone under "stock_id_sz" is applied on top.
	 */
	public static ChartSettings loadChartSettings(final Context context) {
		SharedPreferences pref = context.getSharedPreferences(CHART_PREFS, Context.MODE_PRIVATE);
		ChartSettings settings = null;
		String stored = pref.getString("settings", null);
		if (stored != null) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
				settings = (ChartSettings) in.readObject();
				in.close();
			} catch (Exception e) {
				settings = null;
			}
		}
		if (settings == null) {
			settings = new ChartSettings();
		}
		String shenzhenCode = pref.getString("stock_id_sz", null);
		if (shenzhenCode != null && shenzhenCode.length() > 0) {
			settings.setShenzhenCode(shenzhenCode);
		}
		return settings;
	}

	/**
	 * Writes all chart settings (period, chart types, indicators and their parameters, stock
	 * codes, selected index).
	 */
	public static void saveChartSettings(final Context context, final ChartSettings settings) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(settings);
			out.close();
			context.getSharedPreferences(CHART_PREFS, Context.MODE_PRIVATE).edit()
					.putString("settings", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
					.putString("stock_id_sz", settings.getShenzhenCode()).commit();
		} catch (Exception e) {
		}
	}

	// ------------------------------------------------------------------------------------------
	// Server tables
	// ------------------------------------------------------------------------------------------

	/**
	 * Keeps the quote server's URL table (keys Login, SessionIDAndTS, Delay*, RT*, Index,
	 * StockSearch, ChartUrl, EN, TC, SC), replacing the previous one.
	 */
	public static void saveServerUrls(final Context context, final Hashtable<String, String> urls) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SERVER_URL_PREFS, Context.MODE_PRIVATE).edit();
		editor.clear();
		for (Iterator<Map.Entry<String, String>> it = urls.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * The URL table saved by saveServerUrls (empty before the first save).
	 */
	public static Hashtable<String, String> loadServerUrls(final Context context) {
		Hashtable<String, String> urls = new Hashtable<String, String>();
		Map<String, ?> all = context.getSharedPreferences(SERVER_URL_PREFS, Context.MODE_PRIVATE).getAll();
		for (Iterator<? extends Map.Entry<String, ?>> it = all.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ?> entry = it.next();
			if (entry.getValue() != null) {
				urls.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return urls;
	}

	/** The saved session values of the push-quote service, by name. */
	public static HashMap loadSessionInfo(final Context context) {
		return new HashMap(context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).getAll());
	}

	/** The saved broker names of the teletext broker queues, by broker number. */
	public static HashMap loadBrokerNames(final Context context) {
		return new HashMap(context.getSharedPreferences(BROKER_NAME_PREFS, Context.MODE_PRIVATE).getAll());
	}

	// ------------------------------------------------------------------------------------------
	// Text forms of lists
	// ------------------------------------------------------------------------------------------

	private static String joinCodes(final List codes) {
		StringBuilder text = new StringBuilder();
		if (codes != null) {
			for (int i = 0; i < codes.size(); i++) {
				if (i > 0) {
					text.append(',');
				}
				text.append(codes.get(i));
			}
		}
		return text.toString();
	}

	/** A comma-separated list of stock codes as Integers; unreadable entries are skipped. */
	private static Vector readCodes(final SharedPreferences pref, final String key) {
		Vector codes = new Vector();
		String text = pref.getString(key, "");
		if (text.length() == 0) {
			return codes;
		}
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			try {
				codes.add(Integer.valueOf(parts[i].trim()));
			} catch (NumberFormatException e) {
			}
		}
		return codes;
	}

	private static Map<String, String> readMap(final String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text.length() == 0) {
			return map;
		}
		String[] entries = text.split("\\|");
		for (int i = 0; i < entries.length; i++) {
			int separator = entries[i].indexOf(';');
			if (separator > 0) {
				map.put(entries[i].substring(0, separator), entries[i].substring(separator + 1));
			}
		}
		return map;
	}

	private static List<String> readStrings(final String text) {
		List<String> list = new Vector<String>();
		if (text.length() == 0) {
			return list;
		}
		String[] parts = text.split(";");
		for (int i = 0; i < parts.length; i++) {
			list.add(parts[i]);
		}
		return list;
	}
}
