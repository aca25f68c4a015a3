package com.valletro.dzh.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(final String text) {
        return text == null || text.length() == 0;
    }
}
