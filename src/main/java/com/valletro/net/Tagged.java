package com.valletro.net;

/**
 * 
 * Marker interface extending a response
 *
 */
public interface Tagged extends Response {
}
