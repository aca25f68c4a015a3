package com.valletro.dzh.ctrl;

/**
 * Touch contract of the canvas-drawn controls (title bar, footer menu, tab bars, tables). The
 * screens forward their touches with x from the left edge and y from the top of the activity's
 * content area (event y minus AppConfig.statusBarHeight).
 */
public interface ControlView {

    /**
     * A finished tap at the point: fires the item under it.
     */
    void onTap(int x, int y);

    /**
     * Finger down: the item under the point is drawn pressed.
     */
    void onTouchDown(int x, int y);

    /**
     * Finger up: the pressed item is drawn normal again. An item still pressed here was not fired
     * by a tap (screens that forward only down and up), so it fires now.
     */
    void onTouchUp();

    /**
     * Drops what the control holds. The screen does not use the control afterwards.
     */
    void release();
}
