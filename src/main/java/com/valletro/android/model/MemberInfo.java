package com.valletro.android.model;

/**
 * The quote server member: the login the user entered (user id, password as its MD5 hex,
 * auto-login) and what the login reply (request 13) gives: Valid, MID (member id), SID (access
 * token), PG, LoginChkInt, StrmUpdInt (refresh interval), SoTimeout, TS (token), Error_Code,
 * AL (access level: 0, 1 or 4 a failed login, 1 the snapshot with quote meter, 2 and 3 real-time
 * streaming), Future (futures permission), TenD (ten-depth queues) and Email. The SH/SZ quote
 * levels, timeshare access, status (-1: no active account), subscription and alternative push
 * server come from no reply yet and keep their defaults.
 */
public final class MemberInfo
{
	private String userId;
	private String password;
	private boolean autoLogin;
	private String valid;
	private String memberId;
	private String accessToken;
	private String pg;
	private int loginCheckInterval;
	private int refreshInterval;
	private int soTimeout;
	private String token;
	private String errorCode;
	private int accessLevel;
	private int futuresPermission;
	private boolean tenDepth;
	private String email;
	private int shQuoteLevel;
	private int szQuoteLevel;
	private int timeshareAccess;
	private int status = -1;
	private String subscription;
	private boolean altServerEnabled;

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

	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	public void setAutoLogin(final boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	public String getValid()
	{
		return valid;
	}

	public void setValid(final String valid)
	{
		this.valid = valid;
	}

	public String getMemberId()
	{
		return memberId;
	}

	public void setMemberId(final String memberId)
	{
		this.memberId = memberId;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(final String accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getPg()
	{
		return pg;
	}

	public void setPg(final String pg)
	{
		this.pg = pg;
	}

	public int getLoginCheckInterval()
	{
		return loginCheckInterval;
	}

	public void setLoginCheckInterval(final int loginCheckInterval)
	{
		this.loginCheckInterval = loginCheckInterval;
	}

	public int getRefreshInterval()
	{
		return refreshInterval;
	}

	public void setRefreshInterval(final int refreshInterval)
	{
		this.refreshInterval = refreshInterval;
	}

	public void setSoTimeout(final int soTimeout)
	{
		this.soTimeout = soTimeout;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(final String token)
	{
		this.token = token;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(final String errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getAccessLevel()
	{
		return accessLevel;
	}

	public void setAccessLevel(final int accessLevel)
	{
		this.accessLevel = accessLevel;
	}

	public int getFuturesPermission()
	{
		return futuresPermission;
	}

	public void setFuturesPermission(final int futuresPermission)
	{
		this.futuresPermission = futuresPermission;
	}

	public boolean isTenDepth()
	{
		return tenDepth;
	}

	public void setTenDepth(final boolean tenDepth)
	{
		this.tenDepth = tenDepth;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(final String email)
	{
		this.email = email;
	}

	public int getShQuoteLevel()
	{
		return shQuoteLevel;
	}

	public int getSzQuoteLevel()
	{
		return szQuoteLevel;
	}

	public int getTimeshareAccess()
	{
		return timeshareAccess;
	}

	public int getStatus()
	{
		return status;
	}

	public String getSubscription()
	{
		return subscription;
	}

	public boolean isAltServerEnabled()
	{
		return altServerEnabled;
	}

	/** Back to the guest account (access level 0) while not logged in. */
	public void loadAccount()
	{
		accessLevel = 0;
	}
}
