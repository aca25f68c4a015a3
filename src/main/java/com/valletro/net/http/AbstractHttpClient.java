/*
 * Sends a request over HttpURLConnection by looking up the handler registered for its type,
 * letting that handler set the URI and fill a body buffer, then writing the body and passing one
 * line of the reply back to the handler. The base URL and path are joined into the full URL that
 * handlers read, and the base URL also decides whether the test-environment TLS settings apply.
 * Outcomes reach the request's listener: onSuccess for HTTP 200, onData for other statuses,
 * onError for I/O failures, and onComplete instead of any of these once the request is cancelled.
 * Handlers and both URL parts need to be set before send is called.
 */
package com.valletro.net.http;

import com.valletro.net.Request;
import com.valletro.net.ResultListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * HttpClient implementation, uses HttpURLConnection to communicate with a server. 
 *
 */
public abstract class AbstractHttpClient implements HttpClient {

	private static final String[] TLS_PROTOCOLS = new String[] {"TLSv1"};
	
	private static final String[] CIPHER_SUITES = new String[] { 
		"TLS_RSA_WITH_AES_128_CBC_SHA", 
		"SSL_RSA_WITH_RC4_128_MD5", 
		"SSL_RSA_WITH_RC4_128_SHA", 
		"TLS_RSA_WITH_AES_256_CBC_SHA", 
		"TLS_ECDH_ECDSA_WITH_RC4_128_SHA", 
		"TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA", 
		"TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA", 
		"TLS_ECDH_RSA_WITH_RC4_128_SHA", 
		"TLS_ECDH_RSA_WITH_AES_128_CBC_SHA", 
		"TLS_ECDH_RSA_WITH_AES_256_CBC_SHA" };

