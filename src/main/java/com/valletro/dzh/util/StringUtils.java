package com.valletro.dzh.util;

import android.content.Context;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Text helpers of the quote screens: splitting replies, reading and formatting numbers and dates.
 */
public final class StringUtils
{
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private StringUtils()
    {
    }

    public static boolean isEmpty(final String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * The pieces of text between delimiters, empty pieces included.
     */
    public static ArrayList<String> split(String text, String delimiter)
    {
        ArrayList<String> pieces = new ArrayList<String>();
        Tokenizer tokens = Splitter.split(text, delimiter);
        while (tokens.hasMoreTokens())
        {
            pieces.add(tokens.nextToken());
        }
        return pieces;
    }

    /**
     * Splits on each delimiter in turn: the result is the flat list of the innermost pieces.
     */
    public static ArrayList<String> splitAll(String text, String[] delimiters)
    {
        ArrayList<String> pieces = new ArrayList<String>();
        pieces.add(text);
        for (String delimiter : delimiters)
        {
            ArrayList<String> next = new ArrayList<String>();
            for (String piece : pieces)
            {
                next.addAll(split(piece, delimiter));
            }
            pieces = next;
        }
        return pieces;
    }

    /** The number in the text, or 0 when it is not a number. */
    public static double toDouble(String text)
    {
        try
        {
            return Double.parseDouble(text.trim().replace(",", ""));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** The whole number in the text, or 0 when it is not one. */
    public static int toInt(String text)
    {
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /** a / b, or 0 when b is 0. */
    public static double divide(double a, double b)
    {
        return b == 0 ? 0 : a / b;
    }

    public static String format(double value, String pattern)
    {
        return new DecimalFormat(pattern).format(value);
    }

    /** The number in the text in the pattern; text that is not a number is returned as it is. */
    public static String format(String text, String pattern)
    {
        try
        {
            return format(Double.parseDouble(text.trim()), pattern);
        }
        catch (Exception e)
        {
            return text;
        }
    }

    /** An amount with K, M or B for thousands, millions and billions. */
    public static String formatAmount(double value, String pattern, Context context)
    {
        double size = Math.abs(value);
        if (size >= 1e9)
        {
            return format(value / 1e9, pattern) + "B";
        }
        if (size >= 1e6)
        {
            return format(value / 1e6, pattern) + "M";
        }
        if (size >= 1e3)
        {
            return format(value / 1e3, pattern) + "K";
        }
        return format(value, pattern);
    }

    /** Whole days from the second date to the first (negative when the first is earlier). */
    public static int daysBetween(Date later, Date earlier)
    {
        TimeZone zone = TimeZone.getDefault();
        long span = (later.getTime() + zone.getOffset(later.getTime()))
                - (earlier.getTime() + zone.getOffset(earlier.getTime()));
        return (int) (span / (24L * 60 * 60 * 1000));
    }

    /** A "yyyy-MM-dd" date, or null when the text is not one. */
    public static Date toDate(String text)
    {
        try
        {
            return new SimpleDateFormat(DATE_PATTERN).parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    public static String formatDate(Date date)
    {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
