package com.valletro.net;

public interface Described extends Response {
    /**
     * Gets the order number
     * @return the order number
     */
    public String getOrderNo();
}
