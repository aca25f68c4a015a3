package com.valletro.net.http;

import com.valletro.net.Request;
import com.valletro.net.Response;

public interface HttpRequest extends Request {

	public Object getUri();

	public void setUri(String uri);

	/**
	 * Attaches the parsed reply; getUserData() returns it from then on.
	 */
	public void setResponse(Response response);
}
