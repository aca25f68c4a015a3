/*
 * Runs on the looper of the thread that created it. Message 3 refreshes the indices quotes from
 * the application's exchange map, using the user's language and up/down colour. Message 4 forces a
 * logout, and any other code falls through to the base Handler.
 */
package com.valletro.dzh;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final BaseActivity activity;

    MessageHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 3: {
                // Only one bar is updated; indicesBar is used when both are set.
                if(this.activity.indicesBar != null) {
                    MWinner winner = (MWinner)this.activity.getApplication();
                    this.activity.indicesBar.updateQuotes(winner.getExchangeMap(), this.activity.settings.getLanguage(), this.activity.settings.getUpDownColor());
                    return;
                }

                if(this.activity.indicesBarPlus != null) {
                    MWinner winner = (MWinner)this.activity.getApplication();
                    this.activity.indicesBarPlus.updateQuotes(winner.getExchangeMap(), this.activity.settings.getLanguage(), this.activity.settings.getUpDownColor());
                    return;
                }

                return;
            }
            case 4: {
                this.activity.forceLogout();
                return;
            }
        }

        super.handleMessage(msg);
    }
}
