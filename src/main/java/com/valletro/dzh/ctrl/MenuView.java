package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valletro.quote.AppConfig;

/**
 * Footer tab bar of the quote screens, drawn on a canvas: five tabs (0 BS home, 1 quote pages,
 * 2 active stocks, 3 indices, 4 settings) with the images AppConfig.tabImages, and
 * AppConfig.tabDownImages for the selected or pressed tab. What a tab opens is up to the
 * TabListener that the screen's view builder sets.
 */
public class MenuView extends TapControl {

    /**
     * Told when a tab has been tapped.
     */
    public interface TabListener {

        void onTabTapped(int index);
    }

    private static final int TABS = 5;

    private static final int NONE = -1;

    private final int dividerWidth;

    private final int dividerColor;

    private TabListener tabListener;

    private int selected = NONE;

    private final Paint paint = new Paint();

    /** Paint of the bitmaps, kept apart so that colours set on paint do not fade them. */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param dividerWidth width in pixels of the line drawn between two tabs (0 for none)
     * @param dividerColor colour of that line
     */
    public MenuView(Context context, int dividerWidth, int dividerColor) {
        super(context);
        this.dividerWidth = dividerWidth;
        this.dividerColor = dividerColor;
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }

    /**
     * Draws tab index (0 to 4) as selected.
     */
    public void setSelectedItem(int index) {
        selected = index;
        postInvalidate();
    }

    /**
     * Redraws the bar.
     */
    public void refresh() {
        postInvalidate();
    }

    @Override
    public void release() {
        tabListener = null;
    }

    @Override
    protected int barHeight() {
        return AppConfig.mainMenuBgImg.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawBitmap(AppConfig.mainMenuBgImg, null, new Rect(0, 0, width, height), bitmapPaint);
        for (int i = 0; i < TABS; i++) {
            Bitmap[] images = (i == selected || i == pressed) ? AppConfig.tabDownImages : AppConfig.tabImages;
            canvas.drawBitmap(images[i], null, CtrlDraw.fit(images[i], tabRect(i, width, height)), bitmapPaint);
            if (i > 0 && dividerWidth > 0) {
                paint.setColor(dividerColor);
                int x = i * width / TABS;
                canvas.drawRect(x - dividerWidth / 2, 0, x - dividerWidth / 2 + dividerWidth, height, paint);
            }
        }
    }

    private static Rect tabRect(int index, int width, int height) {
        return new Rect(index * width / TABS, 0, (index + 1) * width / TABS, height);
    }

    @Override
    protected int partAt(int x, int y) {
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
            return NONE;
        }
        return x * TABS / getWidth();
    }

    @Override
    protected void fire(int tab) {
        selected = tab;
        invalidate();
        if (tabListener != null) {
            tabListener.onTabTapped(tab);
        }
    }
}
