package com.valletro.util;

/**
 * Walks the tokens of a string cut at a whole-string delimiter. Adjacent delimiters give an empty
 * token between them; an empty string, or a delimiter at the very end, gives no last token.
 */
public final class Tokenizer {

    private final String text;
    private final String delimiter;
    private int position;

    Tokenizer(final String text, final String delimiter) {
        this.text = text == null ? "" : text;
        this.delimiter = delimiter;
        this.position = 0;
    }

    public boolean hasMoreTokens() {
        return position < text.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new java.util.NoSuchElementException();
        }
        int end = text.indexOf(delimiter, position);
        if (end == -1) {
            end = text.length();
        }
        String token = text.substring(position, end);
        position = end + delimiter.length();
        return token;
    }

    public int nextInt() {
        return Integer.parseInt(nextToken());
    }

    public long nextLong() {
        return Long.parseLong(nextToken());
    }

    public int countTokens() {
        int count = 0;
        int at = position;
        while (at < text.length()) {
            int end = text.indexOf(delimiter, at);
            at = end == -1 ? text.length() : end + delimiter.length();
            count++;
        }
        return count;
    }
}
