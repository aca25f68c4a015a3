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
     * Gets the time of open
     * @return time of open
     */
    public long getOpenTime();
    
    /**
     * Gets the time of close
     * @return time of close
     */
    public long getCloseTime();

    /**
     * Gets the average (cost) price
     * @return the average price
     */
    public float getAveragePrice();
}
