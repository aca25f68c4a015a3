package com.valletro.net;

public interface Described extends Response {
    /**
     * Gets the description
     * @return the description
     */
    public String getDescription();
}
