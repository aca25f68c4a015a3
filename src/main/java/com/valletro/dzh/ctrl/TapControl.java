package com.valletro.dzh.ctrl;

import android.content.Context;
import android.view.View;

import com.valletro.quote.AppConfig;

/**
 * A bar drawn on a canvas whose parts (tabs, buttons) take the screen's forwarded touches: a
 * finger down presses the part under it, a tap or a finger up fires it. Subclasses say which
 * part lies at a point of the bar and what firing a part does.
 */
public abstract class TapControl extends View implements ControlView {

    /** Height of the bar in pixels. */
    public int viewHeight;

    /** The part drawn pressed, or -1. */
    protected int pressed = -1;

    protected TapControl(Context context) {
        super(context);
    }

    /** The part at a point in the bar's own coordinates, or -1. */
    protected abstract int partAt(int x, int y);

    /** The part has been tapped. */
    protected abstract void fire(int part);

    @Override
    public void onTap(int x, int y) {
        int part = hit(x, y);
        pressed = -1;
        invalidate();
        if (part >= 0) {
            fire(part);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        pressed = hit(x, y);
        invalidate();
    }

    @Override
    public void onTouchUp() {
        int part = pressed;
        pressed = -1;
        invalidate();
        if (part >= 0) {
            fire(part);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? AppConfig.fullScreenWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, barHeight());
    }

    /** The height the bar measures at: viewHeight. */
    protected int barHeight() {
        return viewHeight;
    }

    /** The part at a point in the screen's touch coordinates, or -1. */
    private int hit(int x, int y) {
        int[] offset = ContentOffset.of(this);
        return offset == null ? -1 : partAt(x - offset[0], y - offset[1]);
    }
}
