/*
 * Stand-in for the SDK's sign-in and billing server (see README): a small HTTP server on this
 * machine. Each GetDataImpl method is one POST to /<method name> whose body is a JSON object; the
 * answer is a JSON object with the ResultCode fields (code, msg, data, ...). Users live in memory.
 * Its parts: login and accounts here, payment in SdkPayApi, user center in SdkUserCenterApi.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class SdkServer {

	private final HttpServer http;

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public SdkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String method = exchange.getRequestURI().getPath().substring(1);
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			answer = answer(method, body.isEmpty() ? new JSONObject() : new JSONObject(body));
		} catch (Exception e) {
			answer = new JSONObject();
			try {
				answer.put("code", 0).put("msg", "bad request: " + e);
			} catch (Exception ignored) {
			}
		}
		byte[] out = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized JSONObject answer(String method, JSONObject request) throws Exception {
		JSONObject answer = SdkPayApi.answer(this, method, request);
		if (answer == null) {
			answer = SdkUserCenterApi.answer(this, method, request);
		}
		return answer != null ? answer : new JSONObject().put("code", 0).put("msg", "unknown method " + method);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}
}
