/*
 * Callbacks through which send reports each request's outcome to its caller.
 */
package com.valletro.net;

public interface ResultListener {

	public void onComplete();
	
	public void onSuccess(Request request, Object data);
		
	public void onError(Exception e);
	
	public void onData(Object data);
}
