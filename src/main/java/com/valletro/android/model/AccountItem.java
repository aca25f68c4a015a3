package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * One trading account (product) the user can log in to: the list of request 55 on the login
 * screen; the chosen one is kept by MWinner.setNewsConfig.
 * <p>Record layout: productId;productCode;name  (request 55 reply: "record|record|...")
 */
public final class AccountItem
{
	private String productId;
	private String productCode;
	private String name;

	public AccountItem(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		productId = next(fields);
		productCode = next(fields);
		name = next(fields);
	}

	public String getProductId()
	{
		return productId;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public String getName()
	{
		return name;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
