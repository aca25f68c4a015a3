package com.valletro.dzh.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class HttpClientConfig
{
    /** Set while the member login request is on its way. */
    public static boolean isLoginRequest = false;

    private HttpClientConfig()
    {
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(text, charset);
    }
}
