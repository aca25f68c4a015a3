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
     * Gets the quantity of the trade
     * @return the quantity of the trade
     */
    public long getQuantity();
}
