package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import android.app.Dialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The canvas button's hit test and placement, and ConfirmDialog's buttons. */
public class WidgetsTest extends AppTest {

	@Test
	public void calcButtonHitTestAndPlacement() throws Exception {
		start(true);
		CalcWidgets.CalcButton a = new CalcWidgets.CalcButton(R.drawable.btn_disk, 100, 40);
		a.setPosition(10, 20);
		// the top-left edge is inside, the right and bottom edges are not
		assertTrue(a.contains(10, 20));
		assertTrue(a.contains(109, 59));
		assertFalse(a.contains(110, 30));
		assertFalse(a.contains(50, 60));
		assertFalse(a.contains(9, 30));
		assertFalse(a.contains(50, 19));

		CalcWidgets.CalcButton b = new CalcWidgets.CalcButton(R.drawable.btn_edit, 60, 30);
		a.placeBelow(b, false);
		assertEquals(10, b.getX());
		assertEquals(60, b.getY());
		a.placeBelow(b, true);
		assertEquals(30, b.getX());
		b.offsetBy(0, 5);
		b.offsetBy(-40, 0);
		assertEquals(-10, b.getX());
		assertEquals(65, b.getY());
		assertTrue(b.contains(-10, 65));
		assertFalse(b.contains(-10, 64));
	}

	/** Each button closes the dialog and runs its own handler; the payload reaches it. */
	@Test
	public void confirmDialogButtonsRunTheirHandlers() throws Exception {
		start(true);
		String[] labels = {"계산 끝", "[ 취 소 ]", "삭 제"};
		for (int pressed = 0; pressed < 3; pressed++) {
			final List<String> ran = new ArrayList<>();
			ConfirmDialog d = new ConfirmDialog(app);
			d.eventDispatcher = new EventDispatcher();
			d.eventDispatcher.listener = () -> ran.add("1");
			d.cancelDispatcher = new EventDispatcher();
			d.cancelDispatcher.payload = new AppUtils.ElementList<>();
			d.cancelDispatcher.payload.set(1, "목록.anl");
			d.cancelDispatcher.payloadListener = args -> ran.add("2:" + args.getRaw(1));
			d.tertiary = new EventDispatcher();
			d.tertiary.listener = () -> ran.add("3");
			d.show(true, "확인", "현재 계산을 끝내시겠습니까?", labels[0], labels[1], labels[2]);
			idle();
			Dialog shown = dialog();
			assertTrue(allText().contains("현재 계산을 끝내시겠습니까?"));
			// not cancelable: the back key leaves it open
			shown.onBackPressed();
			idle();
			assertTrue(shown.isShowing());
			click(labels[pressed]);
			assertFalse(shown.isShowing());
			assertEquals(new String[] {"[1]", "[2:목록.anl]", "[3]"}[pressed], ran.toString());
		}

		// the one-button message form: "[ 확 인 ]", and cancelable
		new ConfirmDialog(app).show("계산을 종료합니다");
		idle();
		assertTrue(texts().contains("[ 확 인 ]"));
		Dialog shown = dialog();
		shown.onBackPressed();
		idle();
		assertFalse(shown.isShowing());
	}
}
