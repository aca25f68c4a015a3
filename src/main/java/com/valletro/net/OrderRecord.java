package com.valletro.net;

import java.util.Calendar;

/**
 * 
 * Interface defining order details
 *
 */
public interface OrderRecord extends Response {

	/**
	 * Gets the order ID
	 * @return a order ID
	 */
    public String getOrderId();
    
    /**
     * Get the symbol of the security to order
     * @return a symbol
     */
    public String getSymbol();
    
    /**
     * Get the quantity of order
     * @return an order quantity
     */
    public int getQuantity();
    
    /**
     * Get the side of order.
     * @return a order side
     */
    public char getSide();
    
    /**
     * Gets the limit price of the order
     * @return the limit price of the order
     */
    public float getPrice();
    
    /**
     * Get the time of order creation
     * @return order create time
     */
    public long getCreateTime();
    
    /**
     * Get the time of order update
     * @return order update time
     */
    public long getUpdateTime();
    
    /**
     * Gets the average price
     * @return average price
     */
    public float getAveragePrice();
    
    /**
     * Gets the status of the order
     * @return the status of the order
     */
    public String getStatusText();
    
    /**
     * Gets the remark of the order
     * @return the remark of the order
     */
    public String getRemark();
    
    /**
     * Gets the expiry date of the order
     * @return the expiry date of the order
     */
    public Calendar getExpiry();
    
    /**
     * Gets the account of the order
     * @return the account of the order
     */
    public String getAccount();
    
    /**
     * Gets the quote
     * @return the quote
     */
    public Quote getQuote();
    
    /**
     * Gets the note
     * @return the note
     */
    public String getNote();
}
