/*
 * Singleton HTTP downloader. download wraps fetch in a Runnable and runs it on a new thread or
 * inline. fetch requires a 200 response and streams the body into dest in 64 KB chunks, reporting
 * progress after each chunk. Any exception from fetch becomes a single onFailed call. Otherwise
 * onSuccess gets the size.
 */
package com.zalvidor.shentu.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of one file into dest. It returns at once; the download and the listener's calls run
 * on a worker thread.
 */
public class DownloadUtil {
	private static DownloadUtil instance = null;
	/**
	 * Applied separately to connecting and to each read, so a slow but steady download is not cut
	 * off.
	 */
	private static final int TIMEOUT = 10 * 1000;

	public interface OnDownloadListener {
		void onFailed();

		// 已下载字节数, 总字节数
		void onProcess(long process, long total);

		// 服务器给出的文件大小(Content-Length), 没有时为下载的字节数
		void onSuccess(long fileSize);
	}

	private DownloadUtil() {
	}

	public static synchronized DownloadUtil getInstance() {
		if (instance == null) {
			instance = new DownloadUtil();
		}
		return instance;
	}

	public void download(String url, File dest, OnDownloadListener listener) {
		download(url, dest, true, listener);
	}

	/**
	 * isAsync false runs the download in the calling thread.
	 */
	public void download(final String url, final File dest, boolean isAsync, final OnDownloadListener listener) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				long size;
				try {
					// An exception thrown by the listener inside onProcess also lands in the catch
					// and is reported as onFailed.
					size = fetch(url, dest, listener);
				} catch (Exception e) {
					Tools.log("download failed " + url + " : " + e);
					listener.onFailed();
					return;
				}
				// Outside the try, so an exception thrown by onSuccess propagates to the thread
				// instead of triggering onFailed.
				listener.onSuccess(size);
			}
		};
		if (isAsync) {
			new Thread(task, "download").start();
		} else {
			task.run();
		}
	}

	private long fetch(String url, File dest, OnDownloadListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// HttpURLConnection follows same-protocol redirects by default; any other final
			// status, including 206 or 304, fails.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			// -1 when the server sends no Content-Length.
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			// Overwrites dest; its parent folder must already exist or this throws and the
			// download fails.
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[64 * 1024];
			long count = 0;
			int len;
			try {
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
					count += len;
					// With no length, total equals count, so progress reads as complete after
					// every chunk; with Content-Length 200000, the first 65536 bytes report
					// (65536, 200000).
					listener.onProcess(count, total > 0 ? total : count);
				}
			} finally {
				out.close();
				in.close();
			}
			// A Content-Length of 0 returns 0 even if bytes arrived; only -1 falls back to the
			// counted bytes.
			return total >= 0 ? total : count;
		} finally {
			conn.disconnect();
		}
	}
}
