/*
 * Stand-in for the GCM client library (com.google.android.gcm), names as the app's obfuscated
 * build calls them: the IntentService that push intents reach. A registration intent (action
 * com.google.android.c2dm.intent.REGISTRATION with a "registration_id" extra) keeps the id (see
 * GCMRegistrar) and goes to a(String) (on registered); every other intent is a message and goes
 * to a(Context, Intent) (on message). No push server is reached.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    // On message.
    protected abstract void a(Context context, Intent intent);

    // On registered.
    protected abstract void a(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            if (id != null && id.length() > 0) {
                GCMRegistrar.setRegistrationId(this, id);
                a(id);
            }
            return;
        }
        a(this, intent);
    }
}
