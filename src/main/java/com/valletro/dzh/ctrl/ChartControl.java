package com.valletro.dzh.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.valletro.quote.AppConfig;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.view.StockActiveTableView;
import com.valletro.dzh.view.StockNewsListView;

/**
 * Bar of image tabs, drawn on a canvas: the six ranking types of StockActiveTableView
 * (AppConfig.top20Images) or, after setTabImages, the news categories of StockNewsListView. Up to
 * six tabs share one row; more are split over two rows. A tap selects a tab and tells the host
 * screen (setTypeIndex or selectCategory).
 */
public class ChartControl extends TapControl {

    private static final int MAX_ONE_ROW = 6;

    private Bitmap[] images;

    private Bitmap[] selectedImages;

    private int selected = 0;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * @param top where the screen places the bar, in its touch coordinates; touches are matched
     *            against the position the bar is laid out at
     */
    public ChartControl(Context context, int top) {
        super(context);
        setTabImages(AppConfig.top20Images, AppConfig.top20SelectImages);
    }

    /**
     * The tab images, left to right, and the images of the selected (or pressed) tab.
     */
    public void setTabImages(Bitmap[] images, Bitmap[] selectedImages) {
        this.images = images;
        this.selectedImages = selectedImages;
        viewHeight = rows() * cellHeight(AppConfig.fullScreenWidth);
        requestLayout();
        postInvalidate();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        postInvalidate();
    }

    @Override
    public void release() {
        images = null;
        selectedImages = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.length; i++) {
            Bitmap image = (i == selected || i == pressed) && selectedImages != null ? selectedImages[i] : images[i];
            canvas.drawBitmap(image, null, cellRect(i), paint);
        }
    }

    private int rows() {
        if (images == null || images.length == 0) {
            return 1;
        }
        return images.length <= MAX_ONE_ROW ? 1 : 2;
    }

    private int perRow() {
        return (images.length + rows() - 1) / rows();
    }

    /** Height of a tab: the image height scaled with the image to the tab width. */
    private int cellHeight(int width) {
        if (images == null || images.length == 0) {
            return DensityUtil.scaleHeight(30);
        }
        int cellWidth = width / perRow();
        return images[0].getHeight() * cellWidth / images[0].getWidth();
    }

    private Rect cellRect(int index) {
        int perRow = perRow();
        int height = getHeight() / rows();
        int column = index % perRow;
        int row = index / perRow;
        return new Rect(column * getWidth() / perRow, row * height, (column + 1) * getWidth() / perRow,
                (row + 1) * height);
    }

    @Override
    protected int partAt(int x, int y) {
        if (images == null) {
            return -1;
        }
        for (int i = 0; i < images.length; i++) {
            if (cellRect(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void fire(int tab) {
        setSelectedIndex(tab);
        Context host = getContext();
        if (host instanceof StockNewsListView) {
            ((StockNewsListView) host).selectCategory(tab);
        } else if (host instanceof StockActiveTableView) {
            ((StockActiveTableView) host).setTypeIndex(tab);
        }
    }
}
