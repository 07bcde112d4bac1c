/*
 * Tests ZipUtil round trips in JUnit temporary folders. compressFiles packs the listed paths into
 * one archive, and unzip restores the entries into another folder. unzip returns null when every
 * entry is written, or else the names of the entries it could not write.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The backup archive: files packed by base name and restored into another folder. */
public class ZipUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the bytes to the named file in dir and returns that file, for building inputs.
	 */
	private File file(File dir, String name, byte[] data) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void packsAndRestoresFilesWithTheirBytes() throws Exception {
		File src = tmp.newFolder("src");
		byte[] big = new byte[30000];
		// The bytes vary, so a shifted or truncated copy fails the byte comparison.
		for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 31 + 3);
		File a = file(src, "avrcalc_backup.dat", big);
		// This file lives in a subfolder but is restored at the top of dest, so entries keep only
		// their base names.
		File b = file(tmp.newFolder("src", "wl"), "wel.dat", "가중치\n0\n".getBytes("UTF-8"));
		File empty = file(src, "wea.dat", new byte[0]);
		String zip = tmp.getRoot() + "/avrcalc_backup.zip";
		// The null path and the missing file are skipped without aborting, leaving three entries.
		new ZipUtil().compressFiles(new String[] {a.getPath(), null, src + "/missing.dat", b.getPath(), empty.getPath()}, zip);

		File dest = tmp.newFolder("dest");
		assertNull(new ZipUtil().unzip(zip, dest + "/"));
		String[] restored = dest.list();
		Arrays.sort(restored);
		assertArrayEquals(new String[] {"avrcalc_backup.dat", "wea.dat", "wel.dat"}, restored);
		assertArrayEquals(big, Files.readAllBytes(new File(dest, "avrcalc_backup.dat").toPath()));
		assertArrayEquals("가중치\n0\n".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "wel.dat").toPath()));
		// An empty source file comes back as a zero-length file.
		assertEquals(0, new File(dest, "wea.dat").length());
	}

	@Test
	public void reportsTheEntryItCannotWrite() throws Exception {
		File src = tmp.newFolder("src");
		String zip = tmp.getRoot() + "/b.zip";
		new ZipUtil().compressFiles(new String[] {
				file(src, "wel.dat", new byte[] {1, 2}).getPath(), file(src, "wea.dat", new byte[] {3}).getPath()}, zip);
		File dest = tmp.newFolder("dest");
		// a folder where the entry's file should go cannot be written
		new File(dest, "wel.dat").mkdir();
		String[] failed = new ZipUtil().unzip(zip, dest + "/");
		assertArrayEquals(new String[] {"wel.dat"}, failed);
		assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(dest, "wea.dat").toPath()));
	}
}
