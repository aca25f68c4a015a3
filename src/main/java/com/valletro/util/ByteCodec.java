package com.valletro.util;

/**
 * Writes bytes as upper-case hexadecimal text and reads them back, so that cipher text can travel
 * in a form body.
 */
public final class ByteCodec {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteCodec() {
    }

    public static String encode(final byte[] data) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return text.toString();
    }

    /**
     * @throws IllegalArgumentException if the text is not whole hexadecimal bytes
     */
    public static byte[] decode(final String text) {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hexadecimal: " + text);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
