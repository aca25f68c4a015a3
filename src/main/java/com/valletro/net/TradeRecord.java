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
     * Gets the name of traded security
     * @return the name of traded security
     */
    public String getName();
    
    /**
     * Gets the currency of traded security
     * @return the currency of traded security
     */
    public String getCurrency();
    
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
     * Gets the account of the trade
     * @return the account of the trade
     */
    public String getAccount();
    
    /**
     * Gets the trade time, in Calendar
     * @return trade time, in Calendar
     */
    public Calendar getTradeTime();
    
    /**
     * Gets the remark of the trade
     * @return the remark of the trade
     */
    public String getRemark();
}
