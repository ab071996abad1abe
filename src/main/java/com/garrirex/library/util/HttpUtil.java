/*
 * Makes one blocking HTTP call and returns the whole reply body as UTF-8 text. Every I/O failure
 * is wrapped in HttpRequestException. Android forbids network calls on the main thread, so callers
 * must run this on another thread.
 */
package com.garrirex.library.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

	private HttpUtil() {
	}

	/** The reply's body as text, "" for an empty body. */
	public static String request(String url, String method) throws HttpRequestException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// The limits are 15 seconds to connect and 15 seconds between reads; a timeout
			// surfaces as HttpRequestException.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Error statuses make getInputStream throw, so they also become HttpRequestException
			// rather than returning a body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the reply declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpRequestException("request failed: " + url, e);
		} finally {
			if (connection != null) {
				// This runs after success and failure alike, releasing the connection.
				connection.disconnect();
			}
		}
	}
}
