package com.valletro.dzh.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store of the boot (URL table, its version, network choice), kept in
 * SharedPreferences. put* writes are committed by close(); the object can be used again after
 * close().
 */
public class Storage
{
    private static final String PREFS_NAME = "valletro_storage";

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public Storage(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored int, 0 when absent. */
    public int getInt(String key)
    {
        return prefs.getInt(key, 0);
    }

    /** The stored string, null when absent. */
    public String getString(String key)
    {
        return prefs.getString(key, null);
    }

    public void putInt(String key, int value)
    {
        edit().putInt(key, value);
    }

    public void putString(String key, String value)
    {
        edit().putString(key, value);
    }

    public void close()
    {
        if (editor != null)
        {
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit()
    {
        if (editor == null)
        {
            editor = prefs.edit();
        }
        return editor;
    }
}
