package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The file records, number rules and list slots that the jobs rest on. */
public class AppUtilsTest extends AppTest {

	private static byte[] bytes(String path) throws Exception {
		return Files.readAllBytes(new File(path).toPath());
	}

	/** agreed.dat / firstrun.dat (one byte, presence counts) and dsa.dat (a 4-byte count). */
	@Test
	public void byteAndIntRecords() throws Exception {
		String dir = dataPath() + "rec/";
		assertFalse(AppUtils.fileExists(dir + "agreed.dat"));
		assertTrue(AppUtils.isOkStatus(AppUtils.writeByteRecord((byte) 1, dir, "agreed.dat", 0)));
		assertTrue(AppUtils.fileExists(dir + "agreed.dat"));
		assertArrayEquals(new byte[] {1}, bytes(dir + "agreed.dat"));
		// an existing record: the byte at the offset is replaced, a gap is padded with 0xFF
		AppUtils.writeByteRecord((byte) 7, dir, "agreed.dat", 2);
		AppUtils.writeByteRecord((byte) 2, dir, "agreed.dat", 0);
		assertArrayEquals(new byte[] {2, -1, 7}, bytes(dir + "agreed.dat"));

		// the count of "no internet" choices, as the ad gate keeps it
		assertEquals(-1, AppUtils.readIntAt(dir + "dsa.dat", 0));
		assertTrue(AppUtils.isOkStatus(AppUtils.writeBlockAtOffset(1, dir, "dsa.dat", 0)));
		int count = AppUtils.readIntAt(dir + "dsa.dat", 0) + 1;
		AppUtils.writeBlockAtOffset(count, dir, "dsa.dat", 0);
		assertEquals(2, AppUtils.readIntAt(dir + "dsa.dat", 0));
		assertEquals(4, new File(dir + "dsa.dat").length());
		// a block at the end is appended, one past it padded
		AppUtils.writeBlockAtOffset(300, dir, "dsa.dat", 4);
		AppUtils.writeBlockAtOffset(-5, dir, "dsa.dat", 10);
		assertEquals(2, AppUtils.readIntAt(dir + "dsa.dat", 0));
		assertEquals(300, AppUtils.readIntAt(dir + "dsa.dat", 4));
		assertEquals(-5, AppUtils.readIntAt(dir + "dsa.dat", 10));
		assertEquals(-1, bytes(dir + "dsa.dat")[8]);

		// an 8-byte value past the end of an existing file is padded and written
		AppUtils.writeLongPadded(5L, dir, "l.dat", 0);
		assertTrue(AppUtils.isOkStatus(AppUtils.writeLongPadded(7L, dir, "l.dat", 10)));
		assertEquals(18, new File(dir + "l.dat").length());
		assertEquals(7L, AppUtils.readLongAtOffset(dir + "l.dat", 10));
		// a little-endian int needs four bytes from the index
		assertEquals(0, AppUtils.readIntLEAt(new byte[] {1, 2, 3, 4}, 2));
		assertEquals(0x04030201, AppUtils.readIntLEAt(new byte[] {1, 2, 3, 4}, 0));
	}

	/** No values to write leave an existing file as it was, and the write ends. */
	@Test
	public void emptyValueListsLeaveTheFile() throws Exception {
		String dir = dataPath() + "seq/";
		AppUtils.writeBytesPadded(true, new byte[] {1, 2, 3}, dir, "s.dat", 0L);
		final String[] results = new String[2];
		Thread writer = new Thread(() -> {
			results[0] = AppUtils.writeIntArrayToFile(new int[0], dir, "s.dat", 1);
			results[1] = AppUtils.writeSequenceToFile(new AppUtils.IndexList(3), dir, "s.dat", 1);
		});
		writer.setDaemon(true);
		writer.start();
		writer.join(10000);
		assertFalse("the write never ended", writer.isAlive());
		assertEquals("[_Ok, _Ok]", Arrays.toString(results));
		assertArrayEquals(new byte[] {1, 2, 3}, bytes(dir + "s.dat"));
	}

