package com.valletro.quote;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.dzh.settings.AppSettings;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static state of the quote side. Valletro and InitScreen fill it at start (URL table, screen
 * metrics, bitmaps, stored settings); the login replies fill the session fields; the screens read
 * it.
 */
public final class AppConfig {

	private AppConfig() {
	}

	// ---- enterprise login -----------------------------------------------------------------

	/** The pages behind the enterprise login's "more" button, which it shows only when there are some. */
	public static final String[] moreItems = AppConstants.landingMessages;

	/**
	 * Titles and messages of the enterprise login's refusals: entry 0 on a rooted device, entry 3
	 * below Android 4.4 (API 19); entries 1 and 2 are shown by no screen.
	 */
	public static final int[] alertTitles = { R.string.login_alert_rooted_title, R.string.login_alert_rooted_title,
			R.string.login_alert_os_title, R.string.login_alert_os_title };
	public static final int[] alertMessages = { R.string.login_alert_rooted_message, R.string.login_alert_rooted_message,
			R.string.login_alert_os_message, R.string.login_alert_os_message };

	// ---- boot -----------------------------------------------------------------------------

	/** Set by InitScreen when the boot has finished; Windows sends every page back to InitScreen while null. */
	public static Boolean initData;

	/** True once readConfig() has run. */
	public static boolean config;

	/** True once loadUserSetting() has run. */
	public static boolean userSetting;

	/** Version of the URL table kept in Storage (INITT_URL_VERSION). */
	public static int initUrlVersion;

	/** 0 until the first boot has finished (FIRST_USE_APP). */
	public static int firstUseApp;

	/** Network kind found at boot: 1 direct, 2 proxy 10.0.0.172, 3 proxy 10.0.0.200, 4 Wi-Fi. */
	public static int gprsChoice;

	/** HTTP proxy host of the mobile network, null for none. */
	public static String proxy;

	public static int port;

	// ---- URL table (GetUrl reply, kept in Storage) ------------------------------------------

	public static String loginUrl;

	/** SessionIDAndTS: the session check (request 201). */
	public static String sessionUrl;

	public static String delayQuoteUrl;

	public static String delayTop20Url;

	public static String delayWatchListUrl;

	public static String delayNewsHeadlineUrl;

	public static String delayNewsContentUrl;

	public static String rtQuoteUrl;

	public static String rtTop20Url;

	public static String rtWatchListUrl;

	public static String rtNewsHeadlineUrl;

	public static String rtNewsContentUrl;

	public static String indexUrl;

	public static String stockSearchUrl;

	public static String chartUrl;

	public static String enUrl;

	public static String tcUrl;

	public static String scUrl;

	/** Web banner shown to users who are not logged in. */
	public static String bannerUrl;

	public static String helpPageUrl;

	public static String commentPageUrl;

	// ---- language ---------------------------------------------------------------------------

	/** "en", "sc" or "tc" (interned literals: screens compare them with ==). */
	public static String language = "en";

	// ---- screen metrics -----------------------------------------------------------------------

	public static int fullScreenWidth;

	public static int fullScreenHeight;

	public static int availableScreenWidth;

	public static int availableScreenHeight;

	/** Top of the content view in window coordinates; touch handlers subtract it from event y. */
	public static int statusBarHeight;

	public static float scaleX;

	public static float scaleY;

	public static float density;

	public static float scaleImgW;

	public static float scaleImgH;

	public static int letterW;

	public static int letterH;

	public static int fontSize12;

	public static int fontSize14;

	public static int fontSize16;

	public static int fontSize18;

	public static int fontSize20;

	public static int fontSize24;

	/** Text size used to measure table and list cells. */
	public static int textSize;

	/** Button sizes of the landscape chart's bottom bar. */
	public static int buttonWidth;

	public static int buttonHeight;

	public static int bbButtonWidth;

	public static int bbButtonHeight;

	public static int dayButtonWidth;

	public static int dayButtonHeight;

	// ---- screen areas ---------------------------------------------------------------------------

	public static ViewBounds titleBounds;

	/** Table area of the quote pages. */
	public static ViewBounds contentBounds;

	/** List area below a search box. */
	public static ViewBounds listBounds;

	/** Whole area between the title bar and the footer menu. */
	public static ViewBounds mainBounds;

	public static ViewBounds focusBounds;

	public static ViewBounds articleBounds;

	/** News article area. */
	public static ViewBounds detailBounds;

