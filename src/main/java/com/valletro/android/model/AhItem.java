package com.valletro.android.model;

/**
 * One row of the A+H list (reply of request 12); the other listing is the A share.
 */
public final class AhItem extends DualListingItem
{
	public AhItem(final String record)
	{
		super(record);
	}

	public String getLastUpdateA()
	{
		return lastUpdateOther;
	}
}
