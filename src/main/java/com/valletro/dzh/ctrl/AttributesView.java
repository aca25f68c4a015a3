package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valletro.quote.AppConfig;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.view.StockActiveTableView;
import com.valletro.dzh.view.StockIndexTableView;

/**
 * Row of text tabs above a table, drawn on a canvas: the markets of StockActiveTableView or the
 * index groups of StockIndexTableView. A tap selects a tab and tells the host screen
 * (setCategoryIndex or selectIndex).
 */
public class AttributesView extends TapControl {

    private static final int BAR_COLOR = 0xFFE4E4E4;

    private static final int SELECTED_COLOR = 0xFF1F4E8C;

    private static final int PRESSED_COLOR = 0xFFB8C8DC;

    private static final int LINE_COLOR = 0xFFB0B0B0;

    private String[] items;

    private int selected = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param top where the screen places the row, in its touch coordinates; touches are matched
     *            against the position the row is laid out at
     */
    public AttributesView(Context context, int top) {
        super(context);
        this.viewHeight = DensityUtil.scaleHeight(28);
    }

    /**
     * The tab labels, left to right.
     */
    public void setItems(String[] items) {
        this.items = items;
        postInvalidate();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        postInvalidate();
    }

    @Override
    public void release() {
        items = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(BAR_COLOR);
        canvas.drawRect(0, 0, width, height, paint);
        if (items == null) {
            return;
        }
        paint.setTextSize(AppConfig.fontSize16);
        for (int i = 0; i < items.length; i++) {
            Rect box = new Rect(i * width / items.length, 0, (i + 1) * width / items.length, height);
            int textColor = 0xFF000000;
            if (i == selected) {
                paint.setColor(SELECTED_COLOR);
                canvas.drawRect(box, paint);
                textColor = 0xFFFFFFFF;
            } else if (i == pressed) {
                paint.setColor(PRESSED_COLOR);
                canvas.drawRect(box, paint);
            }
            if (i > 0) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(box.left, 0, box.left, height, paint);
            }
            paint.setColor(textColor);
            CtrlDraw.centredText(canvas, items[i], box, paint);
        }
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, height - 1, width, height - 1, paint);
    }

    @Override
    protected int partAt(int x, int y) {
        if (items == null || items.length == 0 || x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
            return -1;
        }
        return x * items.length / getWidth();
    }

    @Override
    protected void fire(int tab) {
        setSelectedIndex(tab);
        Context host = getContext();
        if (host instanceof StockActiveTableView) {
            ((StockActiveTableView) host).setCategoryIndex(tab);
        } else if (host instanceof StockIndexTableView) {
            ((StockIndexTableView) host).selectIndex(tab);
        }
    }
}
