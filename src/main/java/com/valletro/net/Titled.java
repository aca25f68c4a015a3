package com.valletro.net;

/**
 * Interface for a titled object 
 *
 */
public interface Titled extends Response {

	/**
	 * Gets the title
	 * @return a title
	 */
    public String getTitle();
}
