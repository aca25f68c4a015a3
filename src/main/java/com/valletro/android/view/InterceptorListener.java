package com.valletro.android.view;

/**
 * InterceptorListener is told when the user has dragged a row of a TouchInterceptor to another
 * place.
 */
public interface InterceptorListener {

	/**
	 * Called when a dragged row is dropped.
	 * 
	 * @param from The position the row was dragged from.
	 * @param to The position the row was dropped at.
	 */
	void drop(int from, int to);
}
