/*
 * Runs each GET on one worker thread, so requests finish in the order sent, reads the whole body
 * into a byte array, and posts the body or the exception back to the main looper, where the
 * listener is called. A generation counter is read when a request is sent and checked again on the
 * main thread just before the listener runs. This lets cancel() drop replies that are still in
 * flight. close() cancels and then stops the worker.
 */
package com.valletro.dzh.net;

import android.os.Handler;
import android.os.Looper;

import com.valletro.quote.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends GET requests one after another on a worker thread (through the WAP proxy in
 * AppConfig.proxy when one is set) and tells the listener of each reply on the UI thread.
 */
public class RequestSender
{
    /**
     * Used for both connecting and reading, so a stalled server fails the request after 30
     * seconds, and the IOException goes to onError.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final ResponseListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single thread runs requests strictly one at a time, in send order, so replies reach the
     * listener in that order too.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Replies to requests sent before the last cancel are dropped. */
    private volatile int generation = 0;

    public RequestSender(ResponseListener listener)
    {
        this.listener = listener;
    }

    public void send(final HttpRequest request)
    {
        // Read on the caller's thread. If cancel() raises the counter before this reply is
        // delivered, the mismatch in deliver drops it.
        final int sentIn = generation;
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpResponse response = null;
                // Any exception, not only an IOException, is caught and passed to onError, so one
                // bad URL does not end the worker thread.
                Exception error = null;
                try
                {
                    response = new HttpResponse(request.getRequestType(), fetch(request.getUrl()));
                }
                catch (Exception e)
                {
                    error = e;
                }
                deliver(sentIn, response, error);
            }
        });
    }

    private static byte[] fetch(String url) throws IOException
    {
        HttpURLConnection connection;
        // A non-null host in AppConfig.proxy sends the request through an HTTP proxy at that host
        // and AppConfig.port.
        if (AppConfig.proxy != null)
        {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(AppConfig.proxy, AppConfig.port));
            connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        }
        else
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
        }
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try
        {
            // Any status other than 200 becomes an IOException, so onResponse only ever gets the
            // bodies of 200 replies.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read in 4 KB chunks until the stream ends, so a reply of any length is
            // gathered whole.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        }
        finally
        {
            // Runs on success and on failure alike, so every request releases its connection.
            connection.disconnect();
        }
    }

    private void deliver(final int sentIn, final HttpResponse response, final Exception error)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The check runs on the main thread when the post runs, so a reply that was
                // already posted when cancel() was called is dropped too.
                if (sentIn != generation)
                {
                    return;
                }
                if (error != null)
                {
                    listener.onError(error);
                }
                else
                {
                    listener.onResponse(response);
                }
            }
        });
    }

    /** Drops the replies of the requests sent so far. */
    public void cancel()
    {
        // Only the counter changes. Queued requests still run and fetch, but their replies are
        // discarded.
        generation++;
    }

    /** Cancels and stops the worker thread; no request may be sent after this. */
    public void close()
    {
        cancel();
        // shutdownNow interrupts the running request and discards queued ones. Because the
        // generation was raised first, anything they still post is dropped.
        executor.shutdownNow();
    }
}
