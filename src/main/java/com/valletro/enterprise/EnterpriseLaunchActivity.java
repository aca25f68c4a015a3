/*
 * Splash screen that starts a version check on creation and later moves to the promotion or home
 * screen. Up to four background tasks are held in fields and cancelled in onDestroy. The
 * package-private helpers post LaunchDelayRunnable to the UI thread and swap the loading indicator
 * with the notice. Two more start the next screen and finish this one.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import com.valletro.android.ServiceUrls;
import com.valletro.android.bs.R;

public class EnterpriseLaunchActivity extends EnterpriseBaseActivity
{
  HostIpFetchTask secondaryTask;
  PopupLinkFetchTask configTask;
  private VersionCheckTask versionTask;
  /**
   * Copied from the static context each time an activity is built; null if the static initializer
   * failed.
   */
  SSLContext trustContext = sslContext;
  private static SSLContext sslContext;

  private PopupInfoFetchTask serverListTask;

  /**
   * Returns true at the first listed directory that contains a file named su, false when none
   * does.
   */
  public static boolean isDeviceRooted()
  {
	  String [] paths = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
    for( String path : paths ) 
	{
      if( new File( path + "su" ).exists() ) 
	  {
        return true;
      }
    }
    return false;
  }
  
  static
  {
    try
    {
      sslContext = SSLContext.getInstance("TLS");
      // Default trust managers verify the server certificate chain
      sslContext.init(null, null, new SecureRandom());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // On failure the context is left null rather than half-initialized.
      sslContext = null;
    }
  }

  void runLaunchUiTask() {
    runOnUiThread(new LaunchDelayRunnable(this));
  }

  /**
   * Shows or hides the splash's loading indicator; the network notice takes its place while it is
   * hidden.
   */
  void setLoadingVisibility(int visibility) {
    findViewById(R.id.progress_bar_launch_loading).setVisibility(visibility);
    // Any value other than VISIBLE, whether INVISIBLE or GONE, shows the message, so the two views
    // are never visible together.
    findViewById(R.id.text_view_launch_message).setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
  }

  void openPromotion() {
    startActivity(new Intent(this, EnterprisePromotionActivity.class));
    // Finishing after starting keeps the splash out of the back stack.
    finish();
  }

  void openHome() {
    startActivity(new Intent(this, EnterpriseHomeActivity.class));
    finish();
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.launch_screen_layout);

    // Close when the activity was only brought to the front of an existing task
    if ((getIntent().getFlags() & 0x400000) != 0) {
      finish();
    } else {
      this.versionTask = new VersionCheckTask(this);
      String[] urls = new String[1];
      urls[0] = "https://mobile.broker.example:10511/WebServer/mobileVersion.htm";
      this.versionTask.execute(urls);
    }

  }

  public void startServerCheck() {
    this.serverListTask = new PopupInfoFetchTask(this);
    String[] urls = new String[1];
    // The URL array is indexed by the language setting, so that value must be a valid index.
    urls[0] = ServiceUrls.default_jailbreak_disclaimer_urls[this.settings.getLanguage()];
    this.serverListTask.execute(urls);
  }

  protected void onDestroy() {
    super.onDestroy();

    // Null checks skip tasks that were never created, as when onCreate finished at once and
    // started none.
    if (this.serverListTask != null) {
      this.serverListTask.cancel(true);
    }

    if (this.versionTask != null) {
      this.versionTask.cancel(true);
    }

    if (this.secondaryTask != null) {
      this.secondaryTask.cancel(true);
    }

    if (this.configTask != null)
      this.configTask.cancel(true);
  }
}
