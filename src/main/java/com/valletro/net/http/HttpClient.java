package com.valletro.net.http;

import com.valletro.net.Client;

import java.net.MalformedURLException;

/**
 * Interface for HTTP Client
 *
 */
public interface HttpClient extends Client {
	
	/**
	 * Sets the connection timeout to 20 seconds.
	 */
	public void enableLongTimeout();
	
	/**
	 * Sets base url
	 * @param base base url
	 * @throws MalformedURLException
	 */
    public void setUrl(String base) throws MalformedURLException;
    
    /**
     * Sets base url to send request to
     * @param baseUrl the base url of this client
     * @throws MalformedURLException
     */
    public void setBaseUrl(String baseUrl) throws MalformedURLException;
    
    /**
     * Gets full url
     * @return the full url of this client
     */
    public String getFullUrl();
    
    /**
     * Sets path for usage of urls
     * @param path The path for the start of a url
     */
    public void setPath(final String path);

}
