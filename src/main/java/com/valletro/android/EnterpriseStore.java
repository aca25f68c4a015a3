/*
 * Persists the enterprise login in a private SQLite database and three trading settings in the
 * private SharedPreferences file "MWinnerE". loadUser creates the user table on first use and
 * reads its single row into a LoginInfo. saveUser inserts or overwrites that row with the
 * PBE-encrypted user ID and an empty password. saveUser queries the table without creating it, so
 * loadUser must have run on the device first, or that query fails with an SQLiteException.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EnterpriseStore
{
    private static final String USER_TABLE_NAME = "enterprise_user";

    private static final String DATABASE_NAME = "Enterprise";

    // Key used to encrypt the stored user ID
    private static final String USER_ID_KEY = "USER_ID_KEY_PLACEHOLDER";

    /**
     * isEncrypted must match how the row was written, and rows written by saveUser are always
     * encrypted. With no row, the returned LoginInfo keeps the defaults its constructor sets.
     */
    public static com.valletro.android.model.LoginInfo loadUser(final Context context, final boolean isEncrypted)
    {
        SQLiteDatabase enterpriseDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        
        // The sqlite_master lookup lets the create statement run only when the table is absent,
        // because creating a table that already exists would fail.
        Cursor cursor = enterpriseDatabase.rawQuery("select name from sqlite_master where type = 'table' AND name = '" + USER_TABLE_NAME + "'", null);
        
        if(cursor.getCount() == 0)
            enterpriseDatabase.execSQL("create table " + USER_TABLE_NAME + " (user_id text, password text, remember int)");
        
        cursor.close();
        
        com.valletro.android.model.LoginInfo loginInfo = new com.valletro.android.model.LoginInfo();
        
        cursor = enterpriseDatabase.rawQuery("select * from " + USER_TABLE_NAME, null);
        
        // Only the first row is read; saveUser keeps the table at one row by inserting only when
        // it is empty.
        if(cursor.moveToNext())
        {
            if(isEncrypted)
                loginInfo.setUserId(AppUtils.decryptWithPbe(cursor.getString(cursor.getColumnIndex("user_id")), USER_ID_KEY));
            else
                loginInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            
            // saveUser always writes an empty password, so after a save this reads back as an
            // empty string.
            loginInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            // remember is stored as 1 or 0, and any other value reads as false.
            loginInfo.setRememberMe(cursor.getInt(cursor.getColumnIndex("remember")) == 1);
        }
        
        cursor.close();
        enterpriseDatabase.close();
        
        return loginInfo;
    }
    
    public static void saveUser(final Context context, final com.valletro.android.model.LoginInfo loginInfo)
    {
        SQLiteDatabase enterpriseDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        
        Cursor cursor = enterpriseDatabase.rawQuery("select * from " + USER_TABLE_NAME, null);
        
        // The update has no WHERE clause and rewrites every row. Because the insert happens only
        // on an empty table, the table holds one row.
        if(cursor.getCount() == 0)
            enterpriseDatabase.execSQL("insert into " + USER_TABLE_NAME + " values (?, '', ?)", new Object[] { AppUtils.encryptWithPbe(loginInfo.getUserId(), USER_ID_KEY), (loginInfo.isRemembered() ? 1 : 0) });
        else
            enterpriseDatabase.execSQL("update " + USER_TABLE_NAME + " set user_id = ?, password = '', remember = ?", new Object[] { AppUtils.encryptWithPbe(loginInfo.getUserId(), USER_ID_KEY), (loginInfo.isRemembered() ? 1 : 0) });
        
        cursor.close();
        enterpriseDatabase.close();
    }
    
    public static void saveTradingMarket(final Context context, final com.valletro.android.model.TradingSettings tradingSettings)
    {
        // Each of the three savers opens the same file and writes one key; commit writes
        // synchronously before it returns.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        editor.putString("trading_market", tradingSettings.getMarketCode());
        
        editor.commit();
    }
    
    public static void saveOrderStatusOrderBy(final Context context, final com.valletro.android.model.TradingSettings tradingSettings)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        editor.putInt("order_status_order_by", tradingSettings.getSortType());
        
        editor.commit();
    }
    
    public static void saveOrderStatusShow(final Context context, final com.valletro.android.model.TradingSettings tradingSettings)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        
        editor.putInt("order_status_show", tradingSettings.getFilterType());
        
        editor.commit();
    }
}
