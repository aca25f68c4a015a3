package com.valletro.net;

/**
 * Interface for a quote
 *
 */
public interface Quote extends Response {
	
	/**
	 * Gets the current price of quote
	 * @return price of quote
	 */
    public float getPrice();
    
    /**
     * Gets the volume of quote
     * @return the volume of quote
     */
    public long getVolume();
}
