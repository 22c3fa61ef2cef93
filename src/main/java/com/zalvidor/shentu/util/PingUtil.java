package com.zalvidor.shentu.util;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.Config;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Checks that the update server can be reached: a TCP connect to the host of the client version
 * URL, timed in ms.
 */
public class PingUtil {
	private static final int TIMEOUT = 2000;

	public static void ping() {
		String url = Config.getInstance().getClientVersionURL();
		if (url.isEmpty()) {
			return;
		}
		try {
			URL u = new URL(url);
			// A URL with no explicit port uses its scheme's default, e.g. 80 for http.
			int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
			long start = System.currentTimeMillis();
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(u.getHost(), port), TIMEOUT);
			socket.close();
			// The delay is only updated on a successful connect; a failure keeps the last delay
			// and clears only the flag.
			GlobalStatus.sNetworkDelay = System.currentTimeMillis() - start;
			GlobalStatus.sNetworkCanUse = true;
		} catch (Exception e) {
			GlobalStatus.sNetworkCanUse = false;
		}
	}
}
