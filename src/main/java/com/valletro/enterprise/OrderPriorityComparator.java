package com.valletro.enterprise;

import com.valletro.android.data.OrderItem;

import java.util.Comparator;

public final class OrderPriorityComparator implements Comparator
{
	// Buy orders come first; within the same side, newer orders come first.
	public final int compare(final Object lhs, final Object rhs)
	{
		final OrderItem o1 = (OrderItem) lhs;
		final OrderItem o2 = (OrderItem) rhs;
		
		// A tie (same side, same time) gives 0.
		if ((o1.isBuy() && !o2.isBuy()) || ((o1.isBuy() == o2.isBuy()) && (o1.getTimeMillis() > o2.getTimeMillis())))
		{
			return -1;
		}
		
		if ((o1.isBuy() == o2.isBuy()) && (o1.getTimeMillis() >= o2.getTimeMillis()))
		{
			return 0;
		}
		
		return 1;
	}
}
