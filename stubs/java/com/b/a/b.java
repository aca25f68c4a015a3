/*
 * Stand-in for the Facebook Android SDK as the app's obfuscated build names it (com.b.a): the
 * Facebook session. The service cannot be reached, so the session is never valid and every
 * sign-in or share dialog ends at once as cancelled (the listener's a()). The token and expiry
 * set on it are kept and given back.
 */
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class b {

    private String accessToken;
    private long accessExpires;

    public b(String appId) {
    }

    // Is the session valid (signed in)?
    public boolean a() {
        return false;
    }

    // Access token.
    public String b() {
        return accessToken;
    }

    // Access expiry, in milliseconds since the epoch.
    public long c() {
        return accessExpires;
    }

    public void a(String token) {
        accessToken = token;
    }

    public void a(long expires) {
        accessExpires = expires;
    }

    // Sign in.
    public void a(Activity activity, d listener) {
        if (listener != null) {
            listener.a();
        }
    }

    // Open a dialog such as "stream.publish" with its parameters.
    public void a(Context context, String action, Bundle parameters, d listener) {
        if (listener != null) {
            listener.a();
        }
    }

    // The result of the sign-in activity; no sign-in activity is ever started.
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
