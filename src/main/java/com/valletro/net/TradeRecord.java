package com.valletro.net;

import java.util.Calendar;

/**
 * 
 * Interface defining details of a trade
 *
 */
public interface TradeRecord extends Response {
	
	/**
	 * Gets the symbol of traded security
	 * @return the symbol of traded security
	 */
    public String getSymbol();
    
    /**
     * Gets the product code of traded security
     * @return the product code of traded security
     */
    public String getProductCode();
    
    /**
     * Gets the product name of traded security
     * @return the product name of traded security
     */
    public String getProductName();
    
    /**
     * Gets the side of the trade
     * @return the side of the trade
     */
    public char getSide();
    
    /**
     * Gets the price of the trade in currency
     * @return the price of the trade
     */
    public float getPrice();
    
    /**
     * Gets the quantity of the trade.
     * @return the quantity of the trade
     */
    public int getQuantity();
    
    /**
     * Gets the filled quantity of an approved order.
     * @return the filled quantity of an approved order
     */
    public int getFilledQuantity();
    
    /**
     * Gets the status code of the trade
     * @return the status code of the trade
     */
    public String getStatusCode();
    
    /**
     * Gets the order number of the trade
     * @return the order number of the trade
     */
    public String getOrderNo();
    
    /**
     * Gets the trade time, in Calendar
     * @return trade time, in Calendar
     */
    public Calendar getTradeTime();
    
    /**
     * Gets the trade type of the trade
     * @return the trade type of the trade
     */
    public String getTradeType();
}
