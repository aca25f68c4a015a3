/*
 * Background service that turns each widget request into one UpdateThread, with at most one thread
 * running per widget id. onStart reloads the shared settings, records the id in pendingWidgetIds
 * and starts the thread. The thread fetches a quote through loadQuoteIntoViews and, when done,
 * posts the id to ServiceHandler, which removes it from the set. A request that arrives while its
 * id is still pending is ignored, and the stop action ends the service instead.
 */
package com.valletro.dzh.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.SettingsHelper;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AAWidgetService extends Service {
	
	private static boolean refreshing = false;
	/**
	 * Shared with UpdateThread and loadQuoteIntoViews, which read it for the up/down colour rule;
	 * it is reassigned on every start request and on a settings update.
	 */
	static DisplaySettings settings;
	/**
	 * Widget ids with an update in flight: onStart adds them, and ServiceHandler removes them when
	 * the thread reports back.
	 */
	static Set pendingWidgetIds = Collections.synchronizedSet(new HashSet());
	Handler handler;
	
	public AAWidgetService() {
		
		// The handler uses the constructing thread's looper, so completion messages from update
		// threads are handled on that thread.
		handler = new ServiceHandler(this);
	}

	/**
	 * Fetches the quote for the first recent stock (or "1") and writes it into remoteviews. The
	 * refresh button is switched to its active image and pushed at once, so the widget shows that
	 * a fetch is running. It is set back before returning: true on success, false on any failure.
	 */
	static boolean loadQuoteIntoViews(int widgetId, Context context, AppWidgetManager appwidgetmanager, RemoteViews remoteviews) {
		
		remoteviews.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh_on);
		appwidgetmanager.updateAppWidget(widgetId, remoteviews);

		BufferedReader bufferedreader = null;
		try {
			DisplaySettings settings = SettingsHelper.loadSettings(context);
			Resources resources = context.getResources();

			String code;
			if (settings.getRecentStocks() != null && settings.getRecentStocks().size() > 0) {
				code = "" + settings.getRecentStocks().get(0);
			} else {
				code = "1";
			}
			
			String url = MessageFormat.format("http://www.quotes.example/apps/data/iphone/GetRTQuoteCDF.ashx?Symbol={0}&Language={1}&DataType=2",
                    new Object[] { code, AAWidget.getLanguageCode() });
			
			URLConnection conn = (new URL(url)).openConnection();
			// Each timeout is 5 seconds, which bounds how long an update thread blocks and its
			// widget id stays pending.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			bufferedreader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		  	// Only the first line is read. Its first '#'-separated record holds ';'-separated
		  	// fields in this order: code, name, nominal, change, change percent, update time.
		  	Tokenizer tokenizer = Splitter.split(bufferedreader.readLine(), "#");

		  	CharSequence placeholder = resources.getText(R.string.widget_init_val);
		  	
		  	String sLastUpdateTime;
		  	String sChange;
		  	String sChangePct;
		  	String sNominal;
		  	String sCode;
		  	String sName;
		  	
		  	if (tokenizer.hasMoreTokens()) {
		  		
		  		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		  		SimpleDateFormat simpledateformat1 = new SimpleDateFormat("HH:mm");      
		  		
				
		  		Tokenizer quoteFields = Splitter.split(tokenizer.nextToken(), ";");
		  		
		  		sCode = quoteFields.nextToken();
				sName = quoteFields.nextToken();
		  		sNominal = quoteFields.nextToken();
		  		sChange = quoteFields.nextToken();
		  		sChangePct = (new StringBuilder(String.valueOf(quoteFields.nextToken()))).append("%").toString();
		  		sLastUpdateTime = quoteFields.nextToken();
		  		
		  		float change;
		  		// An empty change shows the placeholder in both change fields and counts as 0,
		  		// which selects the unchanged colour and frame.
		  		if ("".equals(sChange)) {
		  			sChange = resources.getString(R.string.widget_init_val);
		  			sChangePct = resources.getString(R.string.widget_init_val);
		  			change = 0.0F;
		  		} else {
		  			change = Float.parseFloat(sChange);
		  		}
		  		
		  		try {
		  			// Keeps only the hour and minute of a "yyyy-MM-dd HH:mm" timestamp; an
		  			// unparsable value shows the placeholder.
		  			sLastUpdateTime = simpledateformat1.format(simpledateformat.parse(sLastUpdateTime));
		  		} catch (ParseException parseexception) {
		  			sLastUpdateTime = placeholder.toString();
		  		}
		  		
		  		int changeColor = AAWidget.getChangeColor(resources, change, AAWidgetService.settings);
		  		int changeFrame = AAWidget.getChangeFrame(change, AAWidgetService.settings);
		  		
		  		String sign;
		  		// Only a positive change gets an added "+". For example, change "1.25" with
		  		// percent "0.30" shows as "+1.25" and "+0.30%".
		  		if (change > 0.0F) {
		  			sign = "+";
		  		} else {
		  			sign = "";
		  		}
		  		
		  		remoteviews.setTextViewText(R.id.widget_common_textview_code, sCode);
		  		remoteviews.setTextViewText(R.id.widget_common_textview_name, sName);
		  		remoteviews.setTextViewText(R.id.widget_common_textview_nominal, sNominal);
		  		remoteviews.setTextViewText(R.id.widget_common_textview_change, (new StringBuilder(String.valueOf(sign))).append(sChange).toString());
		  		remoteviews.setTextViewText(R.id.widget_common_textview_change_percent, (new StringBuilder(String.valueOf(sign))).append(sChangePct).toString());
		  		remoteviews.setTextViewText(R.id.widget_common_textview_last_update_time, sLastUpdateTime);

		  		if (changeColor != -1) {
		  			remoteviews.setTextColor(R.id.widget_common_textview_nominal, changeColor);
		  		}
		  		if (changeFrame != -1) {
		  			remoteviews.setImageViewResource(R.id.widget_common_imageview_change, changeFrame);
		  		}
		  	}
		  	
		} catch (Throwable throwable) {
			
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException ioexception) { }
			}
			
			remoteviews.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh);
			return false;
		}
		
		try {
			bufferedreader.close();
		} catch (IOException ioexception1) { }
		
		remoteviews.setImageViewResource(R.id.widget_common_imagebutton_refresh, R.drawable.widget_refresh);
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		if ((intent != null) && (intent.getAction() != null)) {
			try {
				settings = SettingsHelper.loadSettings(this);
				String action = intent.getAction();
				if (action.equals("com.valletro.widget.stopService")) {
					stopService(intent);
					
				} else {
					int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
					boolean bIsHsi = intent.getExtras().getBoolean("ISHSI");
		
					if (!pendingWidgetIds.contains(widgetId)) {
						pendingWidgetIds.add(widgetId);
						new UpdateThread(this, bIsHsi, action, widgetId).start();
						super.onStart(intent, startId);
					}
				}
				
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}
}
