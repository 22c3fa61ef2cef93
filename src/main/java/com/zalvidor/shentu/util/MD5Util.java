package com.zalvidor.shentu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * MD5 as lowercase hex, the form the server lists use.
 */
public class MD5Util {

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// & 0xff keeps negative bytes to two digits, e.g. -1 gives "ff", not "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getStrMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is hashed as UTF-8 bytes. Returns "" on failure.
			return toHex(md.digest(str.getBytes("utf-8")));
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
			return "";
		}
	}

	/**
	 * Never null: "" when the file can't be read.
	 */
	public static String getFileMD5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			in.close();
			return toHex(md.digest());
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
			return "";
		}
	}

	public static Map<String, String> getDirMD5(String dir, String find, String replace) {
		// Keys and hashes use the lowercase form.
		return getDirMD5(dir, false, find, replace);
	}

	/**
	 * MD5 of every file under dir, recursively. Key: replace + the part of the file's path after
	 * find, e.g. ".../zip/res/a/b" with ("zip/res", "/res") gives "/res/a/b", as the filelist names
	 * it. Null when dir is no folder.
	 */
	public static Map<String, String> getDirMD5(String dir, boolean upperCase, String find, String replace) {
		File root = new File(dir);
		if (!root.isDirectory()) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		putDirMD5(root, map, upperCase, find, replace);
		return map;
	}

	private static void putDirMD5(File dir, Map<String, String> map, boolean upperCase, String find, String replace) {
		File[] files = dir.listFiles();
		// A subfolder that cannot be listed is skipped, not treated as an error.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				putDirMD5(file, map, upperCase, find, replace);
			} else {
				String path = file.getAbsolutePath();
				// Only the first occurrence of find counts. Files whose path lacks it are left out
				// of the map.
				int index = path.indexOf(find);
				if (index != -1) {
					// An unreadable file still gets an entry, with "" as its hash.
					String md5 = getFileMD5(file);
					map.put(replace + path.substring(index + find.length()), upperCase ? md5.toUpperCase() : md5);
				}
			}
		}
	}
}
