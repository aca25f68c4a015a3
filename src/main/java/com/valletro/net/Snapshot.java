package com.valletro.net;

/**
 * 
 * Interface defining information to identify a timed snapshot
 *
 */
public interface Snapshot extends Response {

	
	/**
	 * Gets the symbol attached to this snapshot
	 * @return a symbol
	 */
    public String getSymbol();

    /**
     * Gets the name of the snapshot
     * @return the name of the snapshot
     */
    public String getName();
    
    /**
     * Gets the data source of the snapshot
     * @return the data source of the snapshot
     */
    public String getSource();
    
    /**
     * Gets the quantity held
     * @return the quantity held
     */
    public long getQuantity();
    
    /**
     * Gets the quantity available to sell
     * @return the available quantity
     */
    public long getAvailableQuantity();

    /**
     * Gets the average (cost) price
     * @return the average price
     */
    public float getAveragePrice();
}
