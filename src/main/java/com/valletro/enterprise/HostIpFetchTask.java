/*
 * Fetches the host IP in the background during launch. On the UI thread the reply's IP field is
 * kept in the activity settings and saved to shared preferences. Launch then goes on to the server
 * check or to the popup link fetch. An exception in the fetch or in the parsing hands control to
 * the activity's launch UI task instead.
 */
package com.valletro.enterprise;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.valletro.android.AppUtils;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;

final class HostIpFetchTask extends AsyncTask<String, Object, String> {
	
	final EnterpriseLaunchActivity activity;
	
	HostIpFetchTask(EnterpriseLaunchActivity activity) {
		this.activity = activity;
	}
	
	private String fetchHostIp(String... link) {
		String response = "";
		
		try {
			MWinner application = (MWinner) activity.getApplication();
			// Only link[0] is used, and the byte body is decoded with the platform default
			// charset.
			response = new String(AppUtils.httpGet(application, link[0]));
		} catch (Exception exception) {
			// This is called on the background thread, and response stays empty, so onPostExecute
			// then does nothing.
			activity.runLaunchUiTask();
		}
		
		return response;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return fetchHostIp(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		// An empty body ends the chain here with no further calls.
		if (!result.equals("")) {
			try {
				ResponseParser json = new ResponseParser(result);
				activity.settings.ipAddress = json.getValue("IP");
				SharedPreferences preferences = activity.getSharedPreferences("MWinner", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("host_ip", activity.settings.ipAddress);
				// commit writes synchronously, so the IP is stored before the next step starts.
				editor.commit();
				
				// Rooted devices skip the popup link fetch and go straight to the server check.
				if (EnterpriseLaunchActivity.isDeviceRooted()) {
					activity.startServerCheck();
				} else {
					activity.configTask = new PopupLinkFetchTask(activity);
					activity.configTask.execute("https://mobile.broker-portal.example/bsmart.web/GetMobilePopupInfo.aspx");
				}
			} catch (Exception exception) {
				activity.runLaunchUiTask();
			}
		}
	}
}
