package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.SettingsHelper;

/**
 * Receives com.valletro.android.bs.action.UPDATE_BROKER while TeletextActivity is shown: the saved
 * broker names are read again and given to the broker queue pages.
 */
final class BrokerUpdateReceiver extends BroadcastReceiver {
	final TeletextActivity activity;

	BrokerUpdateReceiver(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.brokerNames = SettingsHelper.loadBrokerNames(context);
		if (activity.teletextView != null) {
			activity.teletextView.setBrokerNameMap(activity.brokerNames);
		}
		if (activity.brokersView != null) {
			activity.brokersView.setBrokerNameMap(activity.brokerNames);
		}
	}
}
