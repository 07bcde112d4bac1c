package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: number entry, the ad gate before it, the statistics, edit, delete and finish. */
public class NumberEntryTest extends AppTest {

	private CalcSurfaceView view;

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** First start: the display opens entry at once. */
	private void openEntry() throws Exception {
		view = startMain();
		tap(view.statsPanel);
		assertNull(dialog());
	}

	/** A touch on the button whose posted work is not yet run. */
	private void press(CalcWidgets.CalcButton b) {
		float x = b.getX() + b.getWidth() / 2, y = b.getY() + b.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.runUiThreadTasks();
	}

	private void type(String s) {
		view.numberEntry.getEditText().setText(s);
	}

	private void add(String s) {
		type(s);
		tap(view.addNumberButton);
	}

	private void enter(String s) {
		type(s);
		EditText e = view.numberEntry.getEditText();
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	private String stats() {
		return view.statsPanel.textList.toText();
	}

	private List<String> list() {
		List<String> out = new ArrayList<>();
		ListAdapter a = view.numberList.listView.getAdapter();
		for (int i = 0; i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
		return out;
	}

	private void select(int row) {
		view.numberList.listView.performItemClick(null, row, row);
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private boolean drawn(CalcWidgets.CalcButton b) {
		return b != null && view.drawables.contains(b);
	}

	/** How many number fields and add buttons the screen holds. */
	private void assertOneEntry() {
		int fields = 0, buttons = 0;
		for (int i = 0; i < app.mainLayout.getChildCount(); i++)
			if (app.mainLayout.getChildAt(i) instanceof EditText) fields++;
		AppUtils.Cursor c = new AppUtils.Cursor();
		CalcWidgets.CalcButton b, add = view.addNumberButton;
		while ((b = view.drawables.next(c)) != null)
			if (b.getX() == add.getX() && b.getY() == add.getY() && b.getWidth() == add.getWidth()) buttons++;
		assertEquals(1, fields);
		assertEquals(1, buttons);
		assertEquals("숫자 입력 칸", view.numberEntry.getEditText().getHint().toString());
	}

	private static EditText dialogField() {
		return first(dialog().getWindow().getDecorView(), EditText.class);
	}

	// Job 1: with a network the display shows the wait dialog and the ad, then entry; the next tap is free.
	@Test
	public void displayOpensEntryAfterTheAd() throws Exception {
		AppUtils.writeByteRecord((byte) 1, dataPath(), "firstrun.dat", 0);
		view = startMain();
		network(true);
		press(view.statsPanel);
		assertTrue(allText(), allText().contains("잠시 후 광고"));
		assertNull(view.numberEntry);
		idle();
		assertNull(dialog());
		assertOneEntry();
		tap(view.statsPanel);
		assertNull(dialog());
		assertOneEntry();
		press(view.statsPanel);
		assertTrue(allText().contains("잠시 후 광고"));
		idle();
		assertOneEntry();
	}

	// Job 1 without a network: retry needs a connection; from the third "no internet" a countdown gates entry.
	@Test
	public void offlineChoiceIsCountedAndThenWaitedFor() throws Exception {
		AppUtils.writeByteRecord((byte) 1, dataPath(), "firstrun.dat", 0);
		view = startMain();
		network(false);
		tap(view.statsPanel);
		click("인터넷 연결 후 다시 시도");
		assertEquals("X: 인터넷이 연결되어 있지 않습니다", toast());
		for (int n = 1; n <= 3; n++) {
			if (n > 1) tap(view.statsPanel);
			click("인터넷을 연결할 수 없는 환경입니다");
			assertEquals(n, AppUtils.readIntAt(dataPath() + "dsa.dat", 0));
			assertEquals(n == 3, allText().contains("초 후"));
		}
		View go = find(dialog().getWindow().getDecorView(), "계속 진행");
		assertFalse(go.isEnabled());
		for (int i = 0; i < 400 && !go.isEnabled(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(allText(), allText().contains("0초 후"));
		click("계속 진행");
		assertNull(dialog());
		assertOneEntry();
		// Retry once a connection exists: the ad runs, so the next tap is free.
		tap(view.statsPanel);
		network(true);
		click("인터넷 연결 후 다시 시도");
		assertNull(dialog());
		tap(view.statsPanel);
		assertNull(dialog());
		assertEquals(3, AppUtils.readIntAt(dataPath() + "dsa.dat", 0));
	}

	// Job 2: values by the button and the Enter key, newest first, with the statistics of all of them.
	@Test
	public void enteredNumbersShowTheirStatistics() throws Exception {
		openEntry();
		assertOneEntry();
		tap(view.addNumberButton);
		assertEquals("숫자 입력 칸에 숫자를 입력해 주십시오", toast());
		assertNull(view.graphButton);
		add("3");
		enter("8");
		add("1");
		assertEquals(Arrays.asList("1", "8", "3"), list());
		assertEquals("평균: 4\n총 개수: 3\n전체 합: 12\n중앙값: 3", stats());
		assertEquals("", view.numberEntry.getString());
		assertTrue(drawn(view.graphButton) && drawn(view.editButton) && drawn(view.weightButton));
	}

	// Job 3: the geometric-mean dialog, both of its last lines, and the copy.
	@Test
	public void geometricMeanIsShownAndCopied() throws Exception {
		openEntry();
		add("2");
		add("8");
		tap(view.graphButton);
		String text = "누적 수익률: 10.2%\n기하 평균률: 4.96%\n평균 증가율: 4배";
		assertTrue(allText(), allText().startsWith("기하 평균\n" + text + "\n↑ 복 사"));
		click("↑ 복 사");
		ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("성공: 복사했습니다", toast());
		assertNull(dialog());
		// A negative value: the mean return replaces the growth multiple.
		add("-5");
		tap(view.graphButton);
		assertTrue(allText(), allText().contains("누적 수익률: 4.65%\n기하 평균률: 1.53%\n평균 수익률: 1.55%"));
	}

	// Job 4: the selected value moves by slider and arrows only within what was taken away (잔여 수).
	@Test
	public void selectedValueMovesWithinTheTotal() throws Exception {
		openEntry();
		add("2");
		add("8");
		add("5");
		select(1);
		assertTrue(stats(), stats().contains("선택한 값: 8"));
		assertEquals(8, view.valueSlider.getSeekBar().getMax());
		tap(view.leftArrowButton);
		tap(view.leftArrowButton);
		assertEquals(Arrays.asList("5", "6", "2"), list());
		assertEquals("평균: 4.333333\n총 개수: 3\n전체 합: 13\n선택한 값: 8\n잔여 수: 2\n중앙값: 5", stats());
		select(0);
		for (int i = 0; i < 3; i++) tap(view.rightArrowButton);
		assertEquals(Arrays.asList("7", "6", "2"), list());
		assertEquals("평균: 5\n총 개수: 3\n전체 합: 15\n선택한 값: 5\n잔여 수: 0\n중앙값: 6", stats());
		view.valueSlider.getSeekBar().setProgress(1);
		assertEquals(Arrays.asList("1", "6", "2"), list());
		assertEquals("평균: 3\n총 개수: 3\n전체 합: 9\n선택한 값: 5\n잔여 수: 6\n중앙값: 2", stats());
	}

	// Job 5: edit and delete the selected value; the list and every statistic follow.
	@Test
	public void editAndDeleteUpdateListAndStatistics() throws Exception {
		openEntry();
		add("4");
		add("1");
		add("9");
		tap(view.editButton);
		assertEquals("실패: 선택한 숫자가 없습니다", toast());
		assertNull(dialog());
		select(0);
		tap(view.editButton);
		click("수 정");
		assertEquals("9", dialogField().getText().toString());
		dialogField().setText("2");
		click("저 장");
		assertEquals(Arrays.asList("2", "1", "4"), list());
		assertEquals("평균: 2.333333\n총 개수: 3\n전체 합: 7\n선택한 값: 2\n중앙값: 2", stats());
		tap(view.editButton);
		click("삭 제");
		assertTrue(allText(), allText().contains("* 삭제 대상 숫자:\n\n2"));
		click("삭 제");
		assertEquals("성공: 삭제했습니다", toast());
		assertEquals(Arrays.asList("1", "4"), list());
		assertTrue(stats(), stats().startsWith("평균: 2.5\n총 개수: 2\n전체 합: 5\n"));
		assertTrue(stats(), stats().endsWith("중앙값: 2.5"));
	}

	// Job 6: the display tap and the back key ask to finish; finishing clears everything and entry opens anew.
	@Test
	public void finishClearsTheCalculation() throws Exception {
		openEntry();
		add("3");
		select(0);
		view.valueSlider.getSeekBar().setProgress(1);
		tap(view.statsPanel);
		assertTrue(allText().contains("현재 계산을 끝내시겠습니까?"));
		click("취 소");
		assertNotNull(view.numberList);
		app.onBackPressed();
		idle();
		assertTrue(allText().contains("현재 계산을 끝내시겠습니까?"));
		CalcWidgets.CalcButton[] gone = {view.graphButton, view.editButton, view.weightButton, view.addNumberButton,
				view.leftArrowButton, view.rightArrowButton};
		click("계산 끝");
		assertEquals("계산을 종료합니다", toast());
		assertNull(view.numberList);
		for (CalcWidgets.CalcButton b : gone) assertFalse(drawn(b));
		assertEquals(1, app.mainLayout.getChildCount());
		assertEquals("   숫 자\n입력하기", stats());
		assertEquals(0, view.statsPanel.face.index);
		network(true);
		tap(view.statsPanel);
		idle();
		assertOneEntry();
		add("6");
		assertEquals("평균: 6\n총 개수: 1\n전체 합: 6\n중앙값: 6", stats());
		// The first slider after a finish also ends where nothing remains (잔여 수).
		select(0);
		view.valueSlider.getSeekBar().setProgress(view.valueSlider.getSeekBar().getMax());
		assertTrue(stats(), stats().contains("선택한 값: 6\n잔여 수: 0"));
	}

	// The rules under the statistics: typed text is cleaned, the median takes the middle of the sorted values.
	@Test
	public void statisticsRules() throws Exception {
		openEntry();
		add("1,000");
		assertEquals("평균: 1000\n총 개수: 1\n전체 합: 1000\n중앙값: 1000", stats());
		add("-4.");
		assertEquals("평균: 498\n총 개수: 2\n전체 합: 996\n중앙값: 498", stats());
		add("10");
		add("-30");
		assertEquals(Arrays.asList("-30", "10", "-4", "1000"), list());
		assertEquals("평균: 244\n총 개수: 4\n전체 합: 976\n중앙값: 3", stats());
		add("7");
		assertTrue(stats(), stats().endsWith("중앙값: 7"));
		add("abc");
		assertEquals(5, list().size());
	}
}
