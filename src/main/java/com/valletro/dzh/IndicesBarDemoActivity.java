/*
 * Shows a demo screen with a pointer and tip over the indices bar, closed by its close button;
 * without a login URL it opens the main menu instead. A hide-tip runnable is posted 5000 ms after
 * resume and posted again on every user interaction, so it runs only after five seconds without
 * input. onPause removes it and records the pause time in the application.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;

public class IndicesBarDemoActivity extends Activity implements View.OnClickListener {
	private Handler handler = new Handler();
	private Runnable hideTipTask = new IndicesBarCloseRunnable(this);

	/**
	 * Removing the runnable before posting keeps at most one pending run, so each call restarts
	 * the five-second wait.
	 */
	private void scheduleTipHide() {
		handler.removeCallbacks( hideTipTask );
		handler.postDelayed( hideTipTask, 5000 );
	}

	/**
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		switch( v.getId() ) {

			case R.id.view_question :
				v.setBackgroundResource( R.drawable.demo_pointer );
				// Clearing the listener makes the question view react only to its first tap.
				v.setOnClickListener( null );
				findViewById( R.id.text_view_tip ).setVisibility( View.VISIBLE );
				break;
			case R.id.button_close :
				finish();
				break;
		}
	}

	/**
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(((MWinner)getApplication()).getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		} else {

			setContentView( R.layout.indices_bar_demo );

			( (Button) findViewById( R.id.button_close ) ).setOnClickListener( this );
			// The pointer and tip are shown from the start, the same state a tap on the question
			// view produces.
			findViewById( R.id.view_question ).setBackgroundResource( R.drawable.demo_pointer );
			findViewById( R.id.text_view_tip ).setVisibility( View.VISIBLE );
			DisplaySettings settings = SettingsHelper.loadSettings(this);
			AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true);
			AppUtils.noOp();
		}
	}

	/**
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
			( (MWinner) getApplication() ).setKeptSessionPauseTime( System.currentTimeMillis() );
			handler.removeCallbacks( hideTipTask );
	}

	/**
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
			scheduleTipHide();
	}

	/*
	 * @see android.app.Activity#onUserInteraction()
	 */
	@Override
	public void onUserInteraction() {
			scheduleTipHide();
	}
}