	/** Saved lists and results: UTF-8 text written, replaced and read back. */
	@Test
	public void textFilesWrittenAndRead() throws Exception {
		String dir = dataPath() + "wa/";
		String text = "가중평균: 12.5\n숫자 목록\n3\n-1.25";
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		assertTrue(AppUtils.isOkStatus(AppUtils.writeBytesPadded(true, data, dir, "이름.txt", 0L)));
		assertEquals(text, AppUtils.bytesToUtf8String(AppUtils.readFileRange(dir + "이름.txt", 0, 0)));
		// forceNew replaces a longer old file entirely
		AppUtils.writeBytesPadded(true, "7".getBytes(StandardCharsets.UTF_8), dir, "이름.txt", 0L);
		assertEquals("7", AppUtils.bytesToUtf8String(AppUtils.readFileRange(dir + "이름.txt", 0, 0)));
		// without it, the bytes land at the offset
		AppUtils.writeBytesPadded(false, "89".getBytes(StandardCharsets.UTF_8), dir, "이름.txt", 3L);
		assertArrayEquals(new byte[] {'7', -1, -1, '8', '9'}, bytes(dir + "이름.txt"));
		assertArrayEquals(new byte[] {-1, '8'}, AppUtils.readFileRange(dir + "이름.txt", 2, 2));
		assertNull(AppUtils.readFileRange(dir + "none.txt", 0, 0));
		assertFalse(AppUtils.isOkStatus(AppUtils.writeBytesPadded(true, new byte[0], dir, "e.txt", 0L)));
	}

	/** The saved-list browser: anl files by extension, shown by base name; rename and delete. */
	@Test
	public void listRenameAndDelete() throws Exception {
		String dir = dataPath() + "anl/";
		for (String n : new String[] {"a.anl", "b.c.ANL", "note.txt", "anl", "x.anl.bak"})
			AppUtils.writeBytesPadded(true, n.getBytes(), dir, n, 0L);
		String[] found = AppUtils.listFilesByExtension(dir, "anl");
		String[] names = AppUtils.getBaseNames(found);
		String[] shown = Arrays.stream(names).filter(s -> s != null).sorted().toArray(String[]::new);
		assertArrayEquals(new String[] {"a", "b.c"}, shown);
		assertEquals("anl", AppUtils.getBaseName("anl"));
		assertNull(AppUtils.listFilesByExtension(dataPath() + "none/", "anl"));

		assertTrue(AppUtils.isOkStatus(AppUtils.moveFile(dir + "a.anl", dir + "새 이름.anl")));
		assertFalse(AppUtils.fileExists(dir + "a.anl"));
		assertArrayEquals("a.anl".getBytes(), bytes(dir + "새 이름.anl"));
		assertFalse(AppUtils.isOkStatus(AppUtils.moveFile(dir + "gone.anl", dir + "z.anl")));
		assertFalse(AppUtils.fileExists(dir + "z.anl"));

		assertTrue(AppUtils.deleteFile(dir + "새 이름.anl"));
		assertFalse(AppUtils.fileExists(dir + "새 이름.anl"));
		assertFalse(AppUtils.deleteFile(dir + "새 이름.anl"));
		// a folder that is not there is no error
		AppUtils.deleteFolder(dataPath() + "none/");
	}

	/** Typed numbers are cleaned and sorted as the statistics take them. */
	@Test
	public void numberRules() throws Exception {
		assertEquals("-1234.5", AppUtils.keepDigitsDotDash("-1,234.5 원"));
		assertEquals("", AppUtils.keepDigitsDotDash("가중치"));
		assertEquals(0f, AppUtils.parseFloatSafe("1.2.3"), 0f);
		assertEquals(0f, AppUtils.parseFloatSafe(""), 0f);
		assertEquals(-2.5f, AppUtils.parseFloatSafe("-2.5"), 0f);

		BigDecimal[] d = {new BigDecimal("2"), new BigDecimal("-3"), new BigDecimal("10"), new BigDecimal("2.5")};
		AppUtils.sortDecimals(d, true);
		assertEquals("[-3, 2, 2.5, 10]", Arrays.toString(d));
		AppUtils.sortDecimals(d, false);
		assertEquals("[10, 2.5, 2, -3]", Arrays.toString(d));
	}

