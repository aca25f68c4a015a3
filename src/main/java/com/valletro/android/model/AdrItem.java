package com.valletro.android.model;

/**
 * One row of the ADR list (reply of request 27); the other listing is the ADR.
 */
public final class AdrItem extends DualListingItem
{
	public AdrItem(final String record)
	{
		super(record);
	}

	public String getLastUpdateU()
	{
		return lastUpdateOther;
	}
}
