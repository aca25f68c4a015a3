/*
 * Holds app-wide state that activities reach through getApplication(): service URLs, login and
 * streaming flags, the member info, the quote and news configs and a watch list. onCreate resets
 * session state at each process start. The getters and setters read and write the fields directly
 * with no checks or copies, so callers share and mutate the returned objects. isGuestMode and
 * isLoggedIn answer separately: one looks at the member info, the other at the flag set through
 * setLoggedIn.
 */
package com.valletro.dzh;

import android.app.Application;
import android.content.pm.PackageManager;

import com.valletro.android.AppConstants;
import com.valletro.android.model.LoginInfo;
import com.valletro.android.model.MarketInfo;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.AccountItem;
import com.valletro.android.model.TradingAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class MWinner extends Application {

	/**
	 * Pause and idle times start at 0 from their initializers; onCreate does not reset them.
	 */
	private long keptSessionPauseTime = 0;
	private long lastPauseTime = 0;
	private long sessionIdleTime = 0;
	private List stockList;
    /**
     * Activities read this to choose streaming mode and the detail screen; onCreate sets it false.
     */
    private boolean loggedIn;
    private boolean updating = false;
	/**
	 * Each service URL is null until its setter runs.
	 */
	private String rtNewsHeadlineUrl;
	private String chartUrl;
	private String delayQuoteUrl;
	private String delayTop20Url;
	
	private String rtTop20Url;
	/**
	 * LatestSearchActivity and LoginActivity treat a null here as a reason to go to the main menu
	 * instead of showing their layout.
	 */
	private String loginUrl;
	private String sessionUrl;
	
	private String delayNewsContentUrl;
	private String language;
	private MarketInfo marketInfo;
	private AccountItem newsConfig;
	private LoginInfo quoteConfig;
	/**
	 * Null after onCreate; LoginActivity reads and changes this same object, then sets it back.
	 */
	private MemberInfo accountInfo;
	private boolean autoLogin;
	private List watchList;
	private String delayWatchListUrl;
	private TradingAccount tradingAccount;
	private String latestVersion = "";
	private String proxyHost;
	private String networkExtraInfo;
	
	/**
	 * onCreate puts three exchange codes with null values, so containsKey is true for them while
	 * get returns null.
	 */
	private Map exchangeMap;
	
	private int refreshMode;
	/**
	 * Index into AppConstants.ROTATING_ITEMS, drawn in onCreate.
	 */
	private int randomIndex;
    /**
     * A fresh Vector is assigned in onCreate.
     */
    private List pendingRequests;
    private boolean paused;
    private String rtWatchListUrl;
    private String scUrl;
    private String delayNewsHeadlineUrl;
    private String stockSearchUrl;
    private String tcUrl;
    private String indexUrl;
    private String lastMessage = "";
    private int proxyPort;
    /**
     * Independent of LatestSearchActivity's own streaming flag, which that screen takes from
     * isLoggedIn.
     */
    private boolean streaming = false;
    private ArrayList history = new ArrayList();
    private String rtQuoteUrl;
    private boolean loading = false;
    
    private String enUrl;
    private boolean active;
    
    
    /**
     * True from onCreate until setActive changes it.
     */
    public final boolean isActive() {
		return active;
	}

	public final int getRefreshMode() {
		return refreshMode;
	}

	public final LoginInfo getQuoteConfig() {
		return quoteConfig;
	}

	/**
	 * Fixed for the life of the process unless setRandomIndex changes it.
	 */
	public final int getRandomIndex() {
		return randomIndex;
	}

	public final long getKeptSessionPauseTime() {
		return keptSessionPauseTime;
	}

	public final long getLastPauseTime() {
		return lastPauseTime;
	}

	public final long getSessionIdleTime() {
		return sessionIdleTime;
	}

	/**
	 * An empty string, not null, from onCreate until setLanguage.
	 */
	public final String getLanguage() {
		return language;
	}

	public final boolean isStreaming() {
		return streaming;
	}

	/**
	 * Locks on this application object while reading.
	 */
	public final synchronized MarketInfo getMarketInfo() {
		return marketInfo;
	}

	public final void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public final void setKeptSessionPauseTime(long keptSessionPauseTime) {
		this.keptSessionPauseTime = keptSessionPauseTime;
	}

	public final void setNewsConfig(AccountItem newsConfig) {
		this.newsConfig = newsConfig;
	}

	/**
	 * Stores the reference as given; passing null makes isGuestMode return true.
	 */
	public final void setAccountInfo(MemberInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public final void setQuoteConfig(LoginInfo quoteConfig) {
		this.quoteConfig = quoteConfig;
	}

	public final void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public final void setStockList(List stockList) {
		this.stockList = stockList;
	}

	public final void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public final boolean isLoading() {
		return loading;
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Same effect as setLoading(false).
	 */
	public final void clearLoading() {
		this.loading = false;
	}
	
	public final void setNetworkExtraInfo(String networkExtraInfo) {
		this.networkExtraInfo = networkExtraInfo;
	}

	/**
	 * Changes only the flag; isGuestMode still depends on the member info.
	 */
	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final void setRefreshMode(int refreshMode) {
		this.refreshMode = refreshMode;
	}

	public final void setLastPauseTime(long lastPauseTime) {
		this.lastPauseTime = lastPauseTime;
	}

	public final String getLastMessage() {
		return lastMessage;
	}

	public final void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void setRandomIndex(int randomIndex) {
		this.randomIndex = randomIndex;
	}

	public final void setSessionIdleTime(long sessionIdleTime) {
		this.sessionIdleTime = sessionIdleTime;
	}

	public final boolean isUpdating() {
		return updating;
	}
    
	public final void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	public final String getProxyHost() {
		return proxyHost;
	}
	
	public final void setSessionUrl(String sessionUrl) {
		this.sessionUrl = sessionUrl;
	}

	public final void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}
	
	public final int getProxyPort() {
		return proxyPort;
	}
	
	public final void setDelayQuoteUrl(String delayQuoteUrl) {
		this.delayQuoteUrl = delayQuoteUrl;
	}
	
	public final boolean isLoggedIn() {
		return loggedIn;
	}
	
    public final void setDelayTop20Url(String delayTop20Url) {
		this.delayTop20Url = delayTop20Url;
	}

	public final String getLoginUrl() {
		return loginUrl;
	}

	public final void setDelayWatchListUrl(String delayWatchListUrl) {
		this.delayWatchListUrl = delayWatchListUrl;
	}

	/** The account of the trading login, set when the trading server accepts it. */
	public final void setTradingAccount(TradingAccount tradingAccount) {
		this.tradingAccount = tradingAccount;
	}

	public final String getSessionUrl() {
		return sessionUrl;
	}

	public final void setDelayNewsHeadlineUrl(String delayNewsHeadlineUrl) {
		this.delayNewsHeadlineUrl = delayNewsHeadlineUrl;
	}

	public final String getDelayQuoteUrl() {
		return delayQuoteUrl;
	}

	public final void setDelayNewsContentUrl(String delayNewsContentUrl) {
		this.delayNewsContentUrl = delayNewsContentUrl;
	}

	public final String getDelayTop20Url() {
		return delayTop20Url;
	}

	public final void setRtQuoteUrl(String rtQuoteUrl) {
		this.rtQuoteUrl = rtQuoteUrl;
	}

	public final String getDelayWatchListUrl() {
		return delayWatchListUrl;
	}

	public final TradingAccount getTradingAccount() {
		return tradingAccount;
	}

	/** The newest version on the market (request 54), "" until known. */
	public final String getLatestVersion() {
		return latestVersion;
	}

	public final void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	/** The installed version name, sent as AppVersion with the alert settings. */
	public final String getAppVersion() {
		// Looks up this package with no flags; a NameNotFoundException yields "".
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether no member has logged in to the quote server (no member info with Valid 1). */
	public final boolean isGuestMode() {
		// The literal comes first so a null Valid counts as guest; for example, Valid "0" and no
		// member info both give true.
		return accountInfo == null || !"1".equals(accountInfo.getValid());
	}

	public final void setRtTop20Url(String rtTop20Url) {
		this.rtTop20Url = rtTop20Url;
	}

	public final String getDelayNewsHeadlineUrl() {
		return delayNewsHeadlineUrl;
	}

	public final void setRtWatchListUrl(String rtWatchListUrl) {
		this.rtWatchListUrl = rtWatchListUrl;
	}

	public final String getDelayNewsContentUrl() {
		return delayNewsContentUrl;
	}

	public final void setRtNewsHeadlineUrl(String rtNewsHeadlineUrl) {
		this.rtNewsHeadlineUrl = rtNewsHeadlineUrl;
	}

	public final String getRtQuoteUrl() {
		return rtQuoteUrl;
	}

	public final void setRtNewsContentUrl(String rtNewsContentUrl) {
		this.rtNewsContentUrl = rtNewsContentUrl;
	}

	/**
	 * Java lets the methods above use this field even though it is declared later in the class.
	 */
	private String rtNewsContentUrl;
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	// Login state, the configs and the member info are cleared, so each process start begins
    	// as a guest with refresh mode 1 and an empty language.
    	quoteConfig = null;
		loggedIn = false;
		active = true;
		accountInfo = null;
		// Current Watch List reset on launch
		watchList = new Vector();
		exchangeMap = new HashMap();
		exchangeMap.put("110000", null);
		exchangeMap.put("221000", null);
		exchangeMap.put("110010", null);
		refreshMode = 1;
		// nextInt with the array length as its bound gives 0 up to length minus 1; an empty array
		// would make it throw.
		randomIndex = new Random().nextInt(AppConstants.ROTATING_ITEMS.length);
		pendingRequests = new Vector();
		language = "";
		paused = false;
    }

    public final String getRtTop20Url() {
		return rtTop20Url;
	}

	public final void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}
	
	public final String getRtWatchListUrl() {
		return rtWatchListUrl;
	}

	public final void setStockSearchUrl(String stockSearchUrl) {
		this.stockSearchUrl = stockSearchUrl;
	}

	public final String getRtNewsHeadlineUrl() {
		return rtNewsHeadlineUrl;
	}

	public final void setChartUrl(String chartUrl) {
		this.chartUrl = chartUrl;
	}

	public final String getRtNewsContentUrl() {
		return rtNewsContentUrl;
	}

	public final void setEnUrl(String enUrl) {
		this.enUrl = enUrl;
	}

	public final String getIndexUrl() {
		return indexUrl;
	}

	public final void setTcUrl(String tcUrl) {
		this.tcUrl = tcUrl;
	}

	public final String getStockSearchUrl() {
		return stockSearchUrl;
	}

	public final void setScUrl(String scUrl) {
		this.scUrl = scUrl;
	}

	public final String getChartUrl() {
		return chartUrl;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns the shared instance, so changes made by callers are seen app-wide even before
	 * setAccountInfo is called.
	 */
	public final MemberInfo getAccountInfo() {
		return accountInfo;
	}

	/**
	 * Null until setStockList; unlike the watch list, onCreate does not create it.
	 */
	public final List getStockList() {
		return stockList;
	}

	/**
	 * The Vector itself is returned, so every caller shares one list.
	 */
	public final List getWatchList() {
		return watchList;
	}
	
	/**
	 * Returns the live map, including the null-valued keys set in onCreate.
	 */
	public final Map getExchangeMap() {
		return exchangeMap;
	}
}
