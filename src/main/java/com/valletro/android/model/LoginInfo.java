package com.valletro.android.model;

/**
 * The trading login (MWinner.getQuoteConfig, stored by EnterpriseStore): user id (the client
 * account code), password, the remember choice, the second password question code (pending
 * message) and answer, and what the trading server gave back (session id, salt, user agent,
 * status message, login mode and the trading server address).
 */
public final class LoginInfo
{
	private String userId;
	private String password;
	private boolean remembered;
	private String sessionId;
	private String pendingMessage;
	private String secondPassword;
	private String secondPasswordPositions;
	private String salt;
	private String userAgent;
	private String statusMessage;
	private String loginMode;
	private String tradingServer;

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(final String userId)
	{
		this.userId = userId;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(final String password)
	{
		this.password = password;
	}

	public boolean isRemembered()
	{
		return remembered;
	}

	public void setRememberMe(final boolean remembered)
	{
		this.remembered = remembered;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(final String sessionId)
	{
		this.sessionId = sessionId;
	}

	public String getPendingMessage()
	{
		return pendingMessage;
	}

	public void setPendingMessage(final String pendingMessage)
	{
		this.pendingMessage = pendingMessage;
	}

	public String getSecondPassword()
	{
		return secondPassword;
	}

	public void setSecondPassword(final String secondPassword)
	{
		this.secondPassword = secondPassword;
	}

	public String getSecondPasswordPositions()
	{
		return secondPasswordPositions;
	}

	public void setSalt(final String salt)
	{
		this.salt = salt;
	}

	public void setUserAgent(final String userAgent)
	{
		this.userAgent = userAgent;
	}

	public void setStatusMessage(final String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public void setLoginMode(final String loginMode)
	{
		this.loginMode = loginMode;
	}

	public void setTradingServer(final String tradingServer)
	{
		this.tradingServer = tradingServer;
	}
}
