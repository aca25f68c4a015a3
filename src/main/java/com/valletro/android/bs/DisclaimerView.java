/*
 * Disclaimer screen: shows a local HTML page for the current language and gives agree and disagree
 * buttons their listeners. It also handles an automatic logout by clearing the session and showing
 * a confirmation dialog.
 */
package com.valletro.android.bs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.valletro.android.controller.ActivityController;

public class DisclaimerView extends BSView {

	@Override
	public final void setupContent() {

		super.setTitleLayout(R.layout.bs_title_bar_simple);
		super.setTitleText(R.string.disclaimer);
		super.showContentLayout(R.layout.bs_disclaimer);
		super.setFooterIndex(1);

		WebView webView = (WebView) findViewById(R.id.bs_dc_layout_webview);

		webView.getSettings().setJavaScriptEnabled(false);
		// The asset name is built from the language code, so code X loads bs_disclaimer_X.html.
		webView.loadUrl("file:///android_asset/bs_disclaimer_"
				+ BSView.getLanguageCode() + ".html");
	}

	public final boolean handleAutoLogout(final Intent intent) {

		// clear session info
		super.clearSession();

		ActivityController controller = super.getViewBuilder();
		controller.createMessageDialog(this, getResources().getString(R.string.aa_auto_logout),
				getResources().getString(R.string.aa_success),
				new AutoLogoutListener(this, intent)).show();
		// Returning true reports the logout as handled; the original intent goes to
		// AutoLogoutListener.
		return true;
	}

	@Override
	public final void applyLocale() {
		View agreeBtn = findViewById(R.id.bs_dc_layout_agree);
		View disagreeBtn = findViewById(R.id.bs_dc_layout_disagree);

		agreeBtn.setOnClickListener(new AgreeClickListener(this));
		disagreeBtn.setOnClickListener(new DisagreeClickListener(this));
	}

}
