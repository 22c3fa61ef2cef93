/*
 * Checks the maps MD5Util.getDirMD5 builds for the files under a directory: each value is the
 * file's MD5 and each key is the file's path after the given find text has been replaced.
 */
package com.zalvidor.shentu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// keys must match the filelist paths the callers look up
	@Test
	public void dirMD5KeysFollowFindAndReplace() throws Exception {
		String root = tmp.getRoot().getAbsolutePath();
		write("zip/res/a/b", "abc");
		write("zip/res/extra/7/c", "abc");
		write("res/resource2/x", "abc");

		Map<String, String> official = MD5Util.getDirMD5(root + "/zip/res/", false, "zip/res", "/res");
		// 900150983cd24fb0d6963f7d28e17f72 is the MD5 of abc; the file a/b under zip/res is keyed
		// /res/a/b.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", official.get("/res/a/b"));
		// Two entries, since a/b and extra/7/c both lie under zip/res, so subfolders are walked
		// too.
		assertEquals(2, official.size());
		assertEquals("[/res/resource2/x]", MD5Util.getDirMD5(root + "/res/resource2", false, "/res/resource2", "/res/resource2").keySet().toString());
		assertEquals("[/c]", MD5Util.getDirMD5(root + "/zip/res/extra/7", "zip/res/extra/7", "").keySet().toString());
		// A missing directory gives null, not an empty map.
		assertNull(MD5Util.getDirMD5(root + "/none", "none", ""));
	}

	private File write(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
		return file;
	}
}
