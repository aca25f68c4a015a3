package com.valletro.net;

/**
 * 
 * Interface specifying a URI
 *
 */
public interface Endpoint extends Response {

	/**
	 * Gets the host
	 * @return the host
	 */
    public String getHost();
    
    /**
     * Gets the path
     * @return the path
     */
    public String getPath();
}
