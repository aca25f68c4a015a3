package com.valletro.dzh.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valletro.quote.AppConfig;
import com.valletro.quote.ViewBounds;
import com.valletro.quote.Windows;
import com.valletro.dzh.util.DensityUtil;

import java.util.ArrayList;

/**
 * Button bar at the bottom of the landscape chart, drawn on a canvas. The buttons have fixed ids,
 * which a tap hands to the host's onIndexSelected: 1 BB, 2 EMA, 3 SMA (overlay), 4 to 6 the three
 * chart types, 7 1Y, 8 6M, 9 3M, 10 1M, 11 1D (period). The selected button of each of the three
 * groups is drawn highlighted. The screen shows and hides the bar and uses focusable as its
 * "shown" flag, so the bar starts not focusable.
 */
public class BottomCtrl extends View implements ControlView {

    /** Area of the bar relative to its own top left corner. */
    public ViewBounds bounds;

    /** Height of the bar in pixels. */
    public int ctrlHeight;

    private static final int BAR_COLOR = 0xE0202020;

    private static final int BUTTON_COLOR = 0xFF505050;

    private static final int SELECTED_COLOR = 0xFF2F6FB0;

    private static final int PRESSED_COLOR = 0xFF7F9FC0;

    private static final int BUTTONS = 11;

    private static final class Item {
        int id;
        Bitmap icon;
        Bitmap iconPressed;
        String label;
        int width;
        int height;
        final Rect rect = new Rect();
    }

    private Windows host;

    private final ArrayList<Item> buttons = new ArrayList<Item>();

    /** Selected button id of each group (overlay, chart type, period), 0 for none. */
    private final int[] selectedIds = new int[3];

    private int pressedId;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Paint of the bitmaps, kept apart so that colours set on paint do not fade them. */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BottomCtrl(Windows host) {
        super(host);
        this.host = host;
        setFocusable(false);
        ctrlHeight = DensityUtil.dpToPx(40);
        bounds = new ViewBounds(0, 0, getResources().getDisplayMetrics().widthPixels, ctrlHeight);
    }

    public void addBbButton(int width, int height, String label) {
        add(1, null, null, label, width, height);
    }

    public void addEmaButton(int width, int height, String label) {
        add(2, null, null, label, width, height);
    }

    public void addSmaButton(int width, int height, String label) {
        add(3, null, null, label, width, height);
    }

    public void addFirstTypeButton(Bitmap icon, Bitmap iconPressed, int width, int height) {
        add(4, icon, iconPressed, null, width, height);
    }

    public void addSecondTypeButton(Bitmap icon, Bitmap iconPressed, int width, int height) {
        add(5, icon, iconPressed, null, width, height);
    }

    public void addThirdTypeButton(Bitmap icon, Bitmap iconPressed, int width, int height) {
        add(6, icon, iconPressed, null, width, height);
    }

    public void addOneYearButton(int width, int height, String label) {
        add(7, null, null, label, width, height);
    }

    public void addSixMonthButton(int width, int height, String label) {
        add(8, null, null, label, width, height);
    }

    public void addThreeMonthButton(int width, int height, String label) {
        add(9, null, null, label, width, height);
    }

    public void addOneMonthButton(int width, int height, String label) {
        add(10, null, null, label, width, height);
    }

    public void addOneDayButton(int width, int height, String label) {
        add(11, null, null, label, width, height);
    }

    /**
     * Highlights the button as the selected one of its group.
     */
    public void selectButton(int id) {
        selectedIds[group(id)] = id;
        postInvalidate();
    }

    /**
     * The screen passes tap points in another frame than its down points, so a tap fires the
     * button that the preceding onTouchDown pressed.
     */
    @Override
    public void onTap(int x, int y) {
        onTouchUp();
    }

    /**
     * Presses the button at the point, given relative to the bar's top left corner.
     */
    @Override
    public void onTouchDown(int x, int y) {
        pressedId = 0;
        layoutButtons(getWidth());
        for (Item button : buttons) {
            if (button.rect.contains(x, y)) {
                pressedId = button.id;
            }
        }
        invalidate();
    }

    @Override
    public void onTouchUp() {
        int id = pressedId;
        pressedId = 0;
        invalidate();
        if (id != 0 && host != null) {
            selectButton(id);
            host.onIndexSelected(id);
        }
    }

    @Override
    public void release() {
        host = null;
        buttons.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, ctrlHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new ViewBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(BAR_COLOR);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        layoutButtons(getWidth());
        paint.setTextSize(AppConfig.fontSize14);
        for (Item button : buttons) {
            boolean down = button.id == pressedId;
            boolean selected = selectedIds[group(button.id)] == button.id;
            paint.setColor(down ? PRESSED_COLOR : selected ? SELECTED_COLOR : BUTTON_COLOR);
            canvas.drawRect(button.rect, paint);
            Bitmap icon = down && button.iconPressed != null ? button.iconPressed : button.icon;
            if (icon != null) {
                canvas.drawBitmap(icon, null, CtrlDraw.fit(icon, button.rect), bitmapPaint);
            }
            if (button.label != null) {
                paint.setColor(0xFFFFFFFF);
                CtrlDraw.centredText(canvas, button.label, button.rect, paint);
            }
        }
    }

    private static int group(int id) {
        return id <= 3 ? 0 : id <= 6 ? 1 : 2;
    }

    /**
     * A size of 0 or less takes the default: an equal share of the bar width, and 32 dp high.
     */
    private void add(int id, Bitmap icon, Bitmap iconPressed, String label, int width, int height) {
        Item button = new Item();
        button.id = id;
        button.icon = icon;
        button.iconPressed = iconPressed;
        button.label = label;
        button.width = width;
        button.height = height > 0 ? height : DensityUtil.dpToPx(32);
        buttons.add(button);
        ctrlHeight = Math.max(ctrlHeight, button.height + 2 * DensityUtil.textMargin);
        bounds = new ViewBounds(0, 0, bounds.width, ctrlHeight);
        requestLayout();
    }

    /**
     * Lays the buttons out left to right in the order they were added, with a small gap, shrunk
     * evenly if they do not fit the width.
     */
    private void layoutButtons(int width) {
        int gap = DensityUtil.textMargin;
        int share = (width - gap * (BUTTONS + 1)) / BUTTONS;
        int total = gap;
        for (Item button : buttons) {
            total += (button.width > 0 ? button.width : share) + gap;
        }
        float scale = total > width ? (float) width / total : 1f;
        float x = gap * scale;
        for (Item button : buttons) {
            int w = Math.round((button.width > 0 ? button.width : share) * scale);
            int top = (ctrlHeight - button.height) / 2;
            button.rect.set(Math.round(x), top, Math.round(x) + w, top + button.height);
            x += w + gap * scale;
        }
    }
}
