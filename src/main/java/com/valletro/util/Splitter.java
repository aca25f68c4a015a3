/*
 * Hands out a Tokenizer that cuts the text at the whole delimiter string.
 */
package com.valletro.util;

public final class Splitter {

    private Splitter() {
    }

    public static Tokenizer split(final String text, final String delimiter) {
        return new Tokenizer(text, delimiter);
    }
}
