package com.valletro.net;

/**
 * A challenge of the trading login (516, 523): the value to answer, with the salt or the key that
 * the answer is encrypted with.
 */
public interface Challenge extends Response {

	public String getValue();

	public String getSalt();

	public String getKey();
}
