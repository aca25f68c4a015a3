package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.util.List;
import java.util.Vector;

/**
 * A broker queue of the push feed (StockPushClient, Y/A/B records): the broker ids of one side,
 * in queue order; an entry "+n" or "-n" marks a spread level instead of a broker.
 * <p>Record layout: broker;broker;...  (broker ids or "+n"/"-n" spread markers)
 */
public final class BondQuote
{
	private List<String> brokers;
	private boolean updated;

	public BondQuote(final String record)
	{
		update(record);
	}

	public void update(final String record)
	{
		brokers = new Vector<String>();
		final Tokenizer fields = Splitter.split(record, ";");
		while (fields.hasMoreTokens())
		{
			brokers.add(fields.nextToken());
		}
		updated = true;
	}

	public List<String> getBrokers()
	{
		return brokers;
	}

	public boolean isUpdated()
	{
		return updated;
	}

	public void setUpdated(final boolean updated)
	{
		this.updated = updated;
	}
}
