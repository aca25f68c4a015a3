/*
 * Holder for one HTTP request: the listener fixed at construction, the code, URI and parameters
 * set by callers, and a cancel flag. The parsed reply goes in through setResponse and comes back
 * out of getUserData, so it is null until a handler attaches it.
 */
package com.valletro.net.http;

import com.valletro.net.ResultListener;
import com.valletro.net.Response;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class DefaultHttpRequest implements HttpRequest {

	private final ResultListener listener;
	/**
	 * LinkedHashMap keeps ids in insertion order as getParameterIds promises; a repeated id
	 * replaces its value but keeps its first position.
	 */
	private final Map parameters = new LinkedHashMap();
	private short requestCode;
	private String uri;
	private Object userData;
	/**
	 * volatile so that a cancel made on one thread is seen by another thread reading isCancelled.
	 */
	private volatile boolean cancelled = false;

	DefaultHttpRequest(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void setRequestCode(short code) {
		requestCode = code;
	}

	@Override
	public short getRequestCode() {
		return requestCode;
	}

	@Override
	public void put(int id, Object value) {
		parameters.put(id, value);
	}

	@Override
	public Iterator getParameterIds() {
		return parameters.keySet().iterator();
	}

	@Override
	public Object getParameter(int id) {
		return parameters.get(id);
	}

	@Override
	public ResultListener getListener() {
		return listener;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	@Override
	public Object getUri() {
		return uri;
	}

	@Override
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public void setResponse(Response response) {
		userData = response;
	}
}
