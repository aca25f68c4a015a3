package com.valletro.dzh.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The choice of AAWidgetNewConfigure's dialog: item 0 makes the widget an HSI widget, item 1 a
 * stock widget. The choice is stored, the widgets are told the latest code, and the configure
 * activity returns OK.
 */
final class WidgetChoiceListener implements DialogInterface.OnClickListener {

	final AAWidgetNewConfigure configure;

	WidgetChoiceListener(AAWidgetNewConfigure configure) {
		
		super();
		this.configure = configure;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		WidgetStore ws = new WidgetStore(configure);
		ws.setHsi(configure.appWidgetId, which == 0);
		ws.close();
		
		AAWidgetNewConfigure.sendLatestCode(configure);
		
		Intent intent = new Intent();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
		configure.setResult(Activity.RESULT_OK, intent);
		configure.finish();
	}
}
