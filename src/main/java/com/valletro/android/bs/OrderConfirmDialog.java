/*
 * createDialog has to run first, because setOrder and setAmendment write into the dialog and read
 * strings from the view it stores. Each of them fills the fields below and rebuilds the message,
 * and those fields stay until Confirm reads them in onClick. Every request carries the login name,
 * the key, the language, the price and the quantity. An amendment adds the transaction id, and a
 * new order adds the market, side, code and trade type code. The reply goes to a
 * PlaceOrderCallback.
 */
package com.valletro.android.bs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.valletro.net.Request;
import com.valletro.quote.AppConfig;

import java.math.BigDecimal;

/**
 * The confirmation of TradingView's order (dialog 100). createDialog builds it once; before each
 * showing, setOrder (a new order, request 501) or setAmendment (a changed price or quantity of an
 * open order, request 502) fills in the order. Confirm sends it, in the language given here.
 */
final class OrderConfirmDialog implements DialogInterface.OnClickListener {

	/** Protocol codes of the HK trade types, in the order of trading_ui_hk_tradetype_spinner_array. */
	private static final String[] HK_TRADE_TYPE_CODES = { "E", "AO", "S", "A" };

	/** The one trade type of the other markets, limit order. */
	private static final String OTHER_TRADE_TYPE_CODE = "L";

	/**
	 * Sent unchanged as field 2, with no case change.
	 */
	private final String language;

	private TradingView view;

	private AlertDialog dialog;

	/**
	 * Chooses between the two requests: setOrder clears it and setAmendment sets it.
	 */
	private boolean amendment;

	private boolean buy;

	private String code;

	private String price;

	private String quantity;

	private String market;

	private String tradeType;

	/**
	 * Set only by setAmendment, so after setOrder it keeps an old value; that value is read only
	 * when amendment is true.
	 */
	private String transactionId;

	/**
	 * Set only by setOrder; an amendment closes the page afterwards anyway, because onClick ORs
	 * the two flags.
	 */
	private boolean fromIntent;

	OrderConfirmDialog(final String language) {
		this.language = language;
	}

	Dialog createDialog(final TradingView view) {
		this.view = view;
		// The empty message makes AlertDialog create its message view now, which later setMessage
		// calls need in order to show text.
		dialog = new AlertDialog.Builder(view)
				.setTitle(R.string.enterprise_trading_confirm_order_title)
				.setMessage("")
				.setPositiveButton(R.string.confirm, this)
				.setNegativeButton(R.string.cancel, null)
				.create();
		return dialog;
	}

	void setOrder(final boolean buy, final String code, final String name, final String price,
			final String quantity, final String marketName, final String market, final String tradeType,
			final boolean fromIntent) {
		this.amendment = false;
		this.buy = buy;
		this.code = code;
		this.price = price;
		this.quantity = quantity;
		this.market = market;
		this.tradeType = tradeType;
		this.fromIntent = fromIntent;
		dialog.setMessage(describe(name, marketName)
				+ view.getString(R.string.enterprise_trading_type) + ": " + tradeType);
	}

	void setAmendment(final boolean buy, final String code, final String name, final String price,
			final String quantity, final String marketName, final String market, final String transactionId) {
		this.amendment = true;
		this.buy = buy;
		this.code = code;
		this.price = price;
		this.quantity = quantity;
		this.market = market;
		this.transactionId = transactionId;
		dialog.setMessage(describe(name, marketName)
				+ view.getString(R.string.enterprise_order_status_order_no) + ": " + transactionId);
	}

	private String describe(final String name, final String marketName) {
		final StringBuilder text = new StringBuilder();
		text.append(view.getString(buy ? R.string.enterprise_trading_buy : R.string.enterprise_trading_sell)).append('\n');
		text.append(view.getString(R.string.enterprise_trading_market)).append(": ").append(marketName).append('\n');
		text.append(view.getString(R.string.enterprise_trading_symbol)).append(": ").append(code).append('\n');
		// The name line is left out when the name is null or blank.
		if (name != null && name.trim().length() > 0) {
			text.append(view.getString(R.string.enterprise_trading_name)).append(": ").append(name).append('\n');
		}
		text.append(view.getString(R.string.trading_ui_price_label)).append(": ").append(price).append('\n');
		text.append(view.getString(R.string.trading_ui_quantity_label)).append(": ").append(quantity).append('\n');
		// The amount is the exact decimal product, for example price "1.25" and quantity "400"
		// give "500.00". Text that is not a number, such as an empty quantity, drops the line.
		try {
			text.append(view.getString(R.string.enterprise_trading_amount)).append(": ")
					.append(new BigDecimal(price).multiply(new BigDecimal(quantity)).toPlainString()).append('\n');
		} catch (NumberFormatException e) {
			// no amount for a price or quantity that is not a number
		}
		return text.toString();
	}

	/** Confirm: sends the order. */
	@Override
	public void onClick(final DialogInterface d, final int which) {
		// The page closes after the reply for an amendment or an order that came in through an
		// intent.
		final Request request = BSView.getSession().createRequest(
				new PlaceOrderCallback(view, buy, amendment || fromIntent));
		request.put(0, AppConfig.loginCredentials[0]);
		request.put(1, new String(BSView.getKeyChars()));
		request.put(2, language);
		request.put(101, price);
		request.put(102, quantity);
		if (amendment) {
			request.put(100, transactionId);
			// An amendment sends only the changed price and quantity with the transaction id;
			// market, side, code and trade type are not sent.
			view.sendRequest((short) 502, request);
		} else {
			request.put(3, market);
			request.put(150, buy ? "B" : "S");
			request.put(151, code);
			request.put(152, tradeTypeCode());
			view.sendRequest((short) 501, request);
		}
	}

	/**
	 * Matches the chosen trade type against the localized names by position, so if it equals the
	 * second name of the array the code is "AO". Other markets, or a name with no match, give "L",
	 * and the loop stops at the shorter of the two arrays.
	 */
	private String tradeTypeCode() {
		if ("HKEX".equals(market)) {
			final String[] names = view.getResources().getStringArray(R.array.trading_ui_hk_tradetype_spinner_array);
			for (int i = 0; i < names.length && i < HK_TRADE_TYPE_CODES.length; i++) {
				if (names[i].equals(tradeType)) {
					return HK_TRADE_TYPE_CODES[i];
				}
			}
		}
		return OTHER_TRADE_TYPE_CODE;
	}
}
