package com.valletro.android.data;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

/**
 * An index of the indices bar from the push feed (StockPushClient, A#I records): HSI 110000,
 * CEI and HSI futures 221000, which is shown only with show flag "1" and takes HSI as its
 * reference for the premium/discount.
 * <p>Record layout: [code;]showFlag;last;change;changePercent;turnover  (code only in "A#I#F" lists)
 */
public final class IndexQuote
{
	private String code;
	private String showFlag;
	private String last;
	private float lastValue;
	private String change;
	private float changeValue;
	private String changePercent;
	private String sign;
	private String turnover;
	private IndexQuote reference;

	/**
	 * Reads one record. With code null (an "A#I#F" list) the record starts with the index code.
	 * The flag says the record comes from the push feed; it changes nothing here.
	 */
	public IndexQuote(final String record, final boolean pushed, final String code)
	{
		final Tokenizer fields = Splitter.split(record, ";");
		this.code = code == null ? next(fields) : code;
		showFlag = next(fields);
		last = next(fields);
		change = next(fields);
		changePercent = next(fields);
		turnover = next(fields);
		lastValue = toFloat(last);
		changeValue = toFloat(change);
		if (Float.isNaN(lastValue))
		{
			lastValue = 0F;
		}
		if (Float.isNaN(changeValue))
		{
			changeValue = 0F;
		}
		sign = changeValue > 0 ? "+" : "";
	}

	public String getCode()
	{
		return code;
	}

	public String getShowFlag()
	{
		return showFlag;
	}

	public String getLast()
	{
		return last;
	}

	public float getLastValue()
	{
		return lastValue;
	}

	public String getChange()
	{
		return change;
	}

	public float getChangeValue()
	{
		return changeValue;
	}

	public String getChangePercent()
	{
		return changePercent;
	}

	public String getSign()
	{
		return sign;
	}

	public String getTurnover()
	{
		return turnover;
	}

	public void setReference(final IndexQuote reference)
	{
		this.reference = reference;
	}

	public boolean isTurnoverNumeric()
	{
		return !Float.isNaN(toFloat(turnover));
	}

	/** Futures points above (positive) or below the reference index, or "" without a reference. */
	public String getPremiumDiscount()
	{
		if (reference == null || lastValue == 0F || reference.getLastValue() == 0F)
		{
			return "";
		}
		return String.valueOf(Math.round(lastValue - reference.getLastValue()));
	}

	/** The number in the text (thousands separators allowed), or NaN. */
	private static float toFloat(final String text)
	{
		try
		{
			return Float.parseFloat(text.replace(",", ""));
		}
		catch (NumberFormatException e)
		{
			return Float.NaN;
		}
	}

	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}
