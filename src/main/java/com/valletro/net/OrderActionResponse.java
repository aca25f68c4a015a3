package com.valletro.net;

/**
 * The reply to an order action (modify 502, cancel 503): whether the server took the request.
 */
public interface OrderActionResponse extends Response {

	/**
	 * @return true when the server accepted the action (the reply carries no error)
	 */
	public boolean isAccepted();
}
