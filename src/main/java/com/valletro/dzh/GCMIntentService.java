/*
 * Handles GCM messages and registration results. For a message, it checks the target id and alert
 * type, then either broadcasts an ALERT_MESSAGE intent when the application reports streaming, or
 * posts a status bar notification that opens the launch activity or, for type 6, the app's store
 * page. For a new registration id it broadcasts ALERT_REG carrying that id.
 */
package com.valletro.dzh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valletro.android.bs.R;
import com.valletro.enterprise.EnterpriseLaunchActivity;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected final void a(Context context, Intent gcmIntent) {
		MWinner application = (MWinner) getApplication();
		String aaid = gcmIntent.getStringExtra("AAID");
		String id = GCMRegistrar.getRegistrationId(context);
		String message = gcmIntent.getStringExtra("AAMessage");
		String alertType = gcmIntent.getStringExtra("AAAlertType");
		String ext = gcmIntent.getStringExtra("AAExt");
		String flag = "";

		// Needs an alert type and message; a message with AAID is accepted only when it equals the
		// value from GCMRegistrar.getRegistrationId, one without AAID always.
		if (alertType != null && message != null
				&& (aaid == null || (id != null && id.equals(aaid)))) {
			// A null ext becomes empty so it can be split; the flag is the third comma-separated
			// field, e.g. "a,b,7" gives "7", and with fewer than three fields it stays empty.
			ext = (ext == null) ? "" : ext;
			Tokenizer tk = Splitter.split(ext, ",");
			if (tk.countTokens() >= 3) {
				tk.nextToken();
				tk.nextToken();
				flag = tk.nextToken();
			}

			// Only known alert types are shown
			boolean validAlertType = false;
			if (alertType.equals("1")) {
				validAlertType = true;
			} else if (alertType.equals("2")) {
				validAlertType = true;
			} else if (alertType.equals("3")) {
				validAlertType = true;
			} else if (alertType.equals("4") || alertType.equals("5")) {
				validAlertType = true;
			} else if (alertType.equals("6")) {
				validAlertType = true;
			} else if (alertType.equals("100")) {
				validAlertType = true;
			} else if (alertType.equals("200")) {
				validAlertType = true;
			}

			if (validAlertType) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.android.bs.action.ALERT_MESSAGE");
				intent.putExtra("message", message);
				intent.putExtra("alert_type", alertType);
				intent.putExtra("flag", flag);

				if (application.isStreaming()) {
					sendBroadcast(intent);
				} else {
					long when = System.currentTimeMillis();
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(
							R.drawable.icon, message, when);

					Intent notificationIntent;

					CharSequence contentTitle = context
							.getString(R.string.app_name);
					CharSequence contentText = message;

					if (alertType.equals("6")) {
						Uri uri = Uri
								.parse("market://details?id=com.valletro.dzh");
						notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
					} else {
						// Other types open the launch activity, which receives the type and flag
						// in a nested "bundle" extra.
						notificationIntent = new Intent(context,
								EnterpriseLaunchActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("alert_type", alertType);
						bundle.putString("flag", flag);
						notificationIntent.putExtra("bundle", bundle);
					}

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// The current time, cast to int, serves as the request code, so each
					// notification gets a distinct PendingIntent and one does not replace the
					// extras of another.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, (int) System.currentTimeMillis(),
							notificationIntent, PendingIntent.FLAG_IMMUTABLE);

					notification.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);

					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					// The tag is also the current time, so each alert adds a new notification
					// rather than replacing the previous one with the same id.
					notificationManager.notify("" + System.currentTimeMillis(),
							R.string.app_name, notification);
				}
			}
		}
	}

	@Override
	protected final void a(String registrationId) {
		Intent intent = new Intent();
		intent.setAction("com.valletro.android.bs.action.ALERT_REG");
		intent.putExtra("regID", registrationId);
		sendBroadcast(intent);
	}
}
