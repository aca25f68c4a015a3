/*
 * Routes links tapped in the info page's WebView. Mail, SMS and phone links, Play Store pages and
 * PDF files go to other apps through intents, and every other link is loaded back into the same
 * WebView. The return value reports whether an external activity was started.
 */
package com.valletro.enterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoWebViewClient extends WebViewClient {
	
	final EnterpriseInfoActivity activity;
	
	InfoWebViewClient(EnterpriseInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
		
		if (url.startsWith("telprompt:")) {
			// For example, telprompt:123 becomes tel:123, which the tel branch below then handles.
			url = url.replace("telprompt:", "tel:");
		}
		
		Uri uri = Uri.parse(url);
		
		// Schemes are compared case-sensitively, so a link starting MAILTO: falls through to the
		// later branches.
		if ((uri.getScheme() != null && uri.getScheme().equals("mailto"))
			    || (uri.getScheme() != null && uri.getScheme().equals("sms"))) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			
			try {
				activity.startActivity(intent);
				handled = true;
			} catch (ActivityNotFoundException e) {
				// activity not found
			}
		} else if (uri.getScheme() != null && uri.getScheme().equals("tel")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			try {
				activity.startActivity(intent);
				handled = true;
			} catch (ActivityNotFoundException e) {
				// activity not found
			}
		} else if (uri.getHost() != null && uri.getHost().equals("play.google.com")) {
			String id = uri.getQueryParameter("id");
			
			if (id != null) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					        + id)));
					handled = true;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (url.toUpperCase().endsWith(".PDF")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
				handled = true;
			} catch (ActivityNotFoundException e) {
				// no app can open the document
			}
		} else {
			view.loadUrl(url);
		}
		
		// A failed launch also returns false, which leaves loading of the URL to the WebView.
		return handled;
	}
}
