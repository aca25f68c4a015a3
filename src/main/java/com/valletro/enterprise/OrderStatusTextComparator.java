/*
 * Orders OrderItem objects by status code with a locale-aware Collator, so codes sort by the
 * default locale's rules, not by raw character values.
 */
package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.text.Collator;
import java.util.Comparator;

public final class OrderStatusTextComparator implements Comparator
{
	/**
	 * Created once per comparator and used again for every comparison.
	 */
	private final Collator collator = Collator.getInstance();

	public final int compare(final Object lhs, final Object rhs)
	{
		final OrderItem stock1 = (OrderItem) lhs;
		final OrderItem stock2 = (OrderItem) rhs;

		return collator.compare(stock1.getStatusCode(), stock2.getStatusCode());
	}
}
