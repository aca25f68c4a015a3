package com.valletro.net;

import java.util.Iterator;

/**
 * One request to a Client: its request code, its parameters by id, and the listener told of the result.
 */
public interface Request {

	public void setRequestCode(short code);

	public short getRequestCode();

	public void put(int id, Object value);

	/**
	 * @return the ids (Integer) of the parameters that are set, in the order they were set
	 */
	public Iterator getParameterIds();

	public Object getParameter(int id);

	public ResultListener getListener();

	/**
	 * @return the response that the reply was parsed into
	 */
	public Object getUserData();

	public boolean isCancelled();

	public void cancel();
}
