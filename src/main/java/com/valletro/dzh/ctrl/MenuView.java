package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valletro.quote.AppConfig;

/**
 * Footer tab bar of the quote screens, drawn on a canvas: five tabs (0 BS home, 1 quote pages,
 * 2 active stocks, 3 indices, 4 settings) with the images AppConfig.tabImages, and
 * AppConfig.tabDownImages for the selected or pressed tab. What a tab opens is up to the
 * TabListener that the screen's view builder sets.
 */
public class MenuView extends View implements ControlView {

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

    private int pressed = NONE;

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
    public void onTap(int x, int y) {
        int tab = tabAt(x, y);
        pressed = NONE;
        invalidate();
        if (tab != NONE) {
            fire(tab);
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        pressed = tabAt(x, y);
        invalidate();
    }

    @Override
    public void onTouchUp() {
        int tab = pressed;
        pressed = NONE;
        invalidate();
        if (tab != NONE) {
            fire(tab);
        }
    }

    @Override
    public void release() {
        tabListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? AppConfig.fullScreenWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, AppConfig.mainMenuBgImg.getHeight());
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

    private int tabAt(int x, int y) {
        int[] offset = ContentOffset.of(this);
        if (offset == null) {
            return NONE;
        }
        int lx = x - offset[0];
        int ly = y - offset[1];
        if (lx < 0 || lx >= getWidth() || ly < 0 || ly >= getHeight()) {
            return NONE;
        }
        return lx * TABS / getWidth();
    }

    private void fire(int tab) {
        selected = tab;
        invalidate();
        if (tabListener != null) {
            tabListener.onTabTapped(tab);
        }
    }
}
