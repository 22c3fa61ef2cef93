/*
 * Blocking HTTP helper. fetch sends a GET and post sends a JSON body, and both go through request,
 * which returns the response body decoded as UTF-8 or throws IOException. The calls block, so on
 * Android they must run off the main thread.
 */
package com.melsara.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** http请求 */
public class HttpHelper {
	private static HttpHelper instance;

	public static synchronized HttpHelper getInstance() {
		if (instance == null) {
			instance = new HttpHelper();
		}
		return instance;
	}

	/** GET, 返回应答文本 */
	public String fetch(String url) throws IOException {
		return request(url, null);
	}

	/** POST json, 返回应答文本 */
	public String post(String url, String json) throws IOException {
		return request(url, json);
	}

	private String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds to connect and fifteen to wait for data, so a dead server fails within
		// bounded time.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			// A null body means GET, the connection's default method, and no output stream is
			// opened.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, even another 2xx, becomes an IOException carrying the
			// status and url.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until read returns 0 or −1.
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// The connection is released whether the request returns or throws.
			conn.disconnect();
		}
	}
}
