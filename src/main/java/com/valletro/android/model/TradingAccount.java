/*
 * Holds one trading account's identity (client id, account number and type, session id and user
 * name), set once in the constructor and only read afterwards, as the class has no setters.
 */
package com.valletro.android.model;

/**
 * The trading account of the persistent trading connection (TradingService).
 */
public final class TradingAccount
{
	private String clientId;
	private String accountNo;
	private String accountType;
	private String sessionId;
	private String userName;

	/**
	 * Arguments are stored as given, with no checks, so a null passes through and its getter
	 * returns null.
	 */
	public TradingAccount(final String clientId, final String accountNo, final String accountType, final String sessionId,
			final String userName)
	{
		this.clientId = clientId;
		this.accountNo = accountNo;
		this.accountType = accountType;
		this.sessionId = sessionId;
		this.userName = userName;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getAccountNo()
	{
		return accountNo;
	}

	public String getAccountType()
	{
		return accountType;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getUserName()
	{
		return userName;
	}
}
