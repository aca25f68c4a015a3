package com.valletro.android.bs;

/**
 * One order of today's order list (trade request 504), as OrderStatus lists it.
 */
public final class OrderItem {

	/** Statuses of an order still open in the market, which can be amended or cancelled. */
	private static final String[] OPEN_STATUSES = { "NEW", "WA", "PRO", "Q", "PEX" };

	private final String orderId;

	private final String stockCode;

	private final String stockName;

	private final boolean buy;

	private final float price;

	private final int quantity;

	private final int filledQuantity;

	private final String statusCode;

	private final long time;

	OrderItem(final String orderId, final String stockCode, final String stockName, final boolean buy,
			final float price, final int quantity, final int filledQuantity, final String statusCode,
			final long time) {
		this.orderId = orderId;
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.buy = buy;
		this.price = price;
		this.quantity = quantity;
		this.filledQuantity = filledQuantity;
		this.statusCode = statusCode;
		this.time = time;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public boolean isBuy() {
		return buy;
	}

	public float getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getFilledQuantity() {
		return filledQuantity;
	}

	public String getStatusCode() {
		return statusCode;
	}

	/** Order time in milliseconds, 0 when the server sent none. */
	public long getTime() {
		return time;
	}

	public boolean isQueued() {
		for (int i = 0; i < OPEN_STATUSES.length; i++) {
			if (OPEN_STATUSES[i].equals(statusCode)) {
				return true;
			}
		}
		return false;
	}
}
