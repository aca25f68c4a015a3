package com.valletro.quote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Opens the quote screens and keeps the screens that attached themselves, so that clear() can
 * close them all.
 */
public final class Navigator {

	/** The page in front, as the page itself last set it. */
	public static Activity current;

	private static final ArrayList<Activity> attached = new ArrayList<Activity>();

	private Navigator() {
	}

	/**
	 * Starts the screen with the extras; finishCurrent closes the calling screen.
	 */
	public static void open(Activity from, Class<?> target, Bundle extras, boolean finishCurrent) {
		Intent intent = new Intent(from, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
		if (finishCurrent) {
			from.finish();
		}
	}

	public static void open(Activity from, Intent intent) {
		from.startActivity(intent);
	}

	/**
	 * Starts the screen named by its package and class name, and closes the calling screen.
	 */
	public static void open(Activity from, String packageName, String className, Bundle extras) {
		Intent intent = new Intent();
		intent.setClassName(from, packageName + "." + className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
		from.finish();
	}

	public static void attach(Activity activity) {
		if (!attached.contains(activity)) {
			attached.add(activity);
		}
	}

	public static void remove(Activity activity) {
		attached.remove(activity);
	}

	/** Closes every attached screen. */
	public static void clear() {
		for (Activity activity : new ArrayList<Activity>(attached)) {
			activity.finish();
		}
		attached.clear();
		current = null;
	}
}
