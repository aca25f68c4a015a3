package com.valletro.dzh.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.valletro.quote.AppConfig;

/**
 * Sizes and images scaled to the screen: the quote screens are laid out for a 320 x 430 design,
 * scaled by AppConfig.scaleX/scaleY, and dp values by the display density.
 */
public final class DensityUtil
{
    /** Gap in pixels between a table cell's edge and its text. */
    public static int textMargin = 4;

    /** Paint for measuring and drawing table text. */
    public static final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private DensityUtil()
    {
    }

    public static Bitmap loadBitmap(Resources res, int id)
    {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * Loads an image resource scaled by the given factors (at least one pixel each way).
     */
    public static Bitmap loadBitmap(Resources res, int id, float scaleW, float scaleH)
    {
        Bitmap source = BitmapFactory.decodeResource(res, id);
        int width = Math.max(1, Math.round(source.getWidth() * scaleW));
        int height = Math.max(1, Math.round(source.getHeight() * scaleH));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Loads an image resource scaled to the given size (at least one pixel each way).
     */
    public static Bitmap getScaledBitmap(Resources res, int id, int width, int height)
    {
        Bitmap source = BitmapFactory.decodeResource(res, id);
        return Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), true);
    }

    public static int scaleWidth(int designPixels)
    {
        return Math.round(designPixels * AppConfig.scaleX);
    }

    public static int scaleHeight(int designPixels)
    {
        return Math.round(designPixels * AppConfig.scaleY);
    }

    public static int dpToPx(int dp)
    {
        return Math.round(dp * AppConfig.density);
    }

    /** Green for a rise, red for a fall, black for no change. */
    public static int changeColor(double change)
    {
        if (change > 0)
        {
            return 0xFF008000;
        }
        if (change < 0)
        {
            return 0xFFFF0000;
        }
        return 0xFF000000;
    }

    /** Green for "in the money", red for "out of the money", else black. */
    public static int colorForText(String text, String outOfMoney, String inMoney)
    {
        if (text != null && text.equals(inMoney))
        {
            return 0xFF008000;
        }
        if (text != null && text.equals(outOfMoney))
        {
            return 0xFFFF0000;
        }
        return 0xFF000000;
    }
}
