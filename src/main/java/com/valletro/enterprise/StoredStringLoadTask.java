/*
 * Downloads an informational text for the user's language in the background. On success it puts
 * the text into the change-password method view.
 */
package com.valletro.enterprise;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.BackgroundTask;
import com.valletro.dzh.MWinner;

public final class StoredStringLoadTask extends BackgroundTask {
  final EnterpriseLoginActivity activity;

  public StoredStringLoadTask(final EnterpriseLoginActivity enterpriseLoginActivity) {
    activity = enterpriseLoginActivity;
  }

  private String loadStoredString() {
    String storedString = null;
    try {
      MWinner winner = (MWinner) activity.getApplication();
      // The URL is chosen by indexing infoTextUrls with the language setting. Any exception,
      // including an index outside the array, leaves the result null.
      storedString = new String(AppUtils.convertIso88591ToUtf8(AppUtils.httpGet(winner, AppConstants.infoTextUrls[activity.userSettings.getLanguage()])));
    } catch (final Exception exception) {
    }
    return storedString;
  }

  protected final Object doInBackground(Object[] objects) {
    return loadStoredString();
  }
  
  protected final void onPostExecute(Object object) {
    String storedString = (String) object;
    // A null result leaves the view's existing text unchanged.
    if (storedString != null) {
      activity.changePasswordMethodView.setText(storedString);
    }
  }
}
