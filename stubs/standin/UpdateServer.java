/*
 * Stand-in for the game's update server (see README): a small HTTP server on this machine that
 * serves the files of one folder (stubs/updateserver) by GET, ignoring any query. The game library
 * itself is the built stand-in libcocos2dcpp.so, served at /so/armeabi-v7a/libcocos2dcpp.so; in the
 * served text files {soSize} and {soMd5} stand for that file's real size and lowercase md5.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class UpdateServer {

	private static final String SO_PATH = "/so/armeabi-v7a/libcocos2dcpp.so";

	private final HttpServer http;
	private final File root;
	private final File so;

	/** Serves root on 127.0.0.1:port; so is the game library to hand out. */
	public UpdateServer(int port, File root, File so) throws IOException {
		this.root = root;
		this.so = so;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = path.equals(SO_PATH) ? so : new File(root, path);
		byte[] body = null;
		if (!path.contains("..") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			if (path.endsWith(".xml") || path.endsWith(".txt")) {
				body = fillSoTokens(body);
			}
		}
		System.out.println("[update server] GET " + path + (body == null ? " -> 404" : " -> " + body.length + " bytes"));
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Puts the game library's size and md5 in place of {soSize} and {soMd5}; other bytes stay as they are. */
	private byte[] fillSoTokens(byte[] body) throws IOException {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		if (!text.contains("{so")) {
			return body;
		}
		byte[] lib = Files.readAllBytes(so.toPath());
		text = text.replace("{soSize}", String.valueOf(lib.length)).replace("{soMd5}", md5(lib));
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** java standin.UpdateServer [port] [folder] [game library] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File root = new File(args.length > 1 ? args[1] : "stubs/updateserver");
		File so = new File(args.length > 2 ? args[2] : "target/native/libcocos2dcpp.so");
		new UpdateServer(port, root, so);
		System.out.println("update server on 127.0.0.1:" + port + " serving " + root);
	}
}
