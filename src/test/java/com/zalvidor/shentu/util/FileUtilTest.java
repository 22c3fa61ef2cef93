/*
 * Checks two FileUtil helpers in a temporary folder: createFile empties an existing file unless
 * passed false, and saveFile copies a file onto itself without losing its content and makes the
 * missing parent folders of a new target.
 */
package com.zalvidor.shentu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// createFile(path, false) is the local filelist the failed download updates: it must keep it
	@Test
	public void createFileKeepsContentOnlyWhenAsked() throws Exception {
		String path = tmp.getRoot() + "/res/full.txt";
		Files.write(FileUtil.createFile(path).toPath(), "a,1,x,0".getBytes());
		// The seven bytes of a,1,x,0 survive createFile(path, false); the one-argument form then
		// leaves a length of zero.
		assertEquals(7, FileUtil.createFile(path, false).length());
		assertEquals(0, FileUtil.createFile(path).length());
	}

	// the saved agent list is copied onto itself when its download fails
	@Test
	public void saveFileCopiesIntoNewDirsAndKeepsSelfCopy() throws Exception {
		File src = FileUtil.createFile(tmp.getRoot() + "/temp/AgentList.xml");
		Files.write(src.toPath(), "<root/>".getBytes());
		// Source and target are the same path; the content must still be there afterwards.
		assertTrue(FileUtil.saveFile(src, src.getPath()));
		assertEquals("<root/>", new String(Files.readAllBytes(src.toPath())));

		String dst = tmp.getRoot() + "/pic/1.jpg";
		// The pic folder does not exist yet, so this also checks that parent folders are made.
		assertTrue(FileUtil.saveFile(src.getPath(), dst));
		assertEquals("<root/>", new String(Files.readAllBytes(new File(dst).toPath())));
	}
}
