/*
 * Opens the main menu when there is no login URL; otherwise loads the about page for the current
 * language into a WebView.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.util.List;

public class AboutUsActivity extends BaseActivity{

	private WebView webView2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application =((MWinner)this.getApplication());
		if(application.getLoginUrl()==null){
			AppUtils.openMainMenuFlag(this, 101, false);
		}
		else
		{
			this.setContentView(R.layout.about_us);
			this.initViews();
			
			webView2 = (WebView)findViewById(R.id.web_view);
			String url = ServiceUrls.aboutUsUrlFor(this.settings.getLanguage());
			webView2.loadUrl(url);
			
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * This activity starts no requests, so results are ignored.
	 */
	@Override
	public final void handleResult(String key, List result) {
	}
	
	/**
	 * The about menu item is consumed with no action; other items go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_about:
			break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
