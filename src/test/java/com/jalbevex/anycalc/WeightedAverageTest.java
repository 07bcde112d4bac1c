/*
 * Exercises the weighted-average mode. open enters numbers with the field and the add button, then
 * taps the weight button. After that, list holds the weighted ListView: its row 0 is the header
 * that opens the mode's menu, and the other rows take weights. top, press, field and check act on
 * the last dialog still showing, and run drains the main looper after each click. Results are
 * checked in dialog text, the clipboard, and files saved under wa/ for results and wl/ for weight
 * lists, including the name rules for saving and renaming.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: the weighted-average mode, reached from the "가중 평균" button once numbers are entered. */
public class WeightedAverageTest extends AppTest {

	private CalcSurfaceView view;
	/**
	 * Null when the weight button did not open the mode, as when no numbers remain.
	 */
	private ListView list;

	/** Enters the numbers in the field with "숫자 추가" and opens the weighted list. */
	private void open(String... numbers) throws Exception {
		view = startMain();
		tap(view.statsPanel);
		for (String n : numbers) {
			view.amountEditor.setText(n);
			tap(view.addNumberButton);
		}
		tap(view.weightButton);
		list = view.weightedList == null ? null : view.weightedList.listView;
	}

	private void row(int position) {
		// The row's own view is built through the adapter, so the click carries a real view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		run();
	}

	private List<String> rows() {
		return rows(list);
	}

	private static List<String> rows(ListView l) {
		String[] out = new String[l.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) out[i] = (String) l.getAdapter().getItem(i);
		return Arrays.asList(out);
	}

	private void weigh(int position, String weight) {
		row(position);
		field().setText(weight);
		press("적 용");
	}

	/** Opens the menu from the first row and clicks one of its buttons. */
	private void menu(String item) {
		// Row 0 is the header row, which opens the menu.
		row(0);
		press(item);
	}

