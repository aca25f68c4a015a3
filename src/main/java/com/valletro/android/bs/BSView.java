/*
 * Base for the BS screens. It adds a title-bar lookup helper, navigation to MainView, and request
 * sending through one lazily created session shared by every instance. Each request gets its
 * command code set and is handed to a BatchSendTask. Static fields hold connection objects shared
 * across all BS activities, and clearSession resets the login-related AppConfig state.
 */
package com.valletro.android.bs;

import android.view.View;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.controller.ActivityController;
import com.valletro.android.StockPushClient;
import com.valletro.d.a.request.RequestTable;
import com.valletro.dzh.BatchSendTask;
import com.valletro.net.Client;
import com.valletro.net.Endpoint;
import com.valletro.net.Request;
import com.valletro.net.SpreadTableView;
import com.valletro.quote.AppConfig;

import java.net.MalformedURLException;

public class BSView extends ActivityBase {

	protected static Endpoint exchangeList;

	protected static SpreadTableView spreadTable;

	protected static StockPushClient pushConnection;

	/**
	 * Returns null when the title is hidden, so callers must handle a missing view.
	 */
	private View findInTitle(final int id) {
		return isTitleShown()
			? getTitleView().findViewById(id)
			: null;
	}

	protected final void sendRequest(final short command, final Request request) {
		sendRequest(command, request, true);
	}

	protected final void sendRequest(
			final short command,
			final Request request,
			final boolean encrypt) {
		// The request is changed in place with the command code and then sent alone as a batch of
		// one.
		request.setRequestCode(command);
		new BatchSendTask(getSession()).execute((Object[]) new Request[] {request});
	}

	protected final void sendRequests(
			final short[] commands,
			final Request[] requests) {
		// Codes are set only for the first min(commands, requests) entries, yet every request is
		// sent; with 3 commands and 4 requests, the fourth keeps its own code.
		final int count = Math.min(commands.length, requests.length);
		for (int i = 0; i < count; i++) {
			requests[i].setRequestCode(commands[i]);
		}
		new BatchSendTask(getSession()).execute((Object[]) requests);
	}

	/**
	 * Static, so it outlives any one activity and is reused by all subclasses.
	 */
	private static Client sharedSession;

	/**
	 * Created on first use and reused afterwards. The trading server's address is the system
	 * property valletro.bs.tradeServer, by default the broker's server. If setUrl throws, the trace is printed and the
	 * session is still cached.
	 */
	protected static Client getSession() {
		if (sharedSession == null) {
			final RequestTable session = new RequestTable();
			try {
				session.setUrl(System.getProperty("valletro.bs.tradeServer", "https://203.0.113.10:10411/"));
			} catch (final MalformedURLException e) {
				e.printStackTrace();
			}
			session.setPath("AyersWebServer");
			sharedSession = session;
		}
		return sharedSession;
	}

	@Override
	public void initPageState() {
		super.initPageState();

		// Set after super so the redirect check runs first; subclasses can override this value in
		// turn.
		this.pageId = 2000;
	}

	protected final View bindMainNavigation(final View button) {
		return button == null
			? null
			: bindClickLaunch(button, MainView.class);
	}

	@Override
	protected ActivityController createViewBuilder() {
		return new ActivityViewFactory();
	}

	protected void clearSession() {
		// Tokens and keys are replaced with empty arrays rather than null.
		AppConfig.loggedIn = false;
		AppConfig.isRealTime = false;
		AppConfig.tradeAvailable = false;
		AppConfig.sessionTokens = new String[0];
		AppConfig.keyStrings = new String[0];
	}

	/**
	 * Does nothing when the title is hidden or has no TextView with that id.
	 */
	protected final void setTitleText(final int id) {
		View v = findInTitle(R.id.bs_title_bar_txt);
		if (v instanceof TextView) {
			((TextView) v).setText(id);
		}
	}

	protected static char[] getKeyChars() {
		// Reads the second key string; a null entry gives an empty array.
		final String keys = AppConfig.keyStrings[1];
		return keys == null
			? new char[0]
			: keys.toCharArray();
	}

	protected static Endpoint getExchangeList() {
		return exchangeList;
	}

	protected static SpreadTableView getSpreadTable() {
		return spreadTable;
	}

	protected final View getLeftButton() {
		return findInTitle(R.id.bs_title_bar_left_img_btn);
	}

	protected final View getRightButton() {
		return findInTitle(R.id.bs_title_bar_right_img_btn);
	}
}
