package com.valletro.dzh.net;

/**
 * Told, on the UI thread, of the reply to each request a RequestSender sends.
 */
public interface ResponseListener
{
    public void onResponse(HttpResponse response);

    public void onError(Exception exception);
}
