/*
 * Fetches promotion link info during launch and picks the next step. If both the display link and
 * the click link are present, the activity opens the promotion; otherwise it starts the server
 * check.
 */
package com.valletro.enterprise;

import android.os.AsyncTask;

import com.valletro.android.AppUtils;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;

final class PopupLinkFetchTask extends AsyncTask<String, Object, String> {
	
	final EnterpriseLaunchActivity activity;
	
	PopupLinkFetchTask(EnterpriseLaunchActivity activity) {
		this.activity = activity;
	}
	
	private String fetchPopupLink(String... link) {
		String response = "";
		
		try {
			MWinner application = (MWinner) activity.getApplication();
			// A failed fetch is swallowed and leaves an empty response, which still leads to the
			// server check.
			response = new String(AppUtils.httpGet(application, link[0]));
		} catch (Exception exception) {
			
		}
		
		return response;
	}
	
	@Override
	protected final String doInBackground(String... params) {
		return fetchPopupLink(params);
	}
	
	@Override
	protected final void onPostExecute(String result) {
		if (!result.equals("")) {
			ResponseParser json = new ResponseParser(result);
			
			try {
				String displayLink = json.getValue("display_link");
				String clickLink = json.getValue("click_link");
				// Both links must be non-empty, so a single blank link counts as no promotion.
				if (!displayLink.equals("") && !clickLink.equals("")) {
					activity.openPromotion();
					return;
				}
				activity.startServerCheck();
				return;
			} catch (Exception exception) {
				
			}
		}
		// Reached on an empty body or on any exception in the block above.
		activity.startServerCheck();
	}
}
