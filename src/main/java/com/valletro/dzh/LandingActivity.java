/*
 * Shows one address passed in the intent's "bundle" extra under "message": onCreate reads it into
 * pendingUrl and builds the screen, and onStart uses it once. Addresses ending in .mp4 or .3gp
 * play in the VideoView, and anything else loads in the WebView. Once shown, pendingUrl is cleared
 * and urlShown set, so later restarts keep what is on screen. A first start with no address
 * finishes the activity.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valletro.android.bs.R;

public class LandingActivity extends Activity implements View.OnClickListener {

	WebView webView;
	Button refreshButton;
	Button backButton;
	Button forwardButton;
	private String pendingUrl;
	private boolean urlShown = false;
	boolean finishedLoading = false;
	private WebViewClient webViewClient = new LandingWebViewClient(this);
	
	private View landingContainer;
	VideoView videoView;
	View videoLayout;
	private MediaController mediaController;

	/**
	 * The footer layout is also registered as a listener, but its id matches no case, so clicks on
	 * it do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_refresh:
			webView.reload();			
			break;
		case R.id.button_back:
			webView.goBack();						
			break;
		case R.id.button_forward:
			webView.goForward();
			break;
		case R.id.button_close:
			finish();
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		if(getIntent() != null) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				pendingUrl = bundle.getString("message");	
			}
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.landing);
		landingContainer = findViewById(R.id.layout_landing_container);
		 
		refreshButton = (Button) findViewById(R.id.button_refresh);
		backButton = (Button) findViewById(R.id.button_back);
		forwardButton = (Button) findViewById(R.id.button_forward);
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Overview mode together with a wide viewport lets pages open zoomed out to the screen
		// width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		videoLayout = findViewById(R.id.layout_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		// The false argument leaves out the fast-forward and rewind buttons.
		mediaController = new MediaController(this, false);
		
		webView.setWebViewClient(webViewClient);
		webView.requestFocus(View.FOCUS_DOWN);

		findViewById(R.id.layout_landing_footer).setOnClickListener(this);
		findViewById(R.id.button_close).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);

		videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
	}

	public void onDestroy() {
		super.onDestroy();
		
		if(webView != null){
			webView.setVisibility(View.GONE);
			webView = null;
		}
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	public void onStart() {
		super.onStart();
		
		// With no address, the activity finishes only if nothing was ever shown; a restart after
		// an address was shown keeps the screen.
		if (pendingUrl == null) {
			if (!urlShown) {
				finish();
			}
			return;
		}
		
		// The match ignores case, so "CLIP.MP4" and "clip.mp4" both take the video path.
		if (pendingUrl.toLowerCase().endsWith(".mp4") || pendingUrl.toLowerCase().endsWith(".3gp")) {
			Uri uri = Uri.parse(pendingUrl);
			videoView.setVideoURI(uri);
			videoLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			videoView.start();
			
			// These buttons act on the WebView, which stays hidden while the video plays.
			backButton.setEnabled(false);
			forwardButton.setEnabled(false);
			refreshButton.setEnabled(false);
		} else {
			webView.loadUrl(pendingUrl);
		}
		// Clearing pendingUrl stops the next onStart, after a return from the background, from
		// reloading or restarting the content.
		urlShown = true;
		pendingUrl = null;
	}

	public void onStop() {
		super.onStop();
	}
}
