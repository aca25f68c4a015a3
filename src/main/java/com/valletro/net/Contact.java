package com.valletro.net;

/**
 * 
 * Interface containing information associated with communication addressing
 *
 */
public interface Contact extends Response {
	
	/**
     * Gets the name of the contact.
     * @return the name of the contact.
     */
    public String getName();

    /**
     * Gets the email address of the contact.
     * @return the email address of the contact.
     */
    public String getEmail();

    /**
     * Gets the phone number of the contact.
     * @return the phone number of the contact.
     */
    public String getPhone();

    /**
     * Gets the address of the contact.
     * @return the address of the contact.
     */
    public String getAddress();

    /**
     * Gets the country of the contact.
     * @return the country of the contact.
     */
    public String getCountry();
}
