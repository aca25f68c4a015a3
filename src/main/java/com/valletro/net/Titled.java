package com.valletro.net;

/**
 * Interface for a titled object 
 *
 */
public interface Titled extends Response {

	/**
	 * Gets the session ID
	 * @return a session ID
	 */
    public String getSessionId();
}