	/** The last shown dialog still open (AppTest.dialog() only sees the latest one). */
	private static Dialog top() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Scans newest first and skips dialogs that are no longer showing; null when none is open.
		for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
		return null;
	}

	private static String see() {
		List<String> out = new ArrayList<>();
		if (top() != null) collect(top().getWindow().getDecorView(), out);
		// Joins the top dialog's texts by newlines; empty when no dialog is open.
		return String.join("\n", out);
	}

	private static void press(String text) {
		View v = find(top().getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + see());
		v.performClick();
		run();
	}

	/** Runs what the main looper has due (dialogs and lists here need no timers). */
	private static void run() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText field() {
		return first(top().getWindow().getDecorView(), EditText.class);
	}

	private static void check() {
		first(top().getWindow().getDecorView(), CheckBox.class).setChecked(true);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String clip() {
		return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(dataPath() + path).toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String path, String text) throws Exception {
		File f = new File(dataPath() + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void openShowsWeightedListAndTakesWeights() throws Exception {
		open("10", "20", "30");
		assertEquals(View.INVISIBLE, view.numberList.listView.getVisibility());
		assertEquals(View.INVISIBLE, view.amountEditor.getVisibility());
		// The header comes first, then the numbers newest first.
		assertEquals(Arrays.asList("[가중 평균 계산 및 닫기]", "30", "20", "10"), rows());

		weigh(1, "50");
		// A weighted row reads the value, " , ", then the weight with %.
		assertEquals("30 , 50%", rows().get(1));
		// the Enter key applies the weight too, a down and an up as a key press sends
		row(2);
		EditText f = field();
		f.setText("25");
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("20 , 25%", rows().get(2));
		// The key press applies the weight just as the apply button does, with its own toast.
		assertEquals("성공: 25%를 적용했습니다", toast());

		row(0);
		assertTrue(see(), see().startsWith("가중평균 메뉴"));
	}

	@Test
	public void openWithNoValuesFails() throws Exception {
		open("7");
		menu("가중평균 끝내기");
		// the only number is deleted, then the weighted-average button is pressed again
		view.numberList.listView.performItemClick(null, 0, 0);
		idle();
		tap(view.editButton);
		// Two deletes: the first in the edit dialog, the second in its confirmation.
		press("삭 제");
		press("삭 제");
		tap(view.weightButton);
		// With no numbers left, the mode does not open.
		assertNull(view.weightedList);
		assertEquals("실패: 계산할 데이터가 없습니다", toast());
	}

	@Test
	public void calculateShowsResultAndCopies() throws Exception {
		open("0", "10", "30", "40");
		weigh(2, "50");
		weigh(3, "30");
		weigh(4, "20");
		// 0 x 20% + 10 x 30% + 30 x 50% = 18; without the zero value 1800 / 80 = 22.5;
		// the rate 1800 / (0 + 10 + 30) = 45%; the value 40 has no weight
		menu("가중평균 계산하기");
		String result = "가중치가 입력되지 않은 항목이 존재합니다\n* 항목: 40\n\n"
				+ "* 가중평균\n18.0\n\n* 가중평균(0값제외)\n22.5\n\n* 가중치 적용 수익률\n45.0%\n\n"
				+ "* 숫자 목록\n\n40\n30 , 50%\n10 , 30%\n0 , 20%";
		// The unweighted 40 is named first as a warning, and the number list shows every row, with
		// its weight when it has one.
		assertTrue(see(), see().contains(result));
		press("↓ 복 사");
		assertEquals(result, clip());
		// Copying closes the result dialog.
		assertNull(top());
	}

	/**
	 * Four, two and two digits joined by dashes, then an underscore and six more digits: the stamp
	 * the app adds to generated names.
	 */
	private static final String STAMP = "\\d{4}-\\d\\d-\\d\\d_\\d{6}";

	@Test
	public void saveResultUnderNameRules() throws Exception {
		open("10", "20");
		weigh(1, "60");
		menu("가중평균 계산하기");
		// Only 20 has a weight: 20 × 60% = 12.0, and the rate is 12 / 20 = 60%. With no zero
		// value, the zero-excluding section is left out.
		String result = "가중치가 입력되지 않은 항목이 존재합니다\n* 항목: 10\n\n* 가중평균\n12.0\n\n"
				+ "* 가중치 적용 수익률\n60.0%\n\n* 숫자 목록\n\n20 , 60%\n10";
		press("↑ 저 장");
		field().setText("r");
		press("저장하기");
		assertTrue(see(), see().startsWith("성공: 저장했습니다\nr\n"));
		press("[ 확 인 ]");
		assertNull(top());
		// The file holds exactly the result text shown.
		assertEquals(result, read("wa/r.txt"));

		menu("가중평균 계산하기");
		press("↑ 저 장");
		field().setText("r");
		press("저장하기");
		// Saving under the same name again is refused.
		assertTrue(see(), see().contains("동일한 이름의 가중평균이 이미 존재합니다."));
		press("[ 확 인 ]");
		field().setText("x".repeat(65));
		press("저장하기");
		assertTrue(see(), see().contains("이름이 너무 깁니다."));
		press("[ 확 인 ]");
		// With the box checked, the taken name r is kept apart by the stamp, giving r_ plus the
		// stamp.
		check();
		field().setText("r");
		press("저장하기");
		press("[ 확 인 ]");
		menu("가중평균 계산하기");
		press("↑ 저 장");
		// Saving this time without touching the field yields the stamp-only name checked below.
		press("저장하기");
		press("[ 확 인 ]");
		String[] names = new File(dataPath() + "wa/").list();
		Arrays.sort(names);
		assertEquals(3, names.length);
		// Sorted, the stamp-only name comes first because digits sort before letters.
		assertTrue(names[0], names[0].matches(STAMP + "\\.txt"));
		assertEquals("r.txt", names[1]);
		assertTrue(names[2], names[2].matches("r_" + STAMP + "\\.txt"));
	}

	@Test
	public void saveWeightList() throws Exception {
		open("1", "2", "3");
		menu("가중치 목록 저장");
		assertTrue(see(), see().contains("입력된 가중치가 없습니다"));
		press("[ 확 인 ]");
		weigh(1, "50");
		weigh(3, "25");
		menu("가중치 목록 저장");
		// Rows 1 to 3 in order, with the unweighted row saved as 0: 50, 0, 25.
		assertTrue(see(), see().contains("* 저장할 가중치 목록\n50\n0\n25"));
		field().setText("w");
		press("가중치 목록 저장하기");
		press("[ 확 인 ]");
		assertEquals("50\n0\n25", read("wl/w.txt"));

		// a list longer than 50 characters shows its start and a button for the whole
		String big = "1234567890".repeat(5);
		// A 50-character weight makes the list long enough to be shown cut, with a button that
		// shows all of it.
		weigh(2, big);
		menu("가중치 목록 저장");
		press("전체 가중치 보기");
		assertTrue(see(), see().contains("50\n" + big + "\n25"));
		press("[ 확 인 ]");
		field().setText("w");
		press("가중치 목록 저장하기");
		assertTrue(see(), see().contains("이미 같은 이름의 가중치 목록이 존재합니다."));
		press("[ 확 인 ]");
		field().setText("long");
		press("가중치 목록 저장하기");
		press("[ 확 인 ]");
		assertNull(top());
		assertEquals("50\n" + big + "\n25", read("wl/long.txt"));
	}

	@Test
	public void loadRenameDeleteWeightLists() throws Exception {
		write("wl/three.txt", "10\n20\n30");
		write("wl/two.txt", "1\n2");
		open("1", "2", "3");
		menu("가중치 목록 불러오기");
		press("two");
		// A saved list loads only when its count matches the rows; here two weights meet three
		// numbers.
		assertTrue(see(), see().contains("가중치 개수가 현재 목록과 일치하지 않아 불러올 수 없습니다\n저장 가중치: 2개\n현재 목록: 3개"));
		assertNull(find(top().getWindow().getDecorView(), "불러오기"));
		press("[ 닫 기 ]");
		press("three");
		assertTrue(see(), see().startsWith("가중치 목록 three\n10\n20\n30"));
		press("불러오기");
		// Saved weights go to the rows top down: 3 gets 10, 2 gets 20 and 1 gets 30. Loaded rows
		// show no space before the comma.
		assertEquals(Arrays.asList("[가중 평균 계산 및 닫기]", "3, 10%", "2, 20%", "1, 30%"), rows());
		assertNull(top());

		menu("가중치 목록 불러오기");
		press("three");
		press("이름변경");
		field().setText("four");
		press("변경하기");
		assertTrue(see(), see().contains("성공: 이름을 변경했습니다\n\nthree → four"));
		press("[ 확 인 ]");
		assertTrue(new File(dataPath() + "wl/four.txt").exists());
		assertFalse(new File(dataPath() + "wl/three.txt").exists());

		press("four");
		press("삭제");
		press("삭제하기");
		// Without the confirmation box checked, delete is refused by toast.
		assertEquals("실패: 삭제 확인에 체크 후 다시 시도해 주십시오", toast());
		check();
		press("삭제하기");
		assertTrue(see(), see().contains("성공: 삭제했습니다\n가중치 목록: four"));
		assertFalse(new File(dataPath() + "wl/four.txt").exists());
	}

	@Test
	public void savedResultsShowCopyRenameDelete() throws Exception {
		write("wa/r1.txt", "* 가중평균\n12.0");
		open("5");
		menu("저장한 가중평균 보기");
		press("r1");
		assertTrue(see(), see().contains("* 가중평균\n12.0"));
		press("↓ 복 사");
		assertEquals("* 가중평균\n12.0", clip());

		press("r1");
		press("이름변경");
		field().setText("r2");
		press("변경하기");
		assertTrue(see(), see().contains("r1 → r2"));
		press("[ 확 인 ]");
		assertEquals("* 가중평균\n12.0", read("wa/r2.txt"));
		assertFalse(new File(dataPath() + "wa/r1.txt").exists());

		press("r2");
		press("삭제");
		check();
		press("삭제하기");
		assertTrue(see(), see().contains("성공: 삭제했습니다\n가중평균: r2"));
		assertFalse(new File(dataPath() + "wa/r2.txt").exists());
	}

	@Test
	public void endingBringsBackNumberListFieldAndSlider() throws Exception {
		view = startMain();
		tap(view.statsPanel);
		for (String n : new String[] {"10", "20"}) {
			view.amountEditor.setText(n);
			tap(view.addNumberButton);
		}
		// a number row picked: the slider shows
		view.numberList.listView.performItemClick(null, 0, 0);
		idle();
		View slider = view.valueSlider.getSeekBar();
		// Round 0 ends through the menu and round 1 through the back key and its confirmation;
		// both must restore the same state.
		for (int round = 0; round < 2; round++) {
			tap(view.weightButton);
			list = view.weightedList.listView;
			// The slider, shown because a number row is selected, is hidden while the weighted
			// list is up.
			assertEquals(View.INVISIBLE, slider.getVisibility());
			if (round == 0) {
				menu("가중평균 끝내기");
			} else {
				app.onBackPressed();
				assertTrue(see(), see().contains("가중 평균 계산을 끝내시겠습니까?"));
				press("계산 끝");
			}
			assertNull(view.weightedList);
			// The weighted ListView is taken off the layout, not just hidden.
			assertNull(list.getParent());
			assertEquals(View.VISIBLE, view.numberList.listView.getVisibility());
			assertEquals(View.VISIBLE, view.amountEditor.getVisibility());
			assertEquals(View.VISIBLE, slider.getVisibility());
			assertEquals(Arrays.asList("20", "10"), rows(view.numberList.listView));
		}
	}

	@Test
	public void weightInputRules() throws Exception {
		open("3", "-2");
		menu("가중평균 계산하기");
		// Calculating with no weight at all is refused with a message.
		assertTrue(see(), see().contains("입력된 가중치가 없습니다.\n가중치 입력 후 다시 시도해 주십시오."));
		press("[ 확 인 ]");
		// nothing but letters is no weight; "%" is dropped; a new weight replaces the old
		weigh(2, "abc");
		assertEquals("실패: 아무것도 입력되지 않았습니다", toast());
		// Letters-only input leaves row 2 without a weight.
		assertEquals("3", rows().get(2));
		weigh(2, "12.5%");
		assertEquals("3 , 12.5%", rows().get(2));
		// Weighting row 2 again replaces 12.5% with 20.
		weigh(2, "20");
		weigh(1, "-30");
		assertEquals(Arrays.asList("-2 , -30%", "3 , 20%"), rows().subList(1, 3));
		menu("가중평균 계산하기");
		// 3 x 20% + (-2) x (-30%) = 1.2; (60 + 60) / (3 - 2) = 120%
		assertTrue(see(), see().contains("* 가중평균\n1.2\n\n* 가중치 적용 수익률\n120.0%"));
	}

	@Test
	public void renameNameRules() throws Exception {
		write("wl/a.txt", "1");
		// a exists in both folders, so keeping the name a collides in each.
		write("wl/b.txt", "1");
		write("wa/a.txt", "A");
		open("5");
		for (String item : new String[] {"가중치 목록 불러오기", "저장한 가중평균 보기"}) {
			menu(item);
			press("a");
			press("이름변경");
			// the unchanged name exists already
			press("변경하기");
			assertTrue(see(), see().contains("이미 같은 이름이 존재합니다."));
			press("[ 확 인 ]");
			// 47 characters is too long. The box checked here stays set for the 46-character try
			// that follows.
			field().setText("x".repeat(47));
			check();
			press("변경하기");
			assertTrue(see(), see().contains("이름이 너무 깁니다."));
			press("[ 확 인 ]");
			// 46 characters is accepted; with the box checked, the new name is the 46 x's, an
			// underscore and the stamp.
			field().setText("x".repeat(46));
			press("변경하기");
			press("[ 확 인 ]");
			// All dialogs are closed so the second menu starts with none open.
			for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		}
		String stamped = "x{46}_" + STAMP + "\\.txt";
		String[] wl = new File(dataPath() + "wl/").list();
		Arrays.sort(wl);
		// The weight folder keeps b.txt and the renamed file; a.txt is gone.
		assertEquals(2, wl.length);
		assertEquals("b.txt", wl[0]);
		assertTrue(wl[1], wl[1].matches(stamped));
		// The result folder's only file is the renamed a.
		assertTrue(new File(dataPath() + "wa/").list()[0].matches(stamped));
	}
}
