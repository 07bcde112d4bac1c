/*
 * Drives the disk button's menu through Robolectric and checks what each job leaves behind:
 * toasts, dialog text, the saved list, the clipboard and files under dataPath(). Tests seed files
 * with write before startMain and check them with read and names, while menu, press, type and
 * openRow work the dialogs and the list by their shown text. Backup and restore finish on a worker
 * thread, so those tests wait with await. A file picker is answered by pick, which first makes the
 * picked content readable through the content resolver and then returns the pending activity
 * result.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The jobs of the disk button (top right): save, load, clipboard, backup, restore, storage reset. */
public class DiskMenuTest extends AppTest {

	/**
	 * The path is dataPath() with rel appended as given. Missing parent folders are made first, so
	 * a test can seed anl/, wl/ or wa/ before the app has created them.
	 */
	private static void write(String rel, String text) throws Exception {
		File f = new File(dataPath() + rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Decodes as UTF-8, the charset write uses, so seeded and saved text compare as plain strings.
	 */
	private static String read(String rel) throws Exception {
		return new String(Files.readAllBytes(new File(dataPath() + rel).toPath()), "UTF-8");
	}

	private static List<String> names(String dir) {
		String[] n = new File(dataPath() + dir).list();
		// File.list gives null for a folder that does not exist; that case counts here as an empty
		// folder instead of failing.
		List<String> l = n == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(n));
		Collections.sort(l);
		return l;
	}

	private static String toast() {
		// Only the latest toast is seen, so each check must directly follow the action that raised
		// it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the number entry and adds each value with the "숫자 추가" button. */
	private void enter(String... values) {
		CalcSurfaceView v = app.calcSurfaceView;
		// The entry opens with a tap on the statistics panel only when no editor exists yet, so a
		// second call in the same test reuses the open editor.
		if (v.amountEditor == null) tap(v.statsPanel);
		for (String s : values) {
			v.amountEditor.setText(s);
			tap(v.addNumberButton);
		}
	}

	private void menu(String item) {
		tap(app.calcSurfaceView.backupButton);
		click(item);
	}

	/** Backup and restore run on a worker thread that waits for the main looper. */
	private static void await(String text) throws Exception {
		// Runs at most 1000 rounds of 20 ms, about 20 seconds. Each round runs the looper work the
		// worker thread is waiting on, until the text shows.
		for (int i = 0; i < 1000 && !allText().contains(text); i++) {
			idle();
			Thread.sleep(20);
		}
		// The failure message is the full on-screen text, so a timeout shows what was displayed
		// instead.
		assertTrue(allText(), allText().contains(text));
	}

	/** Clicks the text in whichever open dialog shows it, the latest first. */
	private static void press(String text) {
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		// Walks back from the most recently shown dialog, so when two open dialogs show the same
		// text the newer one is clicked.
		for (int i = ds.size() - 1; i >= 0; i--) {
			// Dialogs no longer showing are passed over, so a closed dialog is never clicked.
			View v = ds.get(i).isShowing() ? find(ds.get(i).getWindow().getDecorView(), text) : null;
			if (v != null) {
				v.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + texts());
	}

	private static void type(String text) {
		((EditText) find(dialog().getWindow().getDecorView(), "")).setText(text);
	}

	/** Answers the started file picker with a document of this name and content (null: no data). */
	private void pick(final String name, final byte[] bytes) {
		// The name gives each picked file its own uri, and it is also what the cursor below
		// reports as the document's name.
		Uri uri = Uri.parse("content://picked/" + name);
		// The supplier builds a new stream on each open, so the app can read the content more than
		// once.
		Shadows.shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
		// Any column lookup gives index 0 and any string read gives the name, so a query on this
		// uri always yields name from its single row.
		Shadows.shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public boolean moveToFirst() { return true; }
			@Override public String getString(int i) { return name; }
			@Override public void close() {}
		});
		ShadowActivity sa = Shadows.shadowOf(app);
		// Takes the next activity started for a result, which has to be the content picker the app
		// just launched.
		ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		// A null bytes still answers RESULT_OK but with no data Intent, which the app reports as
		// no file chosen.
		sa.receiveResult(r.intent, Activity.RESULT_OK, bytes == null ? null : new Intent().setData(uri));
		idle();
	}

	private void openPicker() {
		menu("복 원");
		click("avrcalc_backup.zip 또는 .dat 백업 파일 가져오기");
	}

	/**
	 * Arguments come as name and content pairs, and an odd count runs past the array. A String is
	 * written as UTF-8 and a byte[] as is, so one zipOf result can be nested inside another.
	 */
	private static byte[] zipOf(Object... nameContent) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		for (int i = 0; i < nameContent.length; i += 2) {
			z.putNextEntry(new ZipEntry((String) nameContent[i]));
			Object c = nameContent[i + 1];
			z.write(c instanceof String ? ((String) c).getBytes("UTF-8") : (byte[]) c);
			z.closeEntry();
		}
		z.close();
		return b.toByteArray();
	}

