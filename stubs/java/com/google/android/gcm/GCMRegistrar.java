/*
 * Stand-in for the GCM client library (com.google.android.gcm), names as the app's obfuscated
 * build calls them: the registration id, kept in the app's SharedPreferences. It is empty until a
 * registration intent reaches GCMBaseIntentService; no push server is reached.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String id) {
        prefs(context).edit().putString(KEY_REG_ID, id).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
