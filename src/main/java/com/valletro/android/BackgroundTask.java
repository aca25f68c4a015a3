package com.valletro.android;

import android.os.AsyncTask;

/**
 * Work done off the UI thread with its result handed to the UI thread: subclasses implement
 * doInBackground and onPostExecute; callers start it with execute and stop it with cancelRequest.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object>
{
    public final void cancelRequest()
    {
        cancel(true);
    }
}
