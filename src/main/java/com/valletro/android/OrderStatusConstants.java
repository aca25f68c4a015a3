package com.valletro.android;

/**
 * Order status codes (504/505 column 7) grouped by the actions the order status screen offers on
 * an order: modify, cancel and details for an order still queued in the market; cancel and details
 * for one that is partly executed or still being processed; modify only while waiting for
 * approval. Any other status (executed, cancelled, rejected) offers the details only.
 */
public final class OrderStatusConstants {

	private OrderStatusConstants() {
	}

	public static final String[] FULL_OPERATION_STATUSES = { "Q", "NEW", "301", "311", "313", "321", "322", "323" };

	public static final String[] PARTIAL_OPERATION_STATUSES = { "PEX", "PRO", "IAT", "601", "611", "613", "621", "622",
			"623" };

	public static final String[] MODIFY_ONLY_STATUSES = { "WA" };
}
