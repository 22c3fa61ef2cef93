/*
 * Static file helpers. Failures are logged through Tools and come back as null or false rather
 * than exceptions. The path helpers only split on "/" and do not touch the disk.
 */
package com.zalvidor.shentu.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers for the download, unzip and save code; paths use "/".
 */
public class FileUtil {

	/**
	 * 创建目录(含上级目录), 失败返回null
	 */
	public static File createDir(String path) {
		File dir = new File(path);
		// mkdirs returns false when the folder already exists, so isDirectory accepts that case.
		// An existing regular file at the path gives null.
		if (!dir.mkdirs() && !dir.isDirectory()) {
			return null;
		}
		return dir;
	}

	/**
	 * 创建空文件, 已存在的文件被清空
	 */
	public static File createFile(String path) {
		return createFile(path, true);
	}

	/**
	 * isNew为false时保留已存在的文件及其内容, 只在不存在时创建
	 */
	public static File createFile(String path, boolean isNew) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				// createDir's null result is ignored here; if parents can't be made, createNewFile
				// throws and the catch returns null.
				createDir(file.getParent());
			}
			// Deleting and recreating empties the file; with isNew false an existing file is
			// returned untouched.
			if (isNew && file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
			return null;
		}
		return file;
	}

	public static boolean deleteFile(String path) {
		// Returns false for a missing file or a non-empty folder.
		return new File(path).delete();
	}

	public static ArrayList<String> getDirSubFileAbsolutePath(String dir) {
		ArrayList<String> list = new ArrayList<String>();
		// listFiles returns null for a missing path or a non-folder, giving an empty list. Only
		// direct children are listed, in no guaranteed order.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	public static String getFileNameWithSuffix(String path) {
		// "a/b/c.png" gives "c.png"; a path with no "/" yields lastIndexOf -1, so the whole string
		// is returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public static String getFileSuffix(String path) {
		String name = getFileNameWithSuffix(path);
		// Only the last dot counts: "c.tar.gz" gives "gz", and "README" gives "".
		int index = name.lastIndexOf(".");
		return index == -1 ? "" : name.substring(index + 1);
	}

	public static String getLastFileDir(String filePath) {
		// "a/b/c.png" gives "a/b"; a path without "/" makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		return filePath.substring(0, filePath.lastIndexOf("/"));
	}

	public static String getLastFileDirName(String dirPath) {
		return new File(dirPath).getName();
	}

	/**
	 * 复制文件, 目标目录不存在时创建; 源与目标相同时不复制
	 */
	public static boolean saveFile(File src, String dstPath) {
		File dst = new File(dstPath);
		try {
			// Canonical paths resolve "..", ".", and symbolic links, so two spellings of one file
			// are not copied onto themselves, which would truncate it.
			if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
				return src.exists();
			}
			InputStream in = new FileInputStream(src);
			File parent = dst.getParentFile();
			if (parent != null) {
				createDir(parent.getAbsolutePath());
			}
			// An existing destination is overwritten from the start.
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
			return false;
		}
	}

	public static boolean saveFile(String srcPath, String dstPath) {
		return saveFile(new File(srcPath), dstPath);
	}

	/**
	 * 关闭流, 为null或关闭失败时忽略
	 */
	public static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			Tools.printExceptionInfo(e);
		}
	}
}
