package com.valletro.dzh.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Which widgets show the HSI (true) rather than a stock (false), kept in the "AAWidget"
 * preferences by widget id. Changes are written when the store is closed.
 */
final class WidgetStore {

	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	WidgetStore(Context context) {
		
		prefs = context.getSharedPreferences("AAWidget", Context.MODE_PRIVATE);
	}

	/**
	 * The stored flags, keyed by the widget id as an Integer.
	 */
	Map getHsiFlags() {
		
		Map flags = new HashMap();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getValue() instanceof Boolean) {
				flags.put(Integer.valueOf(entry.getKey()), entry.getValue());
			}
		}
		return flags;
	}

	void setHsi(int widgetId, boolean hsi) {
		
		edit().putBoolean(String.valueOf(widgetId), hsi);
	}

	void remove(int[] widgetIds) {
		
		for (int i = 0; i < widgetIds.length; i++) {
			edit().remove(String.valueOf(widgetIds[i]));
		}
	}

	void close() {
		
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	private SharedPreferences.Editor edit() {
		
		if (editor == null) {
			editor = prefs.edit();
		}
		return editor;
	}
}
