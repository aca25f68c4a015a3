/*
 * Configuration activity for a newly placed widget. When it is launched with a valid widget id, it
 * returns RESULT_OK with that id at once and closes, so the widget is added without any choice
 * being made. It also holds the loaded display settings that sendLatestCode reads, and it can
 * build a chooser dialog under id 10001.
 */
package com.valletro.dzh.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.SettingsHelper;

public class AAWidgetNewConfigure extends Activity {
	
	int appWidgetId;
	/**
	 * Loaded in onCreate; sendLatestCode dereferences it, so it must not run before onCreate.
	 */
	DisplaySettings settings;

	// Broadcasts the first configured symbol (or "1") so the widgets refresh with it
	static void sendLatestCode(AAWidgetNewConfigure configure) {
		
		Intent intent = new Intent("com.valletro.android.bs.action.PASS_LATEST_CODE");
		if (configure.settings.getRecentStocks() != null && configure.settings.getRecentStocks().size() > 0) {
			intent.putExtra("symbol", "" + configure.settings.getRecentStocks().get(0));
		} else {
			intent.putExtra("symbol", "1");
		}
		configure.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
				
		// With no extras the activity stays open and sets no
		// result.
		appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		settings = SettingsHelper.loadSettings(this);
		
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent intent = new Intent();
			// The widget host expects the widget id back in the result before it keeps the new
			// widget.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int i) {
		
		Dialog dialog;
		// Only dialog id 10001 gets the two-item chooser; every other id falls back to the default
		// behaviour.
		if (10001 == i) {
			CharSequence[] arrCharSequence = new CharSequence[] { 
										getResources().getString(R.string.widget_lg_hsi), 
										getResources().getString(R.string.widget_lg_stock) };
			
			AlertDialog.Builder alertdialog_builder = new AlertDialog.Builder(this);
			alertdialog_builder.setTitle(R.string.widget_lg_choose_widget);
			alertdialog_builder.setItems(arrCharSequence, new WidgetChoiceListener(this));
			alertdialog_builder.setOnCancelListener(new CancelListener(this));
			dialog = alertdialog_builder.create();
			
		} else {
			dialog = super.onCreateDialog(i);
		}
		
		return dialog;
	}
}
