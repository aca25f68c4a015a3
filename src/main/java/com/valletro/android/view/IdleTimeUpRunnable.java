package com.valletro.android.view;

/**
 * IdleTimeUpRunnable adds a minute to the idle time of an IdleSettingView and repeats while the
 * up button is held.
 */
final class IdleTimeUpRunnable implements Runnable {

	/**
	 * The longest idle time, 60 minutes.
	 */
	private static final int MAX_IDLE_TIME = 60 * 60 * 1000;

	private final IdleSettingView view;

	IdleTimeUpRunnable(IdleSettingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.idleTime + 60 * 1000 <= MAX_IDLE_TIME) {
			view.idleTime += 60 * 1000;
			view.timeText.setText(String.valueOf(view.idleTime / 60 / 1000));
		}
		if (view.touching) {
			view.handler.postDelayed(this, IdleTimeTouchListener.REPEAT_DELAY);
		}
	}
}
