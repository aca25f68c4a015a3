/*
 * Closes the indices bar demo screen and hands result code 5000 back to the activity that started
 * it for a result.
 */
package com.valletro.dzh;

final class IndicesBarCloseRunnable implements Runnable {
    final IndicesBarDemoActivity activity;

    IndicesBarCloseRunnable(IndicesBarDemoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.setResult(5000);
        this.activity.finish();
    }
}
