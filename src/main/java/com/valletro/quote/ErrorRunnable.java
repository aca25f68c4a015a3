/*
 * Logs a failed request's exception and shows a connection-failure alert built by the controller,
 * unless the page is closing.
 */
package com.valletro.quote;

import android.app.Activity;
import android.content.res.Resources;

import com.valletro.android.bs.R;
import com.valletro.android.controller.ActivityController;

/**
 * Shows, on the UI thread, that a request failed.
 */
final class ErrorRunnable implements Runnable {

	private final Activity page;
	private final Resources resources;
	private final ActivityController builder;
	private final Exception error;

	ErrorRunnable(Windows context, Resources resources, ActivityController builder, Activity page,
			Exception error) {
		this.page = page;
		this.resources = resources;
		this.builder = builder;
		this.error = error;
	}

	@Override
	public void run() {
		// A closing page gets no alert, and its exception is not printed either.
		if (page.isFinishing()) {
			return;
		}
		error.printStackTrace();
		// Title and text are string resources; the dialog is shown at once and not kept.
		builder.createMessageDialog(page, resources.getString(R.string.attention),
				resources.getString(R.string.connect_failer_tip)).show();
	}
}
