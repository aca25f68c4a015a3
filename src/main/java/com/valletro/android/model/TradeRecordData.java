package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.util.Vector;

/**
 * The latest trades of a stock from the push feed (StockPushClient, T and Z records; T records
 * are joined with '|'): time, volume, price and type of each trade, newest first.
 * <p>Record layout: time;volume;price;type  (one per trade, trades separated by '|')
 */
public final class TradeRecordData
{
	private String[] times;
	private String[] volumes;
	private String[] prices;
	private String[] types;
	private boolean updated;

	public TradeRecordData(final String records)
	{
		update(records);
	}

	public void update(final String records)
	{
		final Vector<String[]> trades = new Vector<String[]>();
		final Tokenizer rows = Splitter.split(records, "|");
		while (rows.hasMoreTokens())
		{
			final Tokenizer fields = Splitter.split(rows.nextToken(), ";");
			trades.add(new String[] { next(fields), next(fields), next(fields), next(fields) });
		}
		times = new String[trades.size()];
		volumes = new String[trades.size()];
		prices = new String[trades.size()];
		types = new String[trades.size()];
		for (int i = 0; i < trades.size(); i++)
		{
			times[i] = trades.get(i)[0];
			volumes[i] = trades.get(i)[1];
			prices[i] = trades.get(i)[2];
			types[i] = trades.get(i)[3];
		}
		updated = true;
	}

	public String[] getTimes()
	{
		return times;
	}

	public String[] getVolumes()
	{
		return volumes;
	}

	public String[] getPrices()
	{
		return prices;
	}

	public String[] getTypes()
	{
		return types;
	}

	public boolean isUpdated()
	{
		return updated;
	}

	public void setUpdated(final boolean updated)
	{
		this.updated = updated;
	}


	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
