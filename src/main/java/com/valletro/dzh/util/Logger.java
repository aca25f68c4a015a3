/*
 * Writes debug messages to the Android log under one tag, either alone or as "name: value" pairs.
 */
package com.valletro.dzh.util;

import android.util.Log;

/**
 * Debug log of the quote screens.
 */
public final class Logger
{
    private static final String TAG = "MWinner";

    private Logger()
    {
    }

    public static void log(String message)
    {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String name, String value)
    {
        Log.d(TAG, name + ": " + value);
    }

    public static void log(String name, int value)
    {
        Log.d(TAG, name + ": " + value);
    }
}