	public static ViewBounds stockPriceBounds;

	public static ViewBounds stockPriceTopBounds;

	public static ViewBounds stockPriceLeftBounds;

	public static ViewBounds stockPriceRightBounds;

	/** Number of table rows that fit in contentBounds. */
	public static int contentRows;

	public static int listRows;

	public static int focusRows;

	public static int articleRows;

	public static int detailRows;

	/** Style of the price tables. */
	public static int tableStyle;

	// ---- bitmaps loaded by InitScreen ---------------------------------------------------------

	public static Bitmap[] tabImages;

	public static Bitmap[] tabDownImages;

	public static Bitmap titleBackBtnImg;

	public static Bitmap titleBackBtnDownImg;

	public static Bitmap titleBigBackBtnImg;

	public static Bitmap titleBigBackBtnDownImg;

	public static Bitmap titleGroundImg;

	public static Bitmap mainMenuBgImg;

	public static Bitmap mainMenuDownImg;

	public static Bitmap lockImg;

	public static Bitmap unlockImg;

	public static Bitmap arrowListImg;

	public static Bitmap selectYesImg;

	public static Bitmap titleBtnImg;

	public static Bitmap titleBtnDownImg;

	public static Bitmap normalTitleBtnImg;

	public static Bitmap normalTitleBtnDownImg;

	public static Bitmap normalTitleNoedgeBtnImg;

	public static Bitmap normalTitleNoedgeBtnDownImg;

	public static Bitmap normalTitleLeftBtnImg;

	public static Bitmap normalTitleLeftBtnDownImg;

	public static Bitmap normalTitleRightBtnImg;

	public static Bitmap normalTitleRightBtnDownImg;

	public static Bitmap lineIconImg;

	public static Bitmap yinyangIconImg;

	public static Bitmap doubleIconImg;

	public static Bitmap lineIconBImg;

	public static Bitmap yinyangIconBImg;

	public static Bitmap doubleIconBImg;

	public static Bitmap normalTitleNoedgeBtnBImg;

	public static Bitmap normalTitleNoedgeBtnDownBImg;

	public static Bitmap normalTitleLeftBtnBImg;

	public static Bitmap normalTitleLeftBtnDownBImg;

	public static Bitmap normalTitleRightBtnBImg;

	public static Bitmap normalTitleRightBtnDownBImg;

	public static Bitmap barImg;

	public static Bitmap refreshBtnImg;

	public static Bitmap refreshBtnDownImg;

	public static Bitmap mianzheBtnImg;

	public static Bitmap mianzheBtnDownImg;

	public static Bitmap stockPriceTopImg;

	public static Bitmap stockPriceLeftImg;

	public static Bitmap stockPriceRightImg;

	public static Bitmap addImg;

	public static Bitmap addPressedImg;

	public static Bitmap stockPriceUpImg;

	public static Bitmap stockPriceDownImg;

	public static Bitmap stockPriceFlingLeftImg;

	public static Bitmap stockPriceFlingRightImg;

	public static Bitmap cornerTriangleLeftImg;

	public static Bitmap cornerTriangleRightImg;

	public static Bitmap listDividerImg;

	public static Bitmap buttonCtrl1Img;

	public static Bitmap buttonCtrl2Img;

	public static Bitmap buttonCtrl3Img;

	public static Bitmap listViewBackgroundImg;

	public static Bitmap[] top20Images;

	public static Bitmap[] top20SelectImages;

	public static Bitmap triRightImg;

	public static Bitmap triLeftImg;

	public static Bitmap[] newsImages;

	public static Bitmap[] newsSelectImages;

	public static Bitmap freeTipImg;

	public static Bitmap arrowLeftImg;

	public static Bitmap arrowFirstLeftImg;

	public static Bitmap arrowRightImg;

	public static Bitmap arrowLastRightImg;

	/** Labels of the data refresh options (R.array.attributes_data_refresh). */
	public static String[] dataRefreshAttributes;

	// ---- login / session --------------------------------------------------------------------

	public static boolean loggedIn;

	/** True after a successful trading login: LoginProxyView then goes straight to the trading hub. */
	public static boolean tradeAvailable;

	/** Real-time data (login with AL 2 or 3) instead of delayed data. */
	public static boolean isRealTime;

	/** Member id (MID) of the login; sent as u= and MemberID=. */
	public static String userId;

