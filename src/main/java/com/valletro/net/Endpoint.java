package com.valletro.net;

/**
 * 
 * Interface for the exchange list reply
 *
 */
public interface Endpoint extends Response {

	/**
	 * Gets the exchange code
	 * @return the exchange code
	 */
    public String getExchangeCode();
    
    /**
     * Gets the exchange name
     * @return the exchange name
     */
    public String getExchangeName();
}
