/*
 * Downloads a popup message over HTTPS on a background thread and shows it on the launch activity
 * in an alert that can't be cancelled. The connection uses the activity's trust context and strict
 * host name checks. The OK button opens the home screen, and dismissing the dialog finishes the
 * launch activity.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.valletro.android.bs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

final class PopupInfoFetchTask extends AsyncTask<String, Object, String> {
	
	final EnterpriseLaunchActivity activity;
	
	PopupInfoFetchTask(EnterpriseLaunchActivity activity) {
		this.activity = activity;
	}
	
	private String fetchPopupInfo(String... link) {
		String response = "";
		BufferedReader reader = null;
		
		try {
			URL url = new URL(link[0]);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			// trustContext must already be set on the activity; otherwise this throws, and the
			// launch UI task runs.
			connection.setSSLSocketFactory(activity.trustContext.getSocketFactory());
			connection.setHostnameVerifier(new StrictHostnameVerifier());
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			response = "";
			String line = "";
			
			// Lines are joined with no separator, so the lines "a" and "b" show as "ab" in the
			// dialog.
			while ((line = reader.readLine()) != null) {
				response  = response  + line;
			}
			
			// The finally block closes the reader again, and a second close of a BufferedReader
			// has no effect.
			reader.close();
		} catch (Exception exception) {
			// Called on the background thread. Any text read before the failure, possibly none, is
			// still returned.
			activity.runLaunchUiTask();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		
		return response;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return fetchPopupInfo(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		// An empty result shows no dialog and leaves the launch activity as it is.
		if (!result.equals("")) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(result);
				// The dialog can't be cancelled, so the back button won't close it; only OK does.
				builder.setCancelable(false);
				builder.setPositiveButton(activity.getString(R.string.ok), new PopupOkClickListener(this));
				AlertDialog popupInfoDialog = builder.create();
				popupInfoDialog.setOnDismissListener(new PopupDismissListener(this));
				popupInfoDialog.show();
			} catch (Exception exception) {
				activity.runLaunchUiTask();
			}
		}
	}
}
