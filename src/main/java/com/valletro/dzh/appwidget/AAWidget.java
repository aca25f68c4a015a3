/*
 * Home-screen widget provider that hands every widget event to AAWidgetService as a PendingIntent
 * instead of fetching data itself. onUpdate and the PASS_LATEST_CODE broadcast both build one
 * service intent per widget id through createServiceIntent. Each intent carries the per-widget
 * flag read from WidgetStore, and ids the store has no flag for default to false. The static
 * helpers pick the layout, refresh button, change colour, change frame and language code that the
 * service and its update thread use. Each callback opens its own WidgetStore and closes it before
 * returning.
 */
package com.valletro.dzh.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.SettingsHelper;

import java.util.Locale;
import java.util.Map;

public class AAWidget extends AppWidgetProvider {
	
	/**
	 * Held only in process memory: onEnabled sets it, and so does a non-blank PASS_LATEST_CODE
	 * symbol. The service builds its quote request from the settings, not from this field.
	 */
	private static String currentSymbol = "0001";

	/**
	 * Maps the sign of a change to a drawable. For example, f = 0.5 gives the up frame normally
	 * but the down frame when getUpDownColor() is 1, and exactly 0 gives the unchanged frame in
	 * both modes.
	 */
	public static int getChangeFrame(float f, DisplaySettings settings) {
		
		// Market type 1 shows a rise with the "down" frame and a fall with the "up" frame
		if(settings.getUpDownColor() == 1) {
			if (f > 0) {
				return R.drawable.widget_chg_frame_down;
			} else if (f < 0) {
				return R.drawable.widget_chg_frame_up;
			} else {
				return R.drawable.widget_chg_frame_unch;
			}	
		} else {
			if (f > 0) {
				return R.drawable.widget_chg_frame_up;
			} else if (f < 0) {
				return R.drawable.widget_chg_frame_down;
			} else {
				return R.drawable.widget_chg_frame_unch;
			}
		}
	}
	
	/**
	 * Resolves the text colour with the same inversion as getChangeFrame. When resources is null
	 * it returns a colour resource id rather than a resolved colour, whatever the sign of f.
	 */
	public static int getChangeColor(Resources resources, float f, DisplaySettings settings) {
		
		if (settings.getUpDownColor() == 1) {
			if(resources != null) {
				if (f > 0) {
					return resources.getColor(R.color.widget_hsi_down_color);
				} else if (f < 0) {
					return resources.getColor(R.color.widget_hsi_up_color);
				} else {
					return resources.getColor(R.color.widget_hsi_unch_color);
				}	
			} else {
				return R.color.widget_hsi_down_color;
			}
		} else {
			if(resources == null) {
				return R.color.widget_hsi_up_color;
			}
			if (f > 0) {
				return resources.getColor(R.color.widget_hsi_up_color);
			} else if (f < 0) {
				return resources.getColor(R.color.widget_hsi_down_color);
			} else {
				return resources.getColor(R.color.widget_hsi_unch_color);
			}
		}
	}
	
	/**
	 * Returns the same layout whatever the flag is.
	 */
	public static int getLayout(boolean b) {
		
		return R.layout.widget_main_common;
	}
	
