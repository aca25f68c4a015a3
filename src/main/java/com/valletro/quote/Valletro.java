package com.valletro.quote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.view.InitScreen;

import java.util.Locale;

public class Valletro extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent params = super.getIntent();
		//read setting from db
		AppSettings appSetting = new AppSettings( this );
		//close db
		appSetting.close();
		
		// get language info from android setting
		if ( AppSettings.languageId == -1 ) {
			//set default language
			Locale l = Locale.getDefault();
			String lang = String.format("%s-%s", l.getLanguage(), l.getCountry());

			// -1 means no saved language. For example, a zh_TW device gives "zh-tw" and id 2, and
			// zh_CN gives 1. Anything else, zh_HK too, falls back to 0.
			AppSettings.languageId = 0;
			if ( lang.equalsIgnoreCase("zh-tw") )
				AppSettings.languageId = 2;
			else if ( lang.equalsIgnoreCase("zh-cn") )
				AppSettings.languageId = 1;
			
			//save to setting
			appSetting.save(8);
			appSetting.close();
		}
		
		//read config first
		AppConfig.config = AppConfig.readConfig();
		
		//fetch screen size
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		
		//reset language
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		// An index outside 0 to 2 leaves the configuration locale unchanged.
		switch ( AppConfig.getLanguage() ) {
		case 1:
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			conf.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 0:
			conf.locale = Locale.ENGLISH;
			break;
		}
		// This is applied before InitScreen starts, so that screen loads strings in the chosen
		// locale.
		res.updateConfiguration(conf, m);
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent();
		intent.setClass(this, InitScreen.class);
		// This forwards whatever extras launched this activity on to InitScreen.
		if (params != null) {//set the extras of current intent to initial intent to resume data passing
			intent.putExtras(params);
		}
		startActivity( intent );
		// This activity is finished, so Back from InitScreen does not return here.
		finish();
	}
}
