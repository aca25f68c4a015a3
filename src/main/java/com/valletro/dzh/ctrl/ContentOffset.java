package com.valletro.dzh.ctrl;

import android.view.View;

/**
 * Where a control lies in the activity's content area, the frame in which the screens pass touch
 * points (see ControlView).
 */
final class ContentOffset {

    private ContentOffset() {
    }

    /**
     * Left and top of the view relative to the given content area, or null while either is not
     * attached to a window (not laid out yet).
     */
    static int[] of(View view, View content) {
        if (content == null || view.getWindowToken() == null || content.getWindowToken() == null) {
            return null;
        }
        int[] viewPos = new int[2];
        int[] contentPos = new int[2];
        view.getLocationInWindow(viewPos);
        content.getLocationInWindow(contentPos);
        return new int[] { viewPos[0] - contentPos[0], viewPos[1] - contentPos[1] };
    }

    /**
     * Left and top of the view relative to the content area of its own window, or null while it is
     * not laid out.
     */
    static int[] of(View view) {
        return of(view, view.getRootView().findViewById(android.R.id.content));
    }
}
