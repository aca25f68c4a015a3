package com.valletro.android.view;

/**
 * OnCodeInputListener receives the stock code the user has entered (StockCodeDialog).
 */
public interface OnCodeInputListener {

	/**
	 * Called when a stock code has been entered.
	 * 
	 * @param code The entered stock code.
	 * @return true if the code was taken.
	 */
	boolean onCodeInput(int code);
}
