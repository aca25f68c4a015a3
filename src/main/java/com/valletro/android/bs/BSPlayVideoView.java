/*
 * Full-screen video player for the URI passed as the intent data. With a URI, a VideoView starts
 * playback and a cancelable progress dialog stays up until onPrepared dismisses it; without one,
 * dialog 1001 reports a network error. Back always finishes the activity.
 */
package com.valletro.android.bs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.VideoView;

public class BSPlayVideoView extends Activity implements MediaPlayer.OnPreparedListener {

	ProgressDialog progressDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bs_video_layout);

		final Uri data = super.getIntent().getData();

		// Without a URI nothing can be played, so only the error dialog is shown.
		if (data == null) {
			showDialog(1001);
		} else {
			VideoView videoView = (VideoView) findViewById(R.id.bs_video_player);
	        videoView.setVideoURI(data);
	        videoView.setOnPreparedListener(this);
	        videoView.setKeepScreenOn(true);
            videoView.requestFocus();
	        videoView.start();
	        videoView.setOnErrorListener(new VideoErrorListener(this));

	        final VideoPrepareRunnable videoRunnable = new VideoPrepareRunnable(this);
            final Thread videoPrepareThread = new Thread(videoRunnable);
            videoPrepareThread.start();
            
            ProgressDialog dialog = ProgressDialog.show(this,
                    getString(R.string.bs_video_loading),
                    getString(R.string.loading));
            // Cancelling the dialog is handed to VideoCancelListener; the dialog is kept in
            // progressDialog so onPrepared can close it.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new VideoCancelListener(this));
	        
            progressDialog = dialog;
		}
    }

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog d = null;

		switch (id) {
		case 1001:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, so NetworkErrorOkListener on the OK button is the
			// only way out.
			builder.setMessage(getString(R.string.neterr_other_try_again))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.bs_ok), new NetworkErrorOkListener(this));
			d = builder.create();
			break;

		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			rtnValue = true;
		} else {
			rtnValue = super.onKeyDown(keyCode, event);
		}

		return rtnValue;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Dismisses only while the dialog is still showing, so one the user already cancelled is
		// left alone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
