package com.valletro.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;

/**
 * A socket to port 443 of a host, tunnelled through an HTTP proxy with CONNECT. It is connected
 * when the constructor returns.
 */
public class HttpProxySocket extends Socket {

	private static final int PORT = 443;

	public HttpProxySocket(Proxy proxy, String host) throws IOException {
		super();
		try {
		connect(proxy.address());
		OutputStream out = getOutputStream();
		out.write(("CONNECT " + host + ":" + PORT + " HTTP/1.0\r\nHost: " + host + ":" + PORT + "\r\n\r\n")
				.getBytes("ISO-8859-1"));
		out.flush();
		String status = readLine(getInputStream());
		if (status == null || status.split(" ").length < 2 || !status.split(" ")[1].equals("200")) {
			close();
			throw new IOException("proxy refused CONNECT: " + status);
		}
		String line;
		do {
			line = readLine(getInputStream());
		} while (line != null && line.length() > 0);
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	// Reads one header line byte by byte, so that no byte of the tunnel behind it is consumed.
	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return c == -1 && line.length() == 0 ? null : line.toString();
	}
}
