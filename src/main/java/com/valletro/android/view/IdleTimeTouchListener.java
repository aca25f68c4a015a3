package com.valletro.android.view;

import android.view.MotionEvent;
import android.view.View;

import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.dzh.BaseActivity;

/**
 * IdleTimeTouchListener runs the up or down runnable of an IdleSettingView while its button is
 * held. On release the new idle time is saved, the reset toggle is checked unless the time is the
 * default 15 minutes, and the idle timer restarts.
 */
final class IdleTimeTouchListener implements View.OnTouchListener {

	/**
	 * Milliseconds between two steps while a button is held.
	 */
	static final int REPEAT_DELAY = 200;

	private final IdleSettingView view;

	IdleTimeTouchListener(IdleSettingView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Runnable step = v.getId() == R.id.button_idle_time_up ? view.upRunnable : view.downRunnable;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.touching = true;
			view.handler.post(step);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			view.touching = false;
			view.handler.removeCallbacks(view.upRunnable);
			view.handler.removeCallbacks(view.downRunnable);
			if (view.settings != null) {
				view.settings.setIdleTime(view.idleTime);
				SettingsHelper.saveSettings(view.getContext(), view.settings);
			}
			// The toggle is set without its reset taking place.
			view.listening = false;
			view.resetToggle.setChecked(view.idleTime != 900000);
			view.listening = true;
			if (view.getContext() instanceof BaseActivity) {
				((BaseActivity) view.getContext()).restartSessionTimer();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
