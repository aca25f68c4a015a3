/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * digits.
 */
package com.valletro.dzh.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as lower-case hexadecimal.
 */
public final class Hasher
{
    public String hash(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                // Each byte gives its high nibble, then its low one. Masking with 0x0F removes the
                // sign extension, so byte -1 gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must support MD5 and UTF-8, so these failures are rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
