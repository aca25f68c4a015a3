package com.valletro.net;

import java.util.Calendar;

/**
 * Interface defining how to encode requests
 *
 */
public interface RequestEncoder extends Response {
	
	/**
	 * Gets the HTTP method used in the request
	 * @return a HTTP method
	 */
	public String getHttpMethod();
	
	/**
	 * Gets the timestamp of this request
	 * @return a timestamp
	 */
    public Calendar getTimestamp();
    
    /**
	 * @return Get the content type of this request
	 */
    public String getContentType();

    /**
     * @return a character array of the payload of this request
     */
    public char[] getPayload();

    /**
     * A list of media type that is expected in responses
     * @return media types in a string
     */
    public String getAccept();
    
    /**
     * Get the user-agent string
     * @return A agent string
     */
    public String getUserAgent();
    
    /**
     * Get the cache-key of the request
     * @return a cache key
     */
    public String getCacheKey();
}
