/*
 * Builds the empty Response object matching a numeric request type.
 */
package com.valletro.net;

public interface ResponseFactory {

	public Response createResponse(short type);
}
