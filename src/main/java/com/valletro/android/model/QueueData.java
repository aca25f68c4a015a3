package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * A bid or ask queue of the push feed (StockPushClient, the bid and ask queue fields of the
 * Q records): the best price and ten price levels with their volumes. updated marks data the
 * views have not drawn yet.
 * <p>Record layout: price;levelPrice1;levelVolume1;...;levelPrice10;levelVolume10  (missing levels are empty)
 */
public final class QueueData
{
	private String price;
	private String[] queuePrices;
	private String[] queueVolumes;
	private boolean updated;

	public QueueData(final String record)
	{
		update(record);
	}

	public void update(final String record)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		price = next(fields);
		queuePrices = new String[LEVELS];
		queueVolumes = new String[LEVELS];
		for (int i = 0; i < LEVELS; i++)
		{
			queuePrices[i] = next(fields);
			queueVolumes[i] = next(fields);
		}
		updated = true;
	}

	public void clearUpdated()
	{
		updated = false;
	}

	public String getPrice()
	{
		return price;
	}

	public String[] getQueuePrices()
	{
		return queuePrices;
	}

	public String[] getQueueVolumes()
	{
		return queueVolumes;
	}

	public boolean isUpdated()
	{
		return updated;
	}

	private static final int LEVELS = 10;

	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
