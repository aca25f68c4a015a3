package com.valletro.dzh;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Response;

/**
 * The default listener of the trading requests of a screen: a failed request shows the network
 * error dialog (8), an error reply its message. The dialogs are shown on the UI thread.
 */
final class BaseCallback extends CallbackAdapter {
    final BaseActivity activity;

    BaseCallback(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleError(final Exception exception) {
        activity.runOnUiThread(() -> activity.showStatusDialog(8));
    }

    @Override
    public final void onSuccess(Request request, Object data) {
        if (data instanceof Response && ((Response) data).isError()) {
            final String message = ((Response) data).getErrorMessage();
            activity.runOnUiThread(() -> activity.showErrorDialog(message));
        }
    }
}
