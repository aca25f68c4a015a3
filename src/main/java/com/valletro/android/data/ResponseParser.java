package com.valletro.android.data;

import com.valletro.android.XmlValues;

/**
 * The key/value reply of the quote, login and configuration servers: the record with ID "Result",
 * <code>&lt;Response ID="Result"&gt;&lt;Items&gt;&lt;Key&gt;value&lt;/Key&gt;...</code>. Repeated
 * keys read as key, key1, key2...; an absent or empty key reads as null.
 */
public final class ResponseParser
{
	private final XmlValues values;

	public ResponseParser(final String xml)
	{
		values = new XmlValues(xml, "Result");
	}

	public String getValue(final String key)
	{
		return values.getValue(key);
	}
}