	private static final HostnameVerifier testHostnameVerifier = new TestHostnameVerifier();
	/**
	 * Shared by all instances. If building it fails, the trace is printed and it stays null, so
	 * the test setup skips the custom socket factory, though the test hostname verifier is still
	 * installed because both contexts are then null.
	 */
	private static SSLContext defaultSslContext;
	static {
		try {
			defaultSslContext = SSLContext.getInstance("TLS");
			defaultSslContext.init(null, new X509TrustManager[] { new DefaultTrustManager() }, new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
			defaultSslContext = null;
		}
	}

	/**
	 * Base URL and path joined with a slash after each; stays null until both parts are non-empty.
	 */
	private String fullUrl;
	private ScheduledThreadPoolExecutor executor;
    private String baseUrl = "";
    private String path = "";
    private boolean ready = false;
    private String username = "";
    private String charset = "UTF-8";
    private String url = "";

    private boolean testEnvironment = false;

    /**
     * Keyed by the boxed short request type, which is how registerHandler stores it and send reads
     * it.
     */
    private Map handlers = new HashMap();
    /**
     * Connect timeout in milliseconds; enableLongTimeout raises it to 20000.
     */
    int connectTimeout = 1500;
    private int poolSize = 10;
    private int maxRetries = 3;
    /**
     * Used both as the read timeout and as the delay after which an unfinished upload channel is
     * closed.
     */
    long timeoutMillis = 35000;

    private SSLContext activeSslContext = defaultSslContext;

    /**
     * The full URL is rebuilt only when both parts are non-empty; otherwise the previous value is
     * kept. Example: base a with path b gives a/b/, and base a/ with path b/ also gives a/b/.
     */
    private void updateFullUrl() {
		if (!"".equals(baseUrl) && !"".equals(path)) {
			fullUrl = baseUrl;
			if (!baseUrl.endsWith("/")) {
				fullUrl = fullUrl + '/';
			}

			fullUrl = fullUrl + path;

			if (!path.endsWith("/")) {
				fullUrl = fullUrl + '/';
			}

			ready = true;
		} else {
			ready = false;
		}
	}

    @Override
    public final byte send(short type, Request request) {
		ResultListener listener;
		WritableByteChannel channel = null;
		URL url;
		ByteBuffer byteBuffer0 = null;
		byte result;

		listener = request.getListener();
		try {
			try {
				// An unregistered type yields null, and the NullPointerException from the next
				// call propagates out through the outer catch.
				RequestHandler handler = (RequestHandler) handlers.get(type);
				int contentLength = 0;

				HttpRequest httpRequest = (HttpRequest) request;
				contentLength = handler.getContentLength(request);

				// A negative length leaves the buffer null, so the handler must not then write to
				// it.
				if (contentLength >= 0) {
					byteBuffer0 = ByteBuffer.allocate(contentLength);
				}
				handler.encodeRequest(this, byteBuffer0, httpRequest);

				// The URI is read only after encodeRequest, which sets it from the full URL and,
				// for GET, the query string.
				url = new URL(httpRequest.getUri().toString());
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				if (connection instanceof HttpsURLConnection) {
					final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
					// The custom SSL context and the test hostname verifier apply only when the
					// base URL marks a test environment; otherwise a strict hostname check is
					// installed.
					if (testEnvironment && activeSslContext != null) {
						httpsConnection.setSSLSocketFactory(activeSslContext.getSocketFactory());
					}
					if (testEnvironment) {
						if (activeSslContext == defaultSslContext) {
							httpsConnection.setHostnameVerifier(testHostnameVerifier);
						}
					} else {
						httpsConnection.setHostnameVerifier(new StrictHostnameVerifier());
					}
				}

				connection.setDoInput(true);
				// Output is enabled only when a body will be written, so a zero length sends no
				// body.
				connection.setDoOutput(contentLength > 0);
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout((int) timeoutMillis);

				final String method = handler.getHttpMethod();
				if ("POST".equals(method)) {
					connection.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
				}

				connection.setRequestMethod(method);

				if (contentLength > 0) {
					// Flip switches the buffer from filling to draining, so the writes start at
					// the first encoded byte.
					byteBuffer0.flip();

					channel = Channels.newChannel(connection.getOutputStream());
					ChannelCloser closer = new ChannelCloser(this, channel);
					if (executor == null) {
						// The scheduler is created on the first upload and reused for later ones.
						executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(poolSize);
					}
					// closes the channel if the upload is still running when the timeout expires
					ScheduledFuture future = executor.schedule(closer, timeoutMillis, TimeUnit.MILLISECONDS);
					// A channel write may take only part of the buffer, so it loops. If the closer
					// fires first, the closed channel makes the write throw an IOException that
					// ends in onError.
					while (byteBuffer0.hasRemaining()) {
						channel.write(byteBuffer0);
					}
					// Cancelling stops the closer from shutting a channel whose upload has already
					// finished.
					future.cancel(true);
				}

				try {
				int statusCode = connection.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader((connection.getInputStream()), charset));
					String content;
					try {
						// Only the first line of the body is passed on, so replies must fit on one
						// line; a body with no line becomes an empty buffer.
						content = br.readLine();
					} finally {
						br.close();
					}
					byteBuffer0 = ByteBuffer.wrap((content == null ? "" : content).getBytes());
					handler.handleResponse(type, byteBuffer0, httpRequest);
					// Cancellation is checked after the handler has parsed the reply, so a
					// cancelled request still gets its response object, but its listener sees only
					// onComplete.
					if (!request.isCancelled()) {
						listener.onSuccess(httpRequest, request.getUserData());
					} else {
						listener.onComplete();
					}
				} else {
					// For a non-200 status, the first line of the error body is read and
					// discarded, and the listener gets onData with the request's user data instead
					// of a parsed response.
					InputStream errorStream = connection.getErrorStream();
					if (errorStream != null) {
						BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
						try {
							br.readLine();
						} finally {
							br.close();
						}
					}
					if (!request.isCancelled()) {
						listener.onData(request.getUserData());
					} else {
						listener.onComplete();
					}
				}
				} finally {
					// Disconnect runs whether reading succeeds or throws, after the listener has
					// already been notified.
					connection.disconnect();
				}
				result = 0;
			} catch (IOException e) {
				// An I/O failure on a cancelled request is reported as completion with result 0,
				// not as an error.
				if (!request.isCancelled()) {
					listener.onError(e);
					result = 1;
				} else {
					listener.onComplete();
					result = 0;
				}
			}
		} catch (RuntimeException | Error e) {
			// release the upload channel before propagating an unexpected failure
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
			throw e;
		}
		// A failure to close the upload channel turns the result into 1, even if the request
		// succeeded.
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				e.printStackTrace();
				return 1;
			}
		}
		return result;
	}

	@Override
	public final Request createRequest(ResultListener listener) {
		return new DefaultHttpRequest(listener);
	}

	@Override
	public final void enableLongTimeout() {
		// Only the connect timeout grows; the read timeout and upload deadline stay at
		// timeoutMillis.
		connectTimeout = 20000;
	}

	@Override
	public final void setUrl(String baseUrl) throws MalformedURLException {
		// The raw string is stored for getUrl before setBaseUrl validates it.
		url = baseUrl;
		setBaseUrl(baseUrl);
	}

	/**
	 * Registers an encoder based on the type of request
	 * @param type The type of request
	 * @param handler The encoder this type should be registered to
	 */
	public final void registerHandler(short type, RequestHandler handler) {
		// A second registration for the same type replaces the first.
		handlers.put(type, handler);
	}

	/**
	 * @return url The url this HttpClient sends its request to.
	 */
	public final String getUrl() {
		return url;
	}

	@Override
	public final void setBaseUrl(String baseUrl) throws MalformedURLException {
		// The test-environment flag depends only on whether the base URL contains a fixed host
		// name, and it is set before the URL is validated.
		if (baseUrl != null && baseUrl.contains("uat.broker.example")) {
			testEnvironment = true;
		} else {
			testEnvironment = false;
		}
		// validates the url, throwing MalformedURLException if it is invalid
		new URL(baseUrl);
		this.baseUrl = baseUrl;
		updateFullUrl();
	}

	@Override
	public final String getFullUrl() {
		return fullUrl;
	}

	@Override
	public final void setPath(final String path) {
		this.path = path;
		updateFullUrl();
	}

}
