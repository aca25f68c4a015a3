package com.valletro.dzh;

import java.util.Timer;

/**
 * A timer for repeated refreshes of a screen; BaseActivity stops it when the screen pauses.
 */
final class RefreshTimer extends Timer {

    final void stop() {
        cancel();
    }
}
