/*
 * Checks DownloadUtil against a local HttpServer whose handler holds its answer until the test
 * counts down go and then sends 100000 zero bytes. Holding the answer lets the test see that
 * download returns before any body arrives; the listener records each callback in result and
 * counts down done on success or failure.
 */
package com.zalvidor.shentu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private final CountDownLatch go = new CountDownLatch(1);
	private final CountDownLatch done = new CountDownLatch(1);
	private final StringBuilder result = new StringBuilder();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Waits at most 5 s, so the handler still answers when go is never counted down.
				go.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// The declared length 100000 is the total the listener reports.
			exchange.sendResponseHeaders(200, 100000);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[100000]);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// returns at once, then reports progress and the server's size; the download manager checks that size
	@Test
	public void downloadReportsServerSize() throws Exception {
		File dest = new File(tmp.getRoot(), "so.bin");
		long start = System.nanoTime();
		DownloadUtil.getInstance().download("http://127.0.0.1:" + server.getAddress().getPort() + "/so.bin?123", dest, listener());
		// Returning within a second while the handler is still held shows the download runs on
		// another thread.
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
		go.countDown();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Only the end is fixed: the last progress at the full size, then success with that size;
		// earlier progress entries may vary.
		assertTrue(result.toString(), result.toString().endsWith("process 100000/100000 success 100000"));
		assertEquals(100000, dest.length());
	}

	private DownloadUtil.OnDownloadListener listener() {
		return new DownloadUtil.OnDownloadListener() {
			public void onFailed() {
				result.append("failed");
				done.countDown();
			}

			public void onProcess(long process, long total) {
				result.append("process " + process + "/" + total + " ");
			}

			public void onSuccess(long fileSize) {
				result.append("success " + fileSize);
				done.countDown();
			}
		};
	}
}
