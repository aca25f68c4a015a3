/*
 * Shows the idle time stored in DisplaySettings and lets the user reset it to 15 minutes. The
 * constructor loads the saved value in milliseconds and shows it as whole minutes. It checks the
 * reset toggle when the value differs from 900000 ms. While listening is true, unchecking the
 * toggle sets 15 minutes, saves it and restarts the session timer of a BaseActivity host. The up
 * and down buttons share one touch listener, and the view holds a Handler and two runnables built
 * around itself.
 */
package com.valletro.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.dzh.BaseActivity;

/**
 * IdleSettingView is a view that allows the user to set the idle time.
 */
public class IdleSettingView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private Button upButton;
	private Button downButton;
	TextView timeText;
	/**
	 * Kept in milliseconds and shown as idleTime / 60 / 1000 with integer division, so 150000
	 * displays as "2".
	 */
	int idleTime = 0;
	ToggleButton resetToggle;
	DisplaySettings settings;
	
	private View.OnTouchListener touchListener;
	
	Handler handler = new Handler();
	Runnable upRunnable = new IdleTimeUpRunnable(this);
	Runnable downRunnable = new IdleTimeDownRunnable(this);
	/**
	 * Gates onCheckedChanged: while false, toggle changes neither reset nor save anything.
	 */
	boolean listening = true;
	boolean touching = false;
	
	/**
	 * Constructs the IdleSettingView.
	 * 
	 * @param context The Context of the IdleSettingView.
	 * @param attrs The AttributeSet of the IdleSettingView.
	 */
	public IdleSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_item_idle_setting, this); 
		
		timeText = (TextView) findViewById(R.id.text_view_idle_time);
		downButton = (Button) findViewById(R.id.button_idle_time_down);
		upButton = (Button) findViewById(R.id.button_idle_time_up);
		resetToggle = (ToggleButton) findViewById(R.id.toggle_button_reset_idle);
		resetToggle.setOnCheckedChangeListener(this);
		
		touchListener = new IdleTimeTouchListener(this);
		downButton.setOnTouchListener(touchListener);
		upButton.setOnTouchListener(touchListener);
		
		settings = SettingsHelper.loadSettings(context);
		idleTime = settings.getIdleTime();
		
		// The listener is already attached, so this setChecked(true) calls onCheckedChanged, which
		// ignores the checked state. 900000 equals the 15 * 60 * 1000 reset value.
		if (idleTime != 900000) {
			resetToggle.setChecked(true);
		}
		
		timeText.setText(String.valueOf(idleTime / 60 / 1000));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (listening) {
			if (!isChecked) {
				// Only unchecking acts: 15 * 60 * 1000 = 900000 ms, displayed as "15". The value
				// is saved only when settings was loaded.
				idleTime = 15 * 60 * 1000;
				timeText.setText(String.valueOf(idleTime / 60 / 1000));
				if (settings != null) {
					settings.setIdleTime(idleTime);
					SettingsHelper.saveSettings(getContext(), settings);
				}
				if (getContext() instanceof BaseActivity) {
					((BaseActivity) getContext()).restartSessionTimer();
				}
			}
		}
	}
}