	/** SID of the login. */
	public static String sessionId;

	/** PG of the login. */
	public static String pgCode;

	/** AL of the login: "2" or "3" ("3" is premium). */
	public static String accessLevel;

	/** StrmUpdInt of the login, in seconds. */
	public static String streamUpdateInterval;

	/** LoginChkInt of the login, in seconds. */
	public static int loginCheckInterval;

	/** User name and password of the current login. */
	public static String[] loginCredentials;

	public static String[] sessionTokens;

	public static String[] keyStrings;

	/** 0 until the user has chosen between free and paid use. */
	public static int loginType;

	private static String timestamp;

	// ---- timers (milliseconds) ----------------------------------------------------------------

	/** Scratch "now" of the timed refresh and tip checks. */
	public static long currentTime;

	public static long lastRefreshTime;

	/** The delayed-mode tip (or banner) is shown; removed 10 s after tipStartTime. */
	public static boolean tipVisible;

	public static long tipStartTime;

	/** The first-use tip of the watch list is shown; removed 10 s after tipStartMs. */
	public static boolean tipShown;

	public static long tipStartMs;

	// ---- stock lists --------------------------------------------------------------------------

	/** The user's own stocks ("my quotes"), at most 20. */
	public static ArrayList<String> watchList = new ArrayList<String>();

	/** Recently viewed stocks, newest first. */
	public static ArrayList<String> stockList = new ArrayList<String>();

	private static final int MAX_RECENT = 20;

	/** Selected shortcut indexes for the shortcut preference. */
	public static int[] shortcutIndexes = new int[0];

	// ---- stored settings handed over at boot --------------------------------------------------

	public static int storedOption;

	public static int storedMode;

	public static void setStoredOption(int option) {
		storedOption = option;
	}

	public static void setStoredMode(int mode) {
		storedMode = mode;
	}

	/**
	 * Applies the stored settings that do not need a Context: the language code.
	 */
	public static boolean readConfig() {
		int id = getLanguage();
		if (id == 1) {
			language = "sc";
		} else if (id == 2) {
			language = "tc";
		} else {
			language = "en";
		}
		return true;
	}

	/**
	 * Applies the stored settings and the stored stock lists (read by the last new AppSettings).
	 */
	public static boolean loadUserSetting() {
		readConfig();
		watchList = splitCodes(AppSettings.myStockCodes);
		stockList = splitCodes(AppSettings.recentStockCodes);
		return true;
	}

	/** Language index: 0 English, 1 simplified Chinese, 2 traditional Chinese. */
	public static int getLanguage() {
		return AppSettings.languageId;
	}

	/** Seconds between timed refreshes, 0 for manual refresh (data refresh option 1). */
	public static int getRefreshInterval() {
		if (AppSettings.dataRefreshIndex == 1) {
			return 0;
		}
		try {
			return Integer.parseInt(streamUpdateInterval.trim());
		} catch (Exception e) {
			return 5;
		}
	}

	/** The server time stamp (TS) of the last login or session check. */
	public static String getTimestamp() {
		return timestamp;
	}

	public static void setTimestamp(String ts) {
		timestamp = ts;
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	/** Codes of the watch list joined with commas. */
	public static String getWatchCodes() {
		return TextUtils.join(",", watchList);
	}

	public static boolean isInPortfolio(String code) {
		return watchList.contains(code);
	}

	/** Adds a code to the watch list; the caller saves it with AppSettings.save(0). */
	public static void addMyStock(String code, Context context) {
		if (!watchList.contains(code)) {
			watchList.add(code);
		}
	}

	/** Codes of the recent list joined with commas. */
	public static String getStockIds() {
		return TextUtils.join(",", stockList);
	}

	/** Puts a code at the top of the recent list and saves the list. */
	public static void setCurrentSymbol(String code, Context context) {
		if (code == null || code.length() == 0) {
			return;
		}
		stockList.remove(code);
		stockList.add(0, code);
		while (stockList.size() > MAX_RECENT) {
			stockList.remove(stockList.size() - 1);
		}
		AppSettings settings = new AppSettings(context);
		settings.save(1);
		settings.close();
	}

	private static ArrayList<String> splitCodes(String codes) {
		ArrayList<String> list = new ArrayList<String>();
		if (codes != null) {
			for (String code : codes.split(",")) {
				if (code.length() > 0) {
					list.add(code);
				}
			}
		}
		return list;
	}
}
