package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valletro.quote.AppConfig;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.view.StockNewsListView;

/**
 * Page bar of the news list, drawn on a canvas: the category title in the middle, first-page and
 * previous-page arrows at the left, next-page and last-page arrows at the right. A tap on an arrow
 * calls StockNewsListView.goToPage with 0 (first), 1 (previous), 2 (last) or 3 (next).
 */
public class MiddlePanelControl extends TapControl {

    private static final int FIRST = 0;

    private static final int PREVIOUS = 1;

    private static final int LAST = 2;

    private static final int NEXT = 3;

    private static final int BAR_COLOR = 0xFFEEEEEE;

    private static final int PRESSED_COLOR = 0xFFB8C8DC;

    private String title;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Paint of the bitmaps, kept apart so that colours set on paint do not fade them. */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param top where the screen places the bar, in its touch coordinates; touches are matched
     *            against the position the bar is laid out at
     */
    public MiddlePanelControl(Context context, int top) {
        super(context);
        viewHeight = DensityUtil.scaleHeight(30);
    }

    public void setTitle(String title) {
        this.title = title;
        postInvalidate();
    }

    @Override
    public void release() {
        title = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(BAR_COLOR);
        canvas.drawRect(0, 0, width, height, paint);
        drawButton(canvas, FIRST, AppConfig.arrowFirstLeftImg);
        drawButton(canvas, PREVIOUS, AppConfig.arrowLeftImg);
        drawButton(canvas, NEXT, AppConfig.arrowRightImg);
        drawButton(canvas, LAST, AppConfig.arrowLastRightImg);
        if (title != null) {
            Rect box = new Rect(2 * height, 0, width - 2 * height, height);
            paint.setTextSize(AppConfig.fontSize16);
            paint.setColor(0xFF000000);
            canvas.save();
            canvas.clipRect(box);
            CtrlDraw.centredText(canvas, title, box, paint);
            canvas.restore();
        }
    }

    private void drawButton(Canvas canvas, int button, Bitmap arrow) {
        Rect box = buttonRect(button);
        if (button == pressed) {
            paint.setColor(PRESSED_COLOR);
            canvas.drawRect(box, paint);
        }
        int inset = DensityUtil.textMargin;
        canvas.drawBitmap(arrow, null, CtrlDraw.fit(arrow,
                new Rect(box.left + inset, box.top + inset, box.right - inset, box.bottom - inset)), bitmapPaint);
    }

    /** Square buttons, as high as the bar: first, previous ... next, last. */
    private Rect buttonRect(int button) {
        int size = getHeight();
        int left;
        switch (button) {
        case FIRST:
            left = 0;
            break;
        case PREVIOUS:
            left = size;
            break;
        case NEXT:
            left = getWidth() - 2 * size;
            break;
        default:
            left = getWidth() - size;
            break;
        }
        return new Rect(left, 0, left + size, size);
    }

    @Override
    protected int partAt(int x, int y) {
        for (int button = FIRST; button <= NEXT; button++) {
            if (buttonRect(button).contains(x, y)) {
                return button;
            }
        }
        return -1;
    }

    @Override
    protected void fire(int button) {
        if (getContext() instanceof StockNewsListView) {
            ((StockNewsListView) getContext()).goToPage(button);
        }
    }
}
