/*
 * Extracts zip archives into a directory, either synchronously from a file path or on a background
 * thread from a stream that reports completion to a Handler. Both walk the entries in order,
 * create folders for directory entries and copy file entries through a 1 MiB buffer. Each entry
 * name passes through getEntryPath, which rejects names that resolve outside the output directory.
 * The two name lists are read only by isNeedUnzip and isCreateDir.
 */
package com.zalvidor.shentu.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil 
{
	/**
	 * Public and static, so every call and thread shares it; the threaded unZip resets it to 0
	 * each time it starts.
	 */
	public static int progressValue = 0;
	// 不需要解压的下载包，这里需要处理一波客户端不需要的压缩包
	private static final String[] FILES_NOT_NEED_UNZIP = new String[] {"map.zip", "map45.zip", "map60.zip", "map61.zip", "GUILayout.zip", "GUIScript.zip", "tex.zip"};
	// 解压的zip包的文件夹如果名称为这些名字，就不再创建一个这样名字的了
	private static final String[] NOT_CREATE_DIR = new String[] {"resource", "resource2", "resource3", "resource4"};
	
	/**
	 * Exact, case-sensitive match: false for the four listed folder names and true for anything
	 * else, including a name that carries a path.
	 */
	public static boolean isCreateDir(String strFileName)
	{
		for(int i = 0; i < NOT_CREATE_DIR.length; i++)
		{
			if(strFileName.equals(NOT_CREATE_DIR[i]))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved before the check. With base /d/out,
	 * the entry "../y" resolves to /d/y, which lacks the prefix /d/out/, and the method throws.
	 * The trailing separator in the prefix stops /d/outer from counting as inside /d/out. On
	 * success it returns the joined path, not the canonical one.
	 */
	private static String getEntryPath(String outputDirectory, String entryName) throws IOException
	{
		String basePath = new File(outputDirectory).getCanonicalPath();
		String targetPath = new File(outputDirectory + File.separator + entryName).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException("zip entry outside of target directory: " + entryName);
		}
		return outputDirectory + File.separator + entryName;
	}
	
	/**
	 * The same exact-match test, run against the archive names that are not to be extracted.
	 */
	public static boolean isNeedUnzip(String strFileName)
	{
		for(int i = 0; i < FILES_NOT_NEED_UNZIP.length; i++)
		{
			if(strFileName.equals(FILES_NOT_NEED_UNZIP[i]))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 解压文件到指定目录，解压后的文件名，和之前的一致
	 * @param inputStreamPath 压缩文件路径
	 * @param outputDirectory 解压后的文件存放路径
	 * @param createSubDir 压缩包里面直接是文件时，是否以压缩包名创建子目录
	 * @return 解压成功返回true，否则返回false
	 */
	public static boolean unZip(final String inputStreamPath, String outputDirectory, final boolean createSubDir) 
	{
		// FileUtil.createDir signals failure with null, which ends the call before the archive is
		// opened.
		if (FileUtil.createDir(outputDirectory) == null)
		{
			return false;
		}
		try (InputStream inputStream = new FileInputStream(inputStreamPath);
				ZipInputStream inZip = new ZipInputStream(inputStream))
		{
			ZipEntry zipEntry = inZip.getNextEntry(); 
			// One buffer is reused for every entry, since each write takes only the len bytes just
			// read.
			byte[] buffer = new byte[1024 * 1024];
			long fileOriginLength = inputStream.available();
			long fileLengthUnzip = 0;
			// 这里是针对 ，压缩包里面直接是文件的情况
			if (zipEntry != null && !zipEntry.isDirectory())
			{
				// lastIndexOf keeps the slash, so /sd/pack.zip gives /pack.zip and then /pack,
				// which is appended straight onto outputDirectory. A path without a slash or a dot
				// throws here, and the method returns false.
				String strZipFileName = inputStreamPath.substring(inputStreamPath.lastIndexOf("/"));
				String strZipFileOutPutName = strZipFileName.substring(0, strZipFileName.lastIndexOf("."));
				if (createSubDir)
				{
					if (FileUtil.createDir(outputDirectory + strZipFileOutPutName) == null)
					{
						return false;
					}
					else
					{
						outputDirectory += strZipFileOutPutName;
					}
				}
			}
			while (zipEntry != null)
			{
				if (!zipEntry.isDirectory()) 
				{
					File file = FileUtil.createFile(getEntryPath(outputDirectory, zipEntry.getName()));
					try (FileOutputStream out = new FileOutputStream(file))
					{
						int len;
						// read returns data only for the current entry and stops at its end;
						// getNextEntry then moves to the next one.
						while ((len = inZip.read(buffer)) > 0) 
						{
							out.write(buffer, 0, len);
						}
						out.close();
					}
				} 
				else 
				{
					String dirPath = getEntryPath(outputDirectory, zipEntry.getName());
					Tools.log("unzip = " + dirPath);
					FileUtil.createDir(dirPath);
				}
				fileLengthUnzip += zipEntry.getSize();
				zipEntry = inZip.getNextEntry();
			}
			inZip.close();
			inputStream.close();
		} 
		catch (Exception e) 
		{
			// Files already extracted stay on disk.
			e.printStackTrace();
			// Any exception ends the call here with false, including an entry path that
			// getEntryPath rejects.
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true as soon as the worker thread starts, not when extraction ends; completion
	 * arrives as a message with what set to 1 and obj set to inputStreamPath. Unlike the path
	 * overload, it never creates a subdirectory named after the archive, and handler must be
	 * non-null for the message to be sent.
	 */
	public static boolean unZip(final InputStream inputStream, final String outputDirectory, final String inputStreamPath, final Handler handler) 
	{
		if (FileUtil.createDir(outputDirectory) == null || inputStream == null)
		{
			return false;
		}
		progressValue = 0;
		new Thread(new Runnable()
		{
			public void run()
			{
				String outDir = outputDirectory;
				// Closing inZip through try-with-resources also closes the caller's inputStream,
				// on failure as well as on success.
				try (ZipInputStream inZip = new ZipInputStream(inputStream))
				{
					ZipEntry zipEntry = inZip.getNextEntry();
					byte[] buffer = new byte[1024 * 1024];
					long fileOriginLength = inputStream.available();
					long fileLengthUnzip = 0;
					// 这里是针对 ，压缩包里面直接是文件的情况
					if (zipEntry != null && !zipEntry.isDirectory())
					{}
					 
					while (zipEntry != null)
					{
						if (!zipEntry.isDirectory()) 
						{
							// The same per-entry path check as the synchronous version; a rejected
							// entry stops the whole extraction.
							File file = FileUtil.createFile(getEntryPath(outDir, zipEntry.getName()));
							try (FileOutputStream out = new FileOutputStream(file))
							{
								int len;
								while ((len = inZip.read(buffer)) > 0) 
								{
									out.write(buffer, 0, len);
								}
								out.close();
							}
						} 
						else 
						{
							FileUtil.createDir(getEntryPath(outDir, zipEntry.getName()));
						}
						fileLengthUnzip += zipEntry.getSize();
						zipEntry = inZip.getNextEntry();
					}
					inZip.close();
					inputStream.close();

					// A failure is only logged, and no message is sent.
					Message message = new Message();
					message.obj = inputStreamPath;
					message.what = 1;
					handler.sendMessage(message);
				} 
				catch (Exception e) 
				{
					Tools.printExceptionInfo(e);
				}
				
			}
		}).start();
		return true;
	}
	
}
