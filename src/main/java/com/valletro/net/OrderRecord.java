package com.valletro.net;

import java.util.Calendar;

/**
 * 
 * Interface defining order details
 *
 */
public interface OrderRecord extends Response {

	/**
	 * Gets the product code of the order
	 * @return the product code
	 */
    public String getProductCode();
    
    /**
     * Get the name of the product ordered
     * @return a product name
     */
    public String getProductName();
    
    /**
     * Get the lot size of the product
     * @return the lot size
     */
    public int getLotSize();
    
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
     * Get the quantity of order
     * @return an order quantity
     */
    public long getQuantity();
    
    /**
     * Get the executed quantity of order
     * @return the executed quantity
     */
    public long getExecutedQuantity();
    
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
     * Gets the order number
     * @return the order number
     */
    public String getOrderNo();
    
    /**
     * Gets the time of the order
     * @return the time of the order
     */
    public Calendar getOrderTime();
    
    /**
     * Gets the reject reason of the order
     * @return the reject reason of the order
     */
    public String getRejectReason();
    
    /**
     * Gets the trades of the order
     * @return the trades of the order
     */
    public Quote getTrades();
    
    /**
     * Gets the trade type
     * @return the trade type
     */
    public String getTradeType();
}
