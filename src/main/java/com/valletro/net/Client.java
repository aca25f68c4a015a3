package com.valletro.net;

public interface Client {

	/**
	 * Sends the request and tells its listener of the result.
	 * @return 0 when the exchange completed, 1 on an I/O failure
	 */
	public byte send(short type, Request request);

	public Request createRequest(ResultListener listener);
}
