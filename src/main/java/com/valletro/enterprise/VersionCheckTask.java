/*
 * Fetches version JSON over HTTPS, using the activity's trust context and strict host name checks.
 * If the published android_app_version is newer than the installed versionName, a dialog offers
 * the store URL, and closing it finishes the activity. Otherwise the host IP fetch runs next. A
 * failed fetch, or an exception while parsing, hands control to the activity's launch UI task.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.valletro.android.bs.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.json.JSONObject;

final class VersionCheckTask extends AsyncTask<String, Object, String> {
	
	final EnterpriseLaunchActivity activity;
	
	VersionCheckTask(EnterpriseLaunchActivity activity) {
		this.activity = activity;
	}
	
	private String fetchVersionInfo(String... link) {
		String response = "";
		HttpsURLConnection connection = null;
		BufferedReader reader = null;
		
		try {
			// Only the first URL argument is used.
			URL url = new URL(link[0]);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setSSLSocketFactory(activity.trustContext.getSocketFactory());
			connection.setHostnameVerifier(new StrictHostnameVerifier());
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			response = "";
			String line = "";
			
			while ((line = reader.readLine()) != null) {
				response  = response  + line;
			}
			
			reader.close();
		} catch (Exception exception) {
			// Called on the background thread. Any text read before the failure is still returned
			// and parsed.
			activity.runLaunchUiTask();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			// The connection is released after reading, and also after a failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return response;
	}
	
	/**
	 * Returns -1, 0 or 1. A missing part counts as 0, so "1.2" equals "1.2.0", and "2.0" against
	 * "10.1" gives -1 on the first part.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// A part such as "3b", or an empty one as in "1..2", throws NumberFormatException.
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (va != vb) {
				return va < vb ? -1 : 1;
			}
		}
		return 0;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return fetchVersionInfo(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		// An empty body ends the chain with no dialog and no next task.
		if (!result.equals("")) {
			try {
				JSONObject json = new JSONObject(result);
				// A missing key throws JSONException and ends in the catch below.
				final String version = json.getString("android_app_version");
				final String url = json.getString("playstore_url");
				PackageInfo pkgInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				// versionName can be null when the manifest sets none, and then neither branch
				// runs and no next task starts.
				String appVer = pkgInfo.versionName;
				
				if (appVer != null && version != null) {
					// Versions compare part by part as integers, so "1.10" ranks above "1.9". A
					// non-numeric part throws and lands in the catch.
					if (compareVersions(version, appVer) > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setMessage(activity.getString(R.string.version_check_msg));
						// Back can close it, and tapping update also closes it, so every close
						// finishes the launch activity through the dismiss listener.
						builder.setCancelable(true);
						builder.setPositiveButton(activity.getString(R.string.version_check_update), new UpdateClickListener(this, url));
						AlertDialog newVersionDialog = builder.create();
						newVersionDialog.setOnDismissListener(new VersionDismissListener(this));
						newVersionDialog.show();
					} else {
						// Next step of the launch chain: the IP reply decides between the server
						// check and the popup link fetch.
						activity.secondaryTask = new HostIpFetchTask(activity);
						activity.secondaryTask.execute("https://www.market-quotes.example/apps/data/iphone/GetAppSetting.ashx?request=GetUrlVersion&Platform=PROD&getip=1");
					}
				}
			} catch (Exception exception) {
				activity.runLaunchUiTask();
			}
		}
	}
}
