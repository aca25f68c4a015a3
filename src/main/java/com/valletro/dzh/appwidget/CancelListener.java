/*
 * When AAWidgetNewConfigure's dialog is cancelled, the configure activity finishes with
 * RESULT_CANCELED, so the widget host does not add the widget.
 */
package com.valletro.dzh.appwidget;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancelling AAWidgetNewConfigure's dialog cancels the widget.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

	final AAWidgetNewConfigure configure;

	CancelListener(AAWidgetNewConfigure configure) {
		
		super();
		this.configure = configure;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		configure.setResult(Activity.RESULT_CANCELED);
		configure.finish();
	}
}
