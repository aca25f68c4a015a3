/*
 * Plays a video full screen from the URI carried in the launching intent's data, or shows a retry
 * dialog when no URI was given. During playback a timeout task runs on its own thread, and a
 * cancelable progress dialog stays up until the player reports it is prepared. The pressed back
 * key closes the activity.
 */
package com.valletro.enterprise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.valletro.android.bs.R;

public class EnterprisePlayVideoActivity extends Activity implements MediaPlayer.OnPreparedListener
{
    ProgressDialog progressDialog;

    public EnterprisePlayVideoActivity()
    {
    }

    public void onCreate(Bundle savedBundle)
    {
        super.onCreate(savedBundle);
        // The window feature must be requested before setContentView, which Android requires once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_layout);
        Uri videoUri = super.getIntent().getData();
        // Without a URI, dialog 1001 from onCreateDialog is shown and no player is set up.
        if(videoUri == null)
            showDialog(1001);
        else
        {
            VideoView videoView = (VideoView)findViewById(R.id.video_view_video_player);
            videoView.setVideoURI(videoUri);
            videoView.setOnPreparedListener(this);
            videoView.setKeepScreenOn(true);
            videoView.requestFocus();
            videoView.start();
            videoView.setOnErrorListener(new PlayVideoErrorListener(this));
            PlayVideoTimeoutTask timeoutTask = new PlayVideoTimeoutTask(this);
            (new Thread(timeoutTask)).start();
            // The progress dialog is kept in the field so onPrepared can dismiss it once playback
            // is ready.
            ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.video_loading), getString(R.string.video_loading_normal));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new PlayVideoCancelListener(this));
            this.progressDialog = progressDialog;
        }
    }

    /**
     * Only id 1001 gets a custom dialog; other ids go to the superclass. It is not cancelable, so
     * the OK button is the way out.
     */
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch(id)
        {
        case 1001: 
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.video_neterr_other_try_again)).setCancelable(false).setPositiveButton(getString(R.string.video_ok), new PlayVideoDialogClickListener(this));
            dialog = builder.create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // back key closes the player
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The key event is consumed by returning true after finishing.
            finish();
            result = true;
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // The dialog is dismissed only while still showing, since the user may already have
        // cancelled it.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
