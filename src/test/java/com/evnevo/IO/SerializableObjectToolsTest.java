/*
 * Checks that SerializableObjectTools stores objects by key under a temporary directory and reads
 * them back. Saving null deletes a key's file, and a file overwritten with junk reads back as
 * null.
 */
package com.evnevo.IO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class SerializableObjectToolsTest {

	@Test
	public void cacheFileRoundTrip() throws Exception {
		File dir = Files.createTempDirectory("sot").toFile();
		SerializableObjectTools tools = new SerializableObjectTools(dir.getAbsolutePath() + "/", ".obj");
		String strKey = "NEWSLIST-a/b:c-2012-05-01-zh_TW";
		assertNull(tools.getObjectQuiet(strKey));

		ArrayList<String> data = new ArrayList<String>();
		data.add("新聞");
		tools.saveObject(data, strKey + "_DATA");
		tools.saveObject("\"v1\"", strKey + "_ETAG");
		assertEquals(data, tools.getObjectQuiet(strKey + "_DATA"));
		assertEquals("\"v1\"", tools.getObjectQuiet(strKey + "_ETAG"));
		// One directory entry for each of the two saved keys.
		assertEquals(2, dir.listFiles().length);

		// A null value removes the file; a damaged file reads as a miss.
		tools.saveObject(null, strKey + "_ETAG");
		assertNull(tools.getObjectQuiet(strKey + "_ETAG"));
		// Once the _ETAG file is gone only the _DATA file remains, so listFiles()[0] is that file.
		FileOutputStream out = new FileOutputStream(dir.listFiles()[0]);
		out.write("junk".getBytes());
		out.close();
		assertNull(tools.getObjectQuiet(strKey + "_DATA"));
	}
}
