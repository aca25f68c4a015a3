package com.valletro.dzh.util;

/**
 * Text sizes in pixels, worked out from the screen size at start-up.
 */
public final class PostfixSize
{
    public static int titleSize;

    public static int textSize;

    private PostfixSize()
    {
    }
}