	/** Text helpers: sign markers, searches, splits, bytes as characters and time stamps. */
	@Test
	public void textRules() {
		assertEquals("[+]5", AppUtils.invertSignMarker("[-]5"));
		assertEquals("[-]5", AppUtils.invertSignMarker("[+]5"));
		assertTrue(AppUtils.containsSubstring("abc", ""));
		assertTrue(AppUtils.isAlphanumeric('7'));
		assertArrayEquals(new String[] {"b"}, AppUtils.splitBetween("[a][b]", 3, "[", "]"));
		assertArrayEquals(new String[] {"abc", "def", ""}, AppUtils.splitByWidth("abcdef", 3));
		assertEquals("é", AppUtils.bytesToString(new byte[] {(byte) 0xE9}));
		assertEquals("é", AppUtils.bytesToStringRange(new byte[] {'a', (byte) 0xE9}, 1, 1));
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(2026, 0, 2, 15, 30, 45);
		assertEquals("202601021530", AppUtils.formatDateTimeMinute(c.getTimeInMillis()));
		assertEquals("20260102153045", AppUtils.formatDateTimeSecond(c.getTimeInMillis()));
	}

	/** ElementList: the payload slots that dialog handlers read back by position. */
	@Test
	public void elementListSlots() {
		AppUtils.ElementList<Object> p = new AppUtils.ElementList<>();
		p.set(1, "files");
		p.set(0, 3);
		p.set(12, "far");
		assertEquals(3, p.getRaw(0));
		assertEquals("files", p.getRaw(1));
		assertEquals("far", p.getRaw(12));
		assertNull(p.getRaw(5));
		assertEquals(3, p.size());
		// get counts the filled slots only
		assertEquals("far", p.get(2));
		p.removeAt(0);
		assertEquals("files", p.get(0));
		// add takes the first hole
		p.add("x");
		assertEquals("x", p.getRaw(0));
		assertFalse(p.add(null));
		p.release();
		assertEquals(0, p.size());
		assertNull(p.getRaw(0));
	}

	/** StringList: the number list, shown newest first and edited by source index. */
	@Test
	public void stringListSlots() {
		AppUtils.StringList s = new AppUtils.StringList();
		for (String v : new String[] {"1", "2", "3", "4", "5", "6"}) assertTrue(s.add(v));
		assertEquals(6, s.countNonNull());
		// row 0 of the shown list is the newest value
		assertEquals("6", s.getFromEnd(0));
		assertEquals(5, s.getIndexFromEnd(0));
		int i = s.getIndexFromEnd(4);
		assertEquals("2", s.get(i));
		s.setAt(i, "20");
		assertEquals("[1, 20, 3, 4, 5, 6]", Arrays.toString(s.toNonNullArray()));
		assertTrue(s.removeAt(s.getIndexFromEnd(0)));
		assertEquals("5", s.getFromEnd(0));
		assertFalse(s.removeAt(9));
		// a row written past the end: the gap is blank, not free
		AppUtils.StringList panel = new AppUtils.StringList();
		panel.setAt(3, "선택한 값: 7");
		assertEquals("", panel.get(0));
		assertEquals("선택한 값: 7", panel.get(3));
		panel.add("x");
		assertEquals("x", panel.get(4));
		// lines of one text become items
		assertEquals(3, new AppUtils.StringList("a\nb\nc").countNonNull());
		AppUtils.StringList empty = new AppUtils.StringList();
		assertTrue(empty.insertAt(0, "x"));
		assertEquals("x", empty.get(0));
	}

	/** Slot lists with holes, grown from nothing or past their size. */
	@Test
	public void slotListsWithHolesAndNoArray() {
		AppUtils.ElementList<Object> p = new AppUtils.ElementList<>();
		p.set(0, "a");
		p.set(2, "c");
		assertEquals("c", p.last());
		assertEquals(2, p.lastIndex());

		AppUtils.SlotList slots = new AppUtils.SlotList();
		CalcWidgets.SlotItem item = () -> { };
		assertTrue(slots.set(25, item));
		assertSame(item, slots.get(25));

		AppUtils.ByteSlots bytes = new AppUtils.ByteSlots();
		assertEquals("_Ok", bytes.addUnique((byte) 3));
		for (int i = 0; i < 130; i++) bytes.add((byte) (i % 100));
		assertEquals(131, bytes.count());
		AppUtils.ByteSlots few = new AppUtils.ByteSlots(3);
		for (byte b : new byte[] {9, 4, 6}) few.add(b);
		assertEquals(4, few.minExcluding((byte) -1));

		assertTrue(new AppUtils.IntSlots().addIfAbsent(4));
		AppUtils.IndexList none = new AppUtils.IndexList();
		assertFalse(none.contains(3));
		assertEquals(-1, none.get(0));
	}
}
