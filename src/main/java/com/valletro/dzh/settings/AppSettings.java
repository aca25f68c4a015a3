package com.valletro.dzh.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valletro.quote.AppConfig;

/**
 * The user's stored settings, kept in SharedPreferences. The constructor loads every field;
 * callers change a static field and then call save(n) with the number of the record that holds
 * it, and close() commits. The object can be used again after close().
 * <p>
 * Records: 0 my stocks (AppConfig.watchList), 1 recent stocks (AppConfig.stockList), 2 data
 * refresh option, 6 remember state, 7 saved credentials, 8 language and launch count.
 */
public class AppSettings
{
    private static final String PREFS_NAME = "valletro_settings";

    /** Language index 0 en, 1 sc, 2 tc; -1 until one is saved. */
    public static int languageId = -1;

    /** Index of the chosen data refresh option (AppConfig.dataRefreshAttributes). */
    public static int dataRefreshIndex;

    /** How many times the first-use tip of the watch list has been removed. */
    public static int launchCount;

    /** 1 remember user name and password, 0 remember nothing, -1 nothing saved yet. */
    public static int rememberState = -1;

    /** Saved user name and password; empty when none. */
    public static String[] savedCredentials = new String[0];

    public static int storedOption;

    public static int storedMode;

    /** Saved codes of my stocks and of the recent stocks, joined with commas. */
    public static String myStockCodes;

    public static String recentStockCodes;

    private final SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    public AppSettings(Context context)
    {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        languageId = prefs.getInt("languageId", -1);
        dataRefreshIndex = prefs.getInt("dataRefreshIndex", 0);
        launchCount = prefs.getInt("launchCount", 0);
        rememberState = prefs.getInt("rememberState", -1);
        if (prefs.contains("savedUser"))
        {
            savedCredentials = new String[] { prefs.getString("savedUser", ""),
                    prefs.getString("savedPassword", "") };
        }
        else
        {
            savedCredentials = new String[0];
        }
        storedOption = prefs.getInt("storedOption", 0);
        storedMode = prefs.getInt("storedMode", 0);
        myStockCodes = prefs.getString("myStocks", null);
        recentStockCodes = prefs.getString("recentStocks", null);
    }

    /**
     * Writes the record that which selects; close() commits it.
     */
    public void save(int which)
    {
        if (editor == null)
        {
            editor = prefs.edit();
        }
        switch (which)
        {
            case 0:
                myStockCodes = TextUtils.join(",", AppConfig.watchList);
                editor.putString("myStocks", myStockCodes);
                break;
            case 1:
                recentStockCodes = TextUtils.join(",", AppConfig.stockList);
                editor.putString("recentStocks", recentStockCodes);
                break;
            case 2:
                editor.putInt("dataRefreshIndex", dataRefreshIndex);
                break;
            case 6:
                editor.putInt("rememberState", rememberState);
                break;
            case 7:
                if (savedCredentials != null && savedCredentials.length >= 2)
                {
                    editor.putString("savedUser", savedCredentials[0]);
                    editor.putString("savedPassword", savedCredentials[1]);
                }
                else
                {
                    editor.remove("savedUser");
                    editor.remove("savedPassword");
                }
                break;
            case 8:
                editor.putInt("languageId", languageId);
                editor.putInt("launchCount", launchCount);
                break;
            default:
                break;
        }
    }

    /**
     * Commits what save() wrote.
     */
    public void close()
    {
        if (editor != null)
        {
            editor.commit();
            editor = null;
        }
    }
}
