/*
 * Keeps market data workers running for as long as a login URL is configured: a StockPushClient
 * and a QuoteThread while the user is logged in, and a PollThread in either state. onStart reloads
 * settings and session info on every start, then creates only the workers that are missing, and
 * stops the client and quote thread after logout. Index records from the client are merged into
 * the application's exchange map before bound Messenger clients are told. A disconnect drops the
 * client and posts delayedTask three seconds later; onDestroy cancels that post before tearing
 * everything down.
 */
package com.valletro.dzh;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valletro.android.QuoteListener;
import com.valletro.android.SettingsHelper;
import com.valletro.android.StockPushClient;
import com.valletro.android.model.DisplaySettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bound clients are reached through the Messengers in clients, and any client whose send fails is
 * removed from the list. Callers expect what 3 for index updates and what 4 for forced logouts
 * (a duplicate login found by QuoteThread's session check).
 */
public class MWinnerService extends Service implements QuoteListener {
	/**
	 * Both notify loops walk this list from the end, so removing a client whose send failed leaves
	 * the indices still to visit unchanged.
	 */
	ArrayList clients;
	PollThread pollThread;
	QuoteThread quoteThread;
	StockPushClient streamClient;
	/**
	 * Null until the first onStart. startWorkers reads its language, so it needs onStart to have
	 * run at least once.
	 */
	DisplaySettings settings;
	HashMap sessionInfo;
	/**
	 * onBind hands out its binder, and incoming messages go to a ServiceHandler holding this
	 * service.
	 */
	final Messenger messenger;
	private Handler handler;
	private Runnable delayedTask;
	private BroadcastReceiver screenReceiver;

	public MWinnerService() {
		clients = new ArrayList();
		messenger = new Messenger(new ServiceHandler(this));
		handler = new Handler();
		delayedTask = new ReconnectTask(this);
		screenReceiver = new ScreenStateReceiver(this);
	}

	// Stops the streaming client and both worker threads.
	static void stopWorkers(MWinnerService service) {
		if (service.streamClient != null) {
			service.streamClient.disconnect();
			service.streamClient = null;
		}
		if (service.quoteThread != null) {
			service.quoteThread.stopRunning();
			service.quoteThread.interrupt();
			service.quoteThread = null;
		}
		if (service.pollThread != null) {
			// Passes false here where onDestroy passes true; otherwise the poll thread is stopped
			// the same way in both places.
			service.pollThread.setDestroyed(false);
			service.pollThread.stopRunning();
			service.pollThread.interrupt();
			service.pollThread = null;
		}
	}

	// Starts the streaming client and quote thread when logged in, and the poll thread always.
	static void startWorkers(MWinnerService service) {
		MWinner mwinner = (MWinner) service.getApplication();
		if (mwinner.isLoggedIn()) {
			if (service.streamClient == null) {
				service.streamClient = new StockPushClient(mwinner);
				service.streamClient.setListener(service);
				service.streamClient.connect(service.settings.getLanguage());
			}
			if (service.quoteThread == null) {
				service.quoteThread = new QuoteThread(service);
				service.quoteThread.start();
			}
		} else if (service.quoteThread != null) {
			service.quoteThread.stopRunning();
			service.quoteThread.interrupt();
			service.quoteThread = null;
		}
		if (service.pollThread == null) {
			service.pollThread = new PollThread(service);
			service.pollThread.start();
		}
	}

	@Override
	public final void onConnected() {
		MWinner mwinner = (MWinner) getApplication();
		// A member without a subscribed stock only receives the index records.
		if (mwinner.getAccountInfo() != null && mwinner.getAccountInfo().getSubscription() != null) {
			streamClient.subscribeStock(mwinner.getAccountInfo().getSubscription());
		}
	}

	@Override
	public final void onIndexUpdate(HashMap hashmap) {
		MWinner mwinner = (MWinner) getApplication();
		// putAll overwrites entries whose keys arrive again and keeps any key this update does not
		// carry.
		mwinner.getExchangeMap().putAll(hashmap);
		for (int i = clients.size() - 1; i >= 0; i--) {
			Messenger messenger = (Messenger) clients.get(i);
			try {
				messenger.send(Message.obtain(null, 3, 0, 0));
			} catch (RemoteException remoteexception) {
				clients.remove(i);
			}
		}
	}

	@Override
	public final void onStockUpdate(HashMap quotes, HashMap bidQueues, HashMap askQueues, HashMap tradeRecords, HashMap bidBrokerQueues, HashMap askBrokerQueues) {
	}

	@Override
	public final void onDisconnected() {
		if (streamClient != null) {
			streamClient.disconnect();
			// Nulling the field lets the next onStart or startWorkers build a fresh client, since
			// both create one only when it is null.
			streamClient = null;
			System.gc();
		}
		// Removing first keeps at most one pending delayedTask however many disconnects arrive;
		// each disconnect restarts the 3000 ms wait.
		handler.removeCallbacks(delayedTask);
		handler.postDelayed(delayedTask, 3000L);
	}

	public final void notifyClientsRefresh() {
		for (int i = clients.size() - 1; i >= 0; i--) {
			Messenger messenger = (Messenger) clients.get(i);
			try {
				messenger.send(Message.obtain(null, 4, 0, 0));
			} catch (RemoteException remoteexception) {
				clients.remove(i);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MWinner mwinner = (MWinner) getApplication();
		if (mwinner.getLoginUrl() == null) {
			stopSelf();
		} else {
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("com.valletro.android.bs.action.TRACK_VIEW");
			intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentfilter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenReceiver, intentfilter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(delayedTask);
		if (streamClient != null) {
			// Detaching the listener before disconnecting stops any later client callback,
			// onDisconnected included, from reaching this service and posting delayedTask again
			// after it was cancelled above.
			streamClient.setListener(null);
			streamClient.disconnect();
			streamClient = null;
		}
		if (quoteThread != null) {
			quoteThread.stopRunning();
			quoteThread.interrupt();
			quoteThread = null;
		}
		try {
			// Android throws IllegalArgumentException for a receiver that was never registered,
			// which happens when onCreate stopped the service for a missing login URL; the catch
			// absorbs it.
			unregisterReceiver(screenReceiver);
		} catch (Exception exception) {
		}
		if (pollThread != null) {
			pollThread.setDestroyed(true);
			pollThread.stopRunning();
			pollThread.interrupt();
			pollThread = null;
		}
	}

	@Override
	public void onStart(Intent intent, int i) {
		super.onStart(intent, i);
		// Both are reloaded on every start command, so new settings are in place before any
		// missing worker is created.
		settings = SettingsHelper.loadSettings(this);
		sessionInfo = SettingsHelper.loadSessionInfo(this);
		MWinner mwinner = (MWinner) getApplication();
		if (mwinner.getLoginUrl() == null) {
			stopSelf();
		} else {
			if (mwinner.isLoggedIn()) {
				if (streamClient == null) {
					streamClient = new StockPushClient(mwinner);
					streamClient.setListener(this);
					streamClient.connect(settings.getLanguage());
				}
				if (quoteThread == null) {
					quoteThread = new QuoteThread(this);
					quoteThread.start();
				}
				// The broker_info extra reloads settings and asks the running quote thread to
				// refresh; interrupt wakes it if it is sleeping or waiting. Any exception here is
				// swallowed.
				if (intent != null && intent.getBooleanExtra("broker_info", false))
					try {
						settings = SettingsHelper.loadSettings(this);
						quoteThread.requestRefresh();
						quoteThread.interrupt();
					} catch (Exception exception) {

					}
			} else {
				if (streamClient != null) {
					streamClient.setListener(null);
					streamClient.disconnect();
					streamClient = null;
				}
				if (quoteThread != null) {
					quoteThread.stopRunning();
					quoteThread.interrupt();
					quoteThread = null;
				}
			}

			// Started whether or not the user is logged in, as long as a login URL exists.
			if (pollThread == null) {
				pollThread = new PollThread(this);
				pollThread.start();
			}
		}

	}

}
