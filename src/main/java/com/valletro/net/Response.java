/*
 * Readers check isError first, then step setCurrentRecord from 0 to getRecordCount() - 1, reading
 * each record's values after moving the cursor.
 */
package com.valletro.net;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * A parsed reply: a table of records with a cursor, or an error.
 */
public interface Response extends Serializable {

	public void setRecords(Object[][] records);

	/**
	 * The index is expected to lie between 0 and getRecordCount() - 1.
	 */
	public void setCurrentRecord(int index);

	public int getRecordCount();

	public void print(PrintStream out);

	public boolean isError();

	public void setError(String code, String error, Exception exception);

	public String getErrorCode();

	public String getErrorMessage();

	public String getDisplayMessage();

	public void setMessage(String message);

	public void setRawData(String data);

	public void setStatusText(String text);

	public void setUserData(Object userData);
}
