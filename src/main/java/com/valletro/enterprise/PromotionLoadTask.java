/*
 * Fetches the promotion config and starts the promotion page, or skips the promotion when anything
 * is missing. doInBackground does an HTTP GET through AppUtils.httpGet and returns the body as a
 * String. onPostExecute parses display_link and click_link with ResponseParser, stores them on the
 * activity, and loads display_link into the web view.
 */
package com.valletro.enterprise;

import com.valletro.android.AppUtils;
import com.valletro.android.BackgroundTask;
import com.valletro.android.data.ResponseParser;
import com.valletro.dzh.MWinner;

final class PromotionLoadTask extends BackgroundTask {
	PromotionLoadTask(EnterprisePromotionActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	PromotionLoadTask(EnterprisePromotionActivity activity, byte ignored) {
		this(activity);
	}

	private String readConfigString(String[] arrayOfString) {
		String result = "";
		try {
			MWinner app = (MWinner) activity.getApplication();
			// Only the first array element is used as the URL; a failed fetch calls skipPromotion
			// and returns the empty string.
			result = new String(AppUtils.httpGet(app, arrayOfString[0]));
		} catch (Exception e) {
			EnterprisePromotionActivity.skipPromotion(activity);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] parameters) {
		String[] param = (String[]) parameters;
		return readConfigString(param);
	}

	@Override
	protected final void onPostExecute(Object value) {
		String data = (String) value;
		// Both keys must appear in the text before parsing; the empty string from a failed fetch
		// fails this check too.
		if ((data.contains("display_link")) && (data.contains("click_link"))) {
			ResponseParser config = new ResponseParser(data);
			try {
				activity.popupTitle = config.getValue("display_link");
				activity.promotionUrl = config.getValue("click_link");
				// A key that is present but empty also skips the promotion, so loadUrl only
				// receives a non-empty display_link.
				if ((activity.popupTitle.equals("")) || (activity.promotionUrl.equals(""))) {
					EnterprisePromotionActivity.skipPromotion(activity);
				} else {
					activity.webView.loadUrl(activity.popupTitle);
				}
			} catch (Exception e) {
				EnterprisePromotionActivity.skipPromotion(activity);
			}

		} else {
			EnterprisePromotionActivity.skipPromotion(activity);
		}
	}

	private final EnterprisePromotionActivity activity;
}
