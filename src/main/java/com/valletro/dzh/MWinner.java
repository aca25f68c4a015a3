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

	private long keptSessionPauseTime = 0;
	private long lastPauseTime = 0;
	private long sessionIdleTime = 0;
	private List stockList;
    private boolean loggedIn;
    private boolean updating = false;
	private String displayName;
	private String serverAddress;
	private String apiHost;
	private String streamUrl;
	
	private String deviceToken;
	private String userId;
	private String password;
	
	private String channel;
	private String language;
	private MarketInfo marketInfo;
	private AccountItem newsConfig;
	private LoginInfo quoteConfig;
	private MemberInfo accountInfo;
	private boolean autoLogin;
	private List watchList;
	private String delayWatchListUrl;
	private TradingAccount tradingAccount;
	private String latestVersion = "";
	private String brokerId;
	private String accountNo;
	
	private Map exchangeMap;
	
	private int refreshMode;
	private int randomIndex;
    private List pendingRequests;
    private boolean paused;
    private String theme;
    private String appSecret;
    private String clientId;
    private String sessionKey;
    private String deviceModel;
    private String authToken;
    private String lastMessage = "";
    private int decimalPlaces;
    private boolean streaming = false;
    private ArrayList history = new ArrayList();
    private String region;
    private boolean loading = false;
    
    private String secretKey;
    private boolean active;
    
    
    public final boolean isActive() {
		return active;
	}

	public final int getRefreshMode() {
		return refreshMode;
	}

	public final LoginInfo getQuoteConfig() {
		return quoteConfig;
	}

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

	public final String getLanguage() {
		return language;
	}

	public final boolean isStreaming() {
		return streaming;
	}

	public final synchronized MarketInfo getMarketInfo() {
		return marketInfo;
	}

	public final void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public final void setKeptSessionPauseTime(long keptSessionPauseTime) {
		this.keptSessionPauseTime = keptSessionPauseTime;
	}

	public final void setNewsConfig(AccountItem newsConfig) {
		this.newsConfig = newsConfig;
	}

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

	public final void clearLoading() {
		this.loading = false;
	}
	
	public final void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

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

	public final void setBrokerId(String brokerId) {
		this.brokerId = brokerId;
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
    
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	public final String getBrokerId() {
		return brokerId;
	}
	
	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}
	
	public final int getDecimalPlaces() {
		return decimalPlaces;
	}
	
	public final void setApiHost(String apiHost) {
		this.apiHost = apiHost;
	}
	
	public final boolean isLoggedIn() {
		return loggedIn;
	}
	
    public final void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public final String getLoginUrl() {
		return userId;
	}

	public final void setDelayWatchListUrl(String delayWatchListUrl) {
		this.delayWatchListUrl = delayWatchListUrl;
	}

	/** The account of the trading login, set when the trading server accepts it. */
	public final void setTradingAccount(TradingAccount tradingAccount) {
		this.tradingAccount = tradingAccount;
	}

	public final String getPassword() {
		return password;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final String getApiHost() {
		return apiHost;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final String getStreamUrl() {
		return streamUrl;
	}

	public final void setRegion(String region) {
		this.region = region;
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
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether no member has logged in to the quote server (no member info with Valid 1). */
	public final boolean isGuestMode() {
		return accountInfo == null || !"1".equals(accountInfo.getValid());
	}

	public final void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public final String getClientId() {
		return clientId;
	}

	public final void setTheme(String theme) {
		this.theme = theme;
	}

	public final String getChannel() {
		return channel;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final String getRegion() {
		return region;
	}

	public final void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	private String exchangeCode;
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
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
		randomIndex = new Random().nextInt(AppConstants.ROTATING_ITEMS.length);
		pendingRequests = new Vector();
		language = "";
		paused = false;
    }

    public final String getDeviceToken() {
		return deviceToken;
	}

	public final void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public final String getWatchListUrl() {
		return theme;
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public final String getExchangeCode() {
		return exchangeCode;
	}

	public final void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public final String getAuthToken() {
		return authToken;
	}

	public final void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public final String getSessionKey() {
		return sessionKey;
	}

	public final void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public final String getServerAddress() {
		return serverAddress;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final MemberInfo getAccountInfo() {
		return accountInfo;
	}

	public final List getStockList() {
		return stockList;
	}

	public final List getWatchList() {
		return watchList;
	}
	
	public final Map getExchangeMap() {
		return exchangeMap;
	}
}
