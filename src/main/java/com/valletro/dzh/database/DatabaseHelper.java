package com.valletro.dzh.database;

import android.content.Context;

/**
 * The settings store of the app's earlier version, read once by the enterprise login's migration
 * to version 2 (ConfigLoadTask): the constructor loads the selected index and the primary and
 * secondary stock codes into the static fields, and close() releases the store. This version keeps
 * those settings in SharedPreferences (SettingsHelper) and carries no earlier store, so there is
 * nothing to carry over: selectedIndex stays -1 ("none") and both code lists stay empty.
 */
public class DatabaseHelper {

    /** The earlier version's selected index; -1 when it had none. */
    public static int selectedIndex = -1;

    /** The earlier version's primary and secondary stock codes, newest last. */
    public static String[] primaryCodes = new String[0];

    public static String[] secondaryCodes = new String[0];

    public DatabaseHelper(Context context) {
    }

    public void close() {
    }
}
