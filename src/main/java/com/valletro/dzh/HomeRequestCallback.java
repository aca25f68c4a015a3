/*
 * Handles the home screen's request results. An exception goes to showException and an error
 * result to showError. A good Endpoint result is stored in the static HomeActivity.exchanges; then
 * the application's stock list is set to null and dialog 9 is opened. onData only logs.
 */
package com.valletro.dzh;

import android.util.Log;

import com.valletro.android.AppUtils;
import com.valletro.android.CallbackAdapter;
import com.valletro.net.Endpoint;
import com.valletro.net.Request;

import java.util.List;

final class HomeRequestCallback extends CallbackAdapter {
    final HomeActivity activity;

    HomeRequestCallback(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleError(Exception e) {
        this.activity.showException(e);
        Log.d("Test", "Dialog1 onerror");
    }

    @Override
    public final void onData(Object data) {
        Log.d("Test", "Dialog1 onFail");
    }

    @Override
    public final void onSuccess(Request request, Object data) {
        Endpoint result = (Endpoint)data;
        if(result.isError()) {
            this.activity.showError(result.getErrorMessage());
            Log.d("Test", "Dialog1 request error");
            return;
        }

        // The field is static, so every HomeActivity instance shares this result.
        HomeActivity.exchanges = result;
        ((MWinner)this.activity.getApplication()).setStockList((List) null);
        AppUtils.openDialogById(this.activity, 9);
    }
}