	/**
	 * Builds the PendingIntent that starts AAWidgetService with the action, widget id and ISHSI
	 * flag. The data URI embeds both the action and the id, so each pair gives a distinct
	 * PendingIntent even though they all share request code 0. FLAG_UPDATE_CURRENT then refreshes
	 * the extras of an existing one.
	 */
	public static PendingIntent createServiceIntent(Context context, String action, int widgetId, boolean b) {
		
		Intent intent = new Intent(context, AAWidgetService.class);
		intent.setAction(action);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra("ISHSI", b);
		intent.setData(Uri.withAppendedPath(Uri.parse("AAWidget://widget/id/#" + action + widgetId),
			String.valueOf(widgetId)));
	
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Maps the default locale to the server's language parameter: Chinese with country TW or HK
	 * gives "tc", and with CN gives "sc". For example, zh_SG and every non-English language fall
	 * through to "en".
	 */
	public static String getLanguageCode() {
		
		Locale currentLocale = Locale.getDefault();
		String language = currentLocale.getLanguage();
        
		if (language.equalsIgnoreCase("en")) {
			return "en";

		} else if (language.equals("zh")) {
			String ct = currentLocale.getCountry();
			
			if (ct.equalsIgnoreCase("tw") || ct.equalsIgnoreCase("hk")) {
				return "tc";
				
			} else if(ct.equalsIgnoreCase("cn")) {
				return "sc";
			}
		}
		
		return "en";
	}
	
	public static int getRefreshButtonId(boolean b) {
		
		return R.id.widget_common_imagebutton_refresh;
	}
	
	@Override
	public void onDeleted(Context context, int[] arrOfId) {

		super.onDeleted(context, arrOfId);
		
		// Forgets the deleted widget ids in WidgetStore, then closes the store.
		WidgetStore ws = new WidgetStore(context);
		ws.remove(arrOfId);
		ws.close();
	}

	@Override
	public void onDisabled(Context context) {
		
		try {
			// Sent when the last widget is removed. INVALID_APPWIDGET_ID is enough here because
			// the service acts on the stop action before it reads any widget id.
			PendingIntent pendingstatus = createServiceIntent(context, "com.valletro.widget.stopService", AppWidgetManager.INVALID_APPWIDGET_ID, false);
			
			try {
		        pendingstatus.send();
		       
		    } catch (PendingIntent.CanceledException e) {
		        e.printStackTrace();
		    }
			super.onDisabled(context);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEnabled(Context context) {
		
		try {
			//Reading app settings
			DisplaySettings settings = SettingsHelper.loadSettings(context);
			if (settings.getRecentStocks() != null && settings.getRecentStocks().size() > 0) {
				currentSymbol = settings.getRecentStocks().get(0) + "";
			} else {
				currentSymbol = "1";
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		WidgetStore ws = null;
		try {
			ws = new WidgetStore(context);
			Map hsiMap = ws.getHsiFlags();
			String action = intent.getAction();
			
			AppWidgetManager manager = AppWidgetManager.getInstance(context); 
			// Every other action goes to the superclass, which dispatches the standard widget
			// broadcasts to onUpdate, onDeleted, onEnabled and onDisabled.
			if (action.equals("com.valletro.android.bs.action.PASS_LATEST_CODE")) {
				String symbol = intent.getStringExtra("symbol");
				if (!symbol.equals("") && symbol != null && !symbol.trim().equals("")) {
					currentSymbol = symbol;
				}

				ComponentName componentname = new ComponentName(context.getPackageName(), AAWidget.class.getName());
				int[] ai = manager.getAppWidgetIds(componentname);
				int j = ai.length;
				
				for (int k = 0; k < j; k++) {
					int l = ai[k];
					Boolean hsi = (Boolean) hsiMap.get(l);
					if (hsi == null) {
						hsi = false;
					}
					
					PendingIntent pendingintent;
					// An empty symbol asks the service to reload settings before fetching; any
					// other symbol asks for a plain refresh.
					if (symbol.equals("")) {
			          pendingintent = AAWidget.createServiceIntent(context, "com.valletro.widget.setting.UPDATE", l, hsi);
					} else {
			          pendingintent = AAWidget.createServiceIntent(context, "com.valletro.widget.refresh.CLICK", l, hsi);
					}
					
					try {
			          pendingintent.send();
			        } catch (PendingIntent.CanceledException pendingintent1) {
			          	pendingintent1.printStackTrace();
			        }
				}
			} else {
				super.onReceive(context, intent);
			}
		
		} catch (Throwable t) {
			t.printStackTrace();
			
		} finally {
			if(ws!=null) {
				ws.close();
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appwidgetmanager, int[] arr) {
		
		WidgetStore ws = null;
		try {
			ws = new WidgetStore(context);
			Map hsiMap = ws.getHsiFlags();
			int i = arr.length;
			
			// Requests one refresh per widget id; the service drops ids whose previous update is
			// still running.
			for (int j = 0; j < i; j++) {
				int k = arr[j];
				
				Boolean hsi = (Boolean) hsiMap.get(k);
				if( hsi == null ) {
					hsi = false;
				}
				
				PendingIntent pendingintent = AAWidget.createServiceIntent(context, "com.valletro.widget.refresh.CLICK", k, hsi);
				
				try {
					pendingintent.send();
				
				} catch (PendingIntent.CanceledException pendingintent1) {
					pendingintent1.printStackTrace();
				}
			}
			
		} catch(Throwable t) {
			
		} finally {
			
			if(ws!=null) {
				ws.close();
			}
		}
	}

}
