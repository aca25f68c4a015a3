package com.valletro.android.view;

/**
 * IdleTimeDownRunnable takes a minute off the idle time of an IdleSettingView and repeats while
 * the down button is held.
 */
final class IdleTimeDownRunnable implements Runnable {

	/**
	 * The shortest idle time, 1 minute.
	 */
	private static final int MIN_IDLE_TIME = 60 * 1000;

	private final IdleSettingView view;

	IdleTimeDownRunnable(IdleSettingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.idleTime - 60 * 1000 >= MIN_IDLE_TIME) {
			view.idleTime -= 60 * 1000;
			view.timeText.setText(String.valueOf(view.idleTime / 60 / 1000));
		}
		if (view.touching) {
			view.handler.postDelayed(this, IdleTimeTouchListener.REPEAT_DELAY);
		}
	}
}