	private ListView rows() {
		return app.calcSurfaceView.savedListBox.listView;
	}

	private void openRow(int row) {
		// Clicks with no row view; position and id are both the row index.
		rows().performItemClick(null, row, row);
		idle();
	}

	@Test
	public void diskButtonOpensItsMenu() throws Exception {
		CalcSurfaceView v = startMain();
		tap(v.backupButton);
		assertEquals(Arrays.asList("백 업", "복 원", "클립보드로 복사", "저 장", "불러오기", "[ 닫 기 ]"), texts());
	}

	@Test
	public void saveWritesTheValuesInTheOrderEntered() throws Exception {
		startMain();
		menu("저 장");
		// With nothing entered, save fails at once with a toast.
		assertEquals("실패: 입력된 숫자가 없습니다", toast());

		enter("3", "1.5", "7");
		menu("저 장");
		// Saving without typing a name stores the file under a timestamp name, as the pattern
		// below checks.
		click("저 장");
		assertEquals("성공: 저장했습니다", toast());
		List<String> saved = names("anl");
		assertEquals(1, saved.size());
		assertTrue(saved.get(0), saved.get(0).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\\.anl"));
		// Values are stored one per line in the order entered, with no trailing newline.
		assertEquals("3\n1.5\n7", read("anl/" + saved.get(0)));

		menu("저 장");
		// A typed name replaces the timestamp and gets the .anl ending.
		type("mine");
		click("저 장");
		assertEquals("3\n1.5\n7", read("anl/mine.anl"));
	}

	@Test
	public void loadShowsTheListAndMakesTheValuesTheSeriesAfterTheAd() throws Exception {
		CalcSurfaceView v = startMain();
		menu("불러오기");
		assertEquals("저장 목록이 없습니다", toast());

		write("anl/alpha.anl", "4\n8");
		menu("불러오기");
		assertEquals(1, rows().getCount());
		assertEquals("alpha", rows().getItemAtPosition(0));
		assertNotNull(v.savedListBox.closeButton);

		openRow(0);
		// The preview lists the saved values newest first, so the file's 4 then 8 shows as 8 then
		// 4.
		assertTrue(allText(), allText().contains("* 숫자 목록:\n\n8\n4"));
		find(dialog().getWindow().getDecorView(), "불러오기").performClick();
		// Running only the main looper's due work leaves the ad notice on screen to be checked;
		// the idle() after it lets the load finish.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(allText(), allText().contains("잠시 후 광고"));
		idle();
		// From 4 and 8 the sum is 12, the count 2, the mean 12 / 2 = 6 and the median 6.
		assertEquals("평균: 6\n총 개수: 2\n전체 합: 12\n중앙값: 6", v.statsPanel.textList.toText());
		assertEquals("4\n8", v.numberList.getItemList().toText());
		assertNull(v.savedListBox);

		// The list's close button removes it.
		menu("불러오기");
		// The ListView is held before the tap so its removal from the layout can be checked on the
		// view itself.
		ListView list = rows();
		CalcWidgets.CalcButton close = v.savedListBox.closeButton;
		tap(close);
		assertNull(list.getParent());
	}

	/** Rows stay on their files after renames, whatever order the folder lists them in. */
	@Test
	public void renameAndDeleteActOnTheRowShown() throws Exception {
		// Five lists a to e each hold "<name>1" then "<name>2", so each preview tells which file a
		// row opened.
		for (String f : new String[] {"a", "b", "c", "d", "e"}) write("anl/" + f + ".anl", f + "1\n" + f + "2");
		startMain();
		menu("불러오기");
		// The first row's name is read rather than assumed, since the folder's listing order is
		// not fixed.
		String first = (String) rows().getItemAtPosition(0);
		openRow(0);
		click("이름 변경");
		type("x/y");
		click("변 경");
		assertTrue(allText(), allText().contains("이름에 허용되지 않는 문자"));
		openRow(0);
		click("이름 변경");
		// Picks an existing name other than the first row's, b or else c, to reach the duplicate
		// check.
		type(first.equals("b") ? "c" : "b");
		click("변 경");
		assertEquals("실패: 이미 같은 이름의 숫자 목록이 존재합니다", toast());

		for (int i = 0; i < 5; i++) {
			String name = (String) rows().getItemAtPosition(i);
			openRow(i);
			// Before its rename, each row must open its own file, newest line first.
			assertTrue(name + ": " + allText(), allText().contains("* 숫자 목록:\n\n" + name + "2\n" + name + "1\n"));
			click("이름 변경");
			type("n" + name);
			click("변 경");
			// The renamed row keeps its position and shows the new name, and the file keeps its
			// content.
			assertEquals("n" + name, rows().getItemAtPosition(i));
			assertEquals(name + "1\n" + name + "2", read("anl/n" + name + ".anl"));
		}

		String last = (String) rows().getItemAtPosition(4);
		openRow(4);
		click("삭 제");
		assertTrue(allText(), allText().contains("삭제 최종 확인\n* 선택한 숫자 목록:\n\n" + last + "\n"));
		click("삭 제");
		assertEquals("성공: 삭제했습니다", toast());
		assertFalse(names("anl").contains(last + ".anl"));
		assertEquals(4, rows().getCount());
	}

	@Test
	public void clipboardGetsTheStatisticsAndNumbersAfterConfirmation() throws Exception {
		startMain();
		menu("클립보드로 복사");
		assertEquals("숫자를 먼저 입력해 주세요", toast());

		enter("2", "8");
		// press searches every dialog still showing, so it reaches the copy item whichever open
		// dialog holds it.
		press("클립보드로 복사");
		click("클립보드에 저장");
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		String clip = cm.getPrimaryClip().getItemAt(0).getText().toString();
		// For 2 and 8 the mean and median are 5 and the sum is 10; the growth from 2 to 8 is 8 / 2
		// = 4 times.
		assertTrue(clip, clip.startsWith("평균: 5\n총 개수: 2\n전체 합: 10\n중앙값: 5\n\n* 기하 평균:\n"));
		assertTrue(clip, clip.contains("평균 증가율: 4배"));
		// The clip ends with the numbers newest first, 8 before 2.
		assertTrue(clip, clip.endsWith("\n\n* 숫자 목록\n8\n2"));
	}

	@Test
	public void backupZipsTheFoldersAndSavesTheZipWhereChosen() throws Exception {
		startMain();
		menu("백 업");
		click("백업 시작\n(기기 교체 전에 실행)");
		assertTrue(allText(), allText().contains("백업할 데이터가 없습니다"));

		write("anl/a.anl", "1\n2");
		write("wl/w.txt", "3");
		write("wa/r.txt", "result");
		menu("백 업");
		click("백업 시작\n(기기 교체 전에 실행)");
		// The zip is written on a worker thread, so the test polls for the finish message.
		await("백업 완료");
		File zip = new File(dataPath() + "avrcalc_backup.zip");
		List<String> entries = new ArrayList<>();
		try (ZipFile z = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(z.entries())) entries.add(e.getName());
		}
		assertEquals(4, entries.size());
		assertTrue(entries.get(0), entries.get(0).endsWith(".html"));
		// One .html entry comes first, then the three .dat entries in this order. The restore test
		// shows each holds one folder: anl, wl and wa.
		assertEquals(Arrays.asList("avrcalc_backup.dat", "wel.dat", "wea.dat"), entries.subList(1, 4));

		// Saving elsewhere launches a create-document request; the stream registered for the
		// returned uri receives what the app writes.
		click("avrcalc_backup.zip\n백업 파일을 원하는 위치에 저장");
		ShadowActivity sa = Shadows.shadowOf(app);
		ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, r.intent.getAction());
		Uri uri = Uri.parse("content://documents/avrcalc_backup.zip");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Shadows.shadowOf(app.getContentResolver()).registerOutputStream(uri, out);
		sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		// The copy at the chosen place matches the zip in the data folder byte for byte.
		assertArrayEquals(Files.readAllBytes(zip.toPath()), out.toByteArray());
		assertTrue(allText(), allText().contains("백업 파일을 저장했습니다"));
	}

	@Test
	public void restoreBringsBackTheFoldersFromAPickedBackup() throws Exception {
		startMain();
		openPicker();
		// A full backup: a zip holding an .html entry and three nested zips, one per folder.
		pick("avrcalc_backup.zip", zipOf("links.html", "<html/>",
				"avrcalc_backup.dat", zipOf("a.anl", "1\n2"), "wel.dat", zipOf("w.txt", "3"), "wea.dat", zipOf("r.txt", "x")));
		assertTrue(allText(), allText().startsWith("선택한 파일 확인\n* 선택한 파일\navrcalc_backup.zip\n"));
		assertTrue(texts().containsAll(Arrays.asList("백업 파일 재선택", "기존 숫자 목록 저장소 초기화", "복원 진행")));
		click("복원 진행");
		await("복원이 완료됐습니다");
		// Each nested zip's entries land in their own folder: avrcalc_backup.dat in anl, wel.dat
		// in wl and wea.dat in wa.
		assertEquals("1\n2", read("anl/a.anl"));
		assertEquals("3", read("wl/w.txt"));
		assertEquals("x", read("wa/r.txt"));

		// A .dat backup restores the number lists and names those that could not be written.
		new File(dataPath() + "anl/d.anl").mkdirs();
		openPicker();
		// A folder already named d.anl makes writing the file d.anl fail. So c.anl is restored and
		// d is listed as failed.
		pick("avrcalc_backup.dat", zipOf("c.anl", "5", "d.anl", "6"));
		click("복원 진행");
		await("복원 실패한 파일 목록\nd");
		assertEquals("5", read("anl/c.anl"));
		// A zip backup names them too, and a zip that holds no backup is refused.
		openPicker();
		pick("avrcalc_backup.zip", zipOf("avrcalc_backup.dat", zipOf("d.anl", "6")));
		click("복원 진행");
		await("복원 실패한 파일 목록\nd");
		openPicker();
		// Two bytes that form no zip, under the zip name, give the invalid-backup message.
		pick("avrcalc_backup.zip", new byte[] {1, 2});
		click("복원 진행");
		await("잘못된 백업 파일입니다");

		openPicker();
		// The same bytes under a name that is neither .zip nor .dat give an error code instead, so
		// the name decides the outcome.
		pick("notes.txt", new byte[] {1, 2});
		click("복원 진행");
		await("에러코드(Error code) : 9582");

		openPicker();
		// No data reports the pick as cancelled, with no restore step.
		pick("none", null);
		assertTrue(allText(), allText().contains("취소됨: 백업 파일이 선택되지 않았습니다"));
	}

	@Test
	public void storageResetDeletesTheListsOnlyWhenDecided() throws Exception {
		write("anl/a.anl", "1");
		// A file without the .anl ending counts as unknown, but the reset still deletes it.
		write("anl/junk.bin", "?");
		startMain();
		openPicker();
		// The zip holds only an .html entry; the reset is reached from the confirmation dialog
		// before any restore runs.
		pick("avrcalc_backup.zip", zipOf("x.html", "x"));
		click("기존 숫자 목록 저장소 초기화");
		String shown = allText();
		assertTrue(shown, shown.contains("O 숫자목록 : a"));
		assertTrue(shown, shown.contains("X 알 수 없는 파일 : junk.bin"));
		assertTrue(shown, shown.contains("* 총 2개"));
		assertTrue(shown, shown.contains("숫자 목록 1개와 알 수 없는 파일 1개가"));

		// Without the decision box checked, the reset is cancelled and both files stay.
		click("저장소 초기화");
		assertTrue(allText(), allText().contains("초기화 결정 체크 박스에 체크가 되지 않아 저장소 초기화를 취소합니다"));
		assertEquals(2, names("anl").size());

		click("[ 확 인 ]");
		// The box is checked by clicking its label, in whichever open dialog holds it.
		press("초기화 결정");
		press("저장소 초기화");
		assertTrue(allText(), allText().contains("2개의 파일이 삭제됐습니다"));
		assertEquals(0, names("anl").size());
	}
}
