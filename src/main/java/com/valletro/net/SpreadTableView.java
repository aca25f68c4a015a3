/*
 * Reply giving the bid and ask spread that applies at a price.
 */
package com.valletro.net;

public interface SpreadTableView extends Response {

	public float getBidSpread(float price);

	public float getAskSpread(float price);
}
