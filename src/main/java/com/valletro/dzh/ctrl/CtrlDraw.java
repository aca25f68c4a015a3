package com.valletro.dzh.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Drawing steps shared by the controls of this package.
 */
final class CtrlDraw {

    private CtrlDraw() {
    }

    /**
     * The largest rectangle with the bitmap's proportions that fits in the box, centred in it.
     */
    static Rect fit(Bitmap bitmap, Rect box) {
        float scale = Math.min((float) box.width() / bitmap.getWidth(),
                (float) box.height() / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = box.left + (box.width() - w) / 2;
        int top = box.top + (box.height() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * Draws one line of text centred in the box, in the paint's colour and size.
     */
    static void centredText(Canvas canvas, String text, Rect box, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = box.exactCenterY() - (fm.ascent + fm.descent) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, box.exactCenterX(), baseline, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
