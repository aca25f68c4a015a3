/*
 * Strategy per request type for the HTTP client: encodeRequest writes a request into a buffer,
 * handleResponse parses reply bytes back onto the request, and the other methods give method,
 * length, names and responses.
 */
package com.valletro.net.http;

import com.valletro.net.Request;
import com.valletro.net.Response;

import java.nio.ByteBuffer;

/**
 * Encodes one kind of request and parses its reply.
 */
public interface RequestHandler {

	public byte encodeRequest(HttpClient client, ByteBuffer buffer, HttpRequest request);

	public byte handleResponse(short type, ByteBuffer buffer, HttpRequest request);

	public int getContentLength(Request request);

	public String getHttpMethod();

	public Response createResponse(short type);

	public String getParamName(int id);
}
