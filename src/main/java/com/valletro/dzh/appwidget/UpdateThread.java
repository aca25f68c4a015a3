/*
 * Performs one widget update off the main thread. It builds fresh views from the shared layout,
 * acts on the requested action, reattaches every click handler and pushes the views. Whatever
 * happens, the finally block posts the widget id to the service handler, so the id leaves the
 * pending set and later requests for it are accepted.
 */
package com.valletro.dzh.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.RemoteViews;

import com.valletro.android.bs.R;
import com.valletro.android.SettingsHelper;
import com.valletro.enterprise.EnterpriseLaunchActivity;

final class UpdateThread extends Thread {

	final AAWidgetService service;
	private final boolean hsi;
	private final String action;
	private final int widgetId;
	
	UpdateThread(AAWidgetService service, boolean hsi, String action, int widgetId) {
		
		super();
		this.service = service;
		this.hsi = hsi;
		this.action = action;
		this.widgetId = widgetId;
	}

	@Override
	public final void run() {
		
		try {
			int layout = AAWidget.getLayout(hsi);
			
			RemoteViews remoteviews = new RemoteViews(service.getApplicationContext().getPackageName(), layout);
			final AppWidgetManager awm = AppWidgetManager.getInstance(service.getApplicationContext());
			final Context context = service.getApplicationContext();
			// A refresh fetches with the current shared settings; a setting update reloads them
			// first, so a changed colour rule takes effect.
			if (action.equals("com.valletro.widget.refresh.CLICK")) {
				AAWidgetService.loadQuoteIntoViews(widgetId, context, awm, remoteviews);
				awm.updateAppWidget(widgetId, remoteviews);
				
			} else if (action.equals("com.valletro.widget.setting.UPDATE")) {
				
				AAWidgetService.settings = SettingsHelper.loadSettings(service.getApplicationContext());
				AAWidgetService.loadQuoteIntoViews(widgetId, context, awm, remoteviews);
				awm.updateAppWidget(widgetId, remoteviews);
				
			} else if (action.equals("com.valletro.widget.applaunch.CLICK")) {
				final Intent intent = new Intent();
				intent.setComponent(new ComponentName(context.getPackageName(), EnterpriseLaunchActivity.class.getName()));
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_MAIN);
	            intent.addCategory(Intent.CATEGORY_LAUNCHER);
				context.startActivity(intent);
				AAWidgetService.loadQuoteIntoViews(widgetId, context, awm, remoteviews);
			}
			
			// The views are rebuilt on each run, so the click handlers must be set again before
			// the final push. The logo, labels and change area open the app, and the refresh
			// button triggers another refresh.
			PendingIntent intent = AAWidget.createServiceIntent(context, "com.valletro.widget.applaunch.CLICK", widgetId, hsi);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_imagebutton_aa_logo, intent);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_textview_company_label, intent);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_textview_name, intent);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_textview_code, intent);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_textview_nominal, intent);
			remoteviews.setOnClickPendingIntent(R.id.widget_common_framelayout_change, intent);
			remoteviews.setOnClickPendingIntent(AAWidget.getRefreshButtonId(hsi),
					AAWidget.createServiceIntent(context, "com.valletro.widget.refresh.CLICK", widgetId, hsi));
	
			awm.updateAppWidget(widgetId, remoteviews);
			
		} catch (Throwable t) {
			t.printStackTrace();
			
		} finally {
			service.handler.sendMessage(Message.obtain(service.handler, widgetId));
		}
	}
}
