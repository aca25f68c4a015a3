package com.valletro.net;

import java.util.Calendar;

/**
 * Interface for the account details of a login reply
 *
 */
public interface RequestEncoder extends Response {
	
	/**
	 * Gets the account ID
	 * @return an account ID
	 */
	public String getAccountId();
	
	/**
	 * Gets the time of the last login
	 * @return the last login time
	 */
    public Calendar getLastLoginTime();
    
    /**
	 * @return Get the user ID
	 */
    public String getUserId();

    /**
     * @return a character array of the password
     */
    public char[] getPassword();

    /**
     * Gets the session ID
     * @return a session ID
     */
    public String getSessionId();
    
    /**
     * Get the supported trade types
     * @return trade types, comma-separated
     */
    public String getSupportedTradeTypes();
    
    /**
     * Get the trading server
     * @return a trading server
     */
    public String getTradingServer();
}
