/*
 * Checks the canvas widgets and the confirmation dialog under Robolectric, and each test calls
 * start(true), inherited from AppTest, before building anything from app. The button test traces
 * the hit-test bounds and the placement arithmetic. The widget test builds paged tiles twice,
 * loads a bitmap at its own size, and drives an edit box and a slider through their listeners. The
 * dialog test opens a three-button dialog once per button and checks that only that button's
 * handler ran.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Shadows;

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
		// The button covers x from 10 up to 110 and y from 20 up to 60, excluding the upper ends,
		// so 109,59 is the last pixel inside.
		assertTrue(a.contains(109, 59));
		assertFalse(a.contains(110, 30));
		assertFalse(a.contains(50, 60));
		assertFalse(a.contains(9, 30));
		assertFalse(a.contains(50, 19));

		CalcWidgets.CalcButton b = new CalcWidgets.CalcButton(R.drawable.btn_edit, 60, 30);
		// Without centering, b takes a's x of 10 and a's bottom, 20 + 40 = 60, as its y.
		a.placeBelow(b, false);
		assertEquals(10, b.getX());
		assertEquals(60, b.getY());
		// Centering puts the 60-wide b under the 100-wide a at 10 + (100 - 60) / 2 = 30.
		a.placeBelow(b, true);
		assertEquals(30, b.getX());
		// Offsets add up: y becomes 60 + 5 = 65 and x becomes 30 - 40 = -10, and a negative x
		// still hit-tests with its top-left corner inside.
		b.offsetBy(0, 5);
		b.offsetBy(-40, 0);
		assertEquals(-10, b.getX());
		assertEquals(65, b.getY());
		assertTrue(b.contains(-10, 65));
		assertFalse(b.contains(-10, 64));
	}

	/** Paged tiles built twice, badged sprites, scaled bitmaps, edit boxes and sliders. */
	@Test
	public void widgetsRebuiltAndReshown() throws Exception {
		start(true);
		AppUtils.ElementList<CalcWidgets.CalcButton> tiles = new AppUtils.ElementList<>();
		AppUtils.ElementList<CalcWidgets.CalcButton> overlays = new AppUtils.ElementList<>();
		AppUtils.PagedView paged = new AppUtils.PagedView(R.drawable.back_list, R.drawable.btn_arrow_left,
				R.drawable.btn_arrow_right, new int[] {R.drawable.btn_disk, R.drawable.btn_edit}, null, null,
				40, 40, tiles, overlays);
		paged.build(0, 0, 400, 400);
		int built = tiles.size();
		// A second build with the same bounds must not append duplicate tiles, so the tile count
		// stays at the first build's value.
		paged.build(0, 0, 400, 400);
		assertEquals(built, tiles.size());
		assertEquals(3, overlays.size());

		AppUtils.SpriteBatch batch = new AppUtils.SpriteBatch(new int[] {R.drawable.btn_disk, R.drawable.btn_edit},
				null, null, 40, 40, null, null);
		batch.badgeRule = new AppUtils.IndexList();
		batch.badgeRule.add(0);
		// Marking index 0 for a badge leaves two sprites for the two drawables, so the badge rule
		// does not change the sprite count.
		assertEquals(2, batch.buildSprites(0, 0, 0, null, null).size());

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// Decoding only the bounds reads the resource's pixel size without a bitmap, so loadScaled
		// is asked for exactly that size.
		BitmapFactory.decodeResource(app.getResources(), R.drawable.btn_disk, o);
		Bitmap same = new AppUtils.BitmapLoader().loadScaled(R.drawable.btn_disk, o.outWidth, o.outHeight);
		assertFalse(same.isRecycled());
		assertTrue(AppUtils.MemoryInfo.availableMemoryMb() <= AppUtils.MemoryInfo.maxMemoryMb());

		AppUtils.EditBox box = new AppUtils.EditBox(new EditText(app));
		box.enablePasswordMode();
		// Password mode sets the text class combined with the password variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, box.getEditText().getInputType());
		// one Enter press (down and up) runs the enter action once
		final List<String> entered = new ArrayList<>();
		// The key listener is installed before enterListener is assigned and still calls it, so
		// the action is read when the key arrives.
		box.setEnterKeyListener();
		box.enterListener = new AppUtils.ClickAction();
		box.enterListener.listener = args -> entered.add("enter");
		box.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, entered.size());

		AppUtils.SliderView hidden = new AppUtils.SliderView(app, null);
		// A slider built with no layout must survive hide and show.
		hidden.hide();
		hidden.show();
		AppUtils.SliderView slider = new AppUtils.SliderView(app, app.mainLayout, 100, 20, 10);
		final Object[] stopped = new Object[1];
		slider.stopListener = args -> stopped[0] = args.getRaw(0);
		SeekBar bar = slider.getSeekBar();
		bar.setProgress(7);
		// The shadow returns the change listener the slider registered, and stopping the touch
		// passes progress 7 to stopListener as its first argument.
		Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(7, stopped[0]);
	}

	/** Each button closes the dialog and runs its own handler; the payload reaches it. */
	@Test
	public void confirmDialogButtonsRunTheirHandlers() throws Exception {
		start(true);
		// Pressing label 0 runs eventDispatcher, label 1 runs cancelDispatcher with its payload,
		// and label 2 runs tertiary.
		String[] labels = {"계산 끝", "[ 취 소 ]", "삭 제"};
		for (int pressed = 0; pressed < 3; pressed++) {
			final List<String> ran = new ArrayList<>();
			ConfirmDialog d = new ConfirmDialog(app);
			d.eventDispatcher = new EventDispatcher();
			d.eventDispatcher.listener = () -> ran.add("1");
			d.cancelDispatcher = new EventDispatcher();
			d.cancelDispatcher.payload = new AppUtils.ElementList<>();
			// The payload sits at index 1, which is the index the handler reads, giving
			// "2:목록.anl".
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
			// Each press matches a single expected entry, so exactly one handler ran, once.
			assertEquals(new String[] {"[1]", "[2:목록.anl]", "[3]"}[pressed], ran.toString());
		}

		// the one-button message form: "[ 확 인 ]", and cancelable
		new ConfirmDialog(app).show("계산을 종료합니다");
		idle();
		// With one message, the dialog shows its default confirm label.
		assertTrue(texts().contains("[ 확 인 ]"));
		Dialog shown = dialog();
		// The one-button form is cancelable, so the back key closes it.
		shown.onBackPressed();
		idle();
		assertFalse(shown.isShowing());
	}
}
