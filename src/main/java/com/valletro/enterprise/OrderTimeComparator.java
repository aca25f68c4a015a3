package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.util.Comparator;

public final class OrderTimeComparator implements Comparator
{
	// Newer orders come first.
	public final int compare(final Object lhs, final Object rhs) 
	{
		OrderItem stock1 = (OrderItem) lhs;
		OrderItem stock2 = (OrderItem) rhs;

		// Equal times give 0, so such a pair compares equal.
		return stock1.getTimeMillis() < stock2.getTimeMillis() ? 1 : (stock1.getTimeMillis() == stock2.getTimeMillis() ? 0 : -1);
	}
}
