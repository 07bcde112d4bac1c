/*
 * Checks the launch. On a first start the terms dialog blocks the main view until it is agreed to,
 * and agreeing writes agreed.dat. A frame from the render thread is then drawn into a bitmap, and
 * sampled pixels are compared with the drawables that should show there. Last, the render loop is
 * followed through pause and resume.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4: the terms on the first launch, the main screen and its render loop. */
public class StartTest extends AppTest {

	@Test
	public void termsOnFirstLaunchThenMainView() throws Exception {
		start(false);
		assertEquals("이용약관", texts().get(0));
		// The terms can't be dismissed without a choice, and the main view is built only after
		// agreeing.
		assertFalse(Shadows.shadowOf(dialog()).isCancelable());
		assertNull(app.calcSurfaceView);
		click("( 동 의 )");
		assertTrue(AppUtils.fileExists(dataPath() + "agreed.dat"));
		assertNotNull(app.calcSurfaceView);
		assertEquals(app.mainLayout, app.calcSurfaceView.getParent());

		// With agreed.dat present, a relaunch goes straight to the main view.
		start(false);
		assertNull(dialog());
		assertNotNull(app.calcSurfaceView);

		AppUtils.deleteFile(dataPath() + "agreed.dat");
		start(false);
		assertTrue(exits(() -> click("앱종료")));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainScreen() throws Exception {
		CalcSurfaceView view = startMain();
		assertTrue(AppUtils.fileExists(dataPath() + "firstrun.dat"));
		assertTrue(view.firstRun);
		assertEquals("평균 계산기 ver1.17", view.background.textList.toText());
		assertEquals(0, view.statsPanel.face.index);
		assertEquals("   숫 자\n입력하기", view.statsPanel.textList.toText());

		Bitmap frame = Bitmap.createBitmap(view.screenWidth, view.screenHeight, Bitmap.Config.ARGB_8888);
		view.renderThread.drawFrame(new Canvas(frame));
		// The background's colour at 50% across and 95% down is compared with the frame at the
		// same fractions of the screen.
		int bg = shown(R.drawable.bg, 1, 0.5f, 0.95f);
		assertColor(bg, frame.getPixel(view.screenWidth / 2, view.screenHeight * 95 / 100));
		// btn_inputnum holds two faces side by side; face index 0 is shown, so its first face is
		// sampled.
		assertColor(shown(R.drawable.btn_inputnum, 2, 0.1f, 0.2f), pixelIn(frame, view.statsPanel, 0.1f, 0.2f));
		assertColor(shown(R.drawable.btn_disk, 1, 0.1f, 0.15f), pixelIn(frame, view.backupButton, 0.1f, 0.15f));
		assertColor(shown(R.drawable.manual, 1, 0.1f, 0.15f), pixelIn(frame, view.manualButton, 0.1f, 0.15f));
		// just left of the disk button the background shows
		assertColor(bg, frame.getPixel(view.backupButton.getX() - 2, view.backupButton.getY() + 2));

		// onPause stops the render loop, onResume starts a new one once the platform gives the surface back
		CalcSurfaceView.DrawThread first = view.renderThread;
		assertTrue(first.isAlive());
		controller.pause();
		assertFalse(first.isAlive());
		assertNull(view.renderThread);
		controller.resume();
		// Resume alone starts no loop; the fake surface's callbacks are called by hand, as when
		// the platform recreates the surface.
		for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(view.getHolder());
		assertNotSame(first, view.renderThread);
		assertTrue(view.renderThread.isAlive());
		view.stopDrawing(); // the @After stops only the last launch's loop

		// the next launch is no first run
		start(true);
		// A launch after the first one, in the same data folder, is no first run.
		assertFalse(app.calcSurfaceView.firstRun);
	}

	/** The colour a drawable of the given faces shows at a point of its first face. */
	private int shown(int resId, int faces, float fx, float fy) {
		Bitmap b = BitmapFactory.decodeResource(app.getResources(), resId);
		// The width is split into faces by integer division before scaling. For example, a 300 px
		// wide two-face image at fx 0.1 samples x = 150 × 0.1 = 15.
		return b.getPixel((int) (b.getWidth() / faces * fx), (int) (b.getHeight() * fy));
	}

	private static int pixelIn(Bitmap frame, CalcWidgets.CalcButton b, float fx, float fy) {
		return frame.getPixel(b.getX() + (int) (b.getWidth() * fx), b.getY() + (int) (b.getHeight() * fy));
	}

	private static void assertColor(int expected, int actual) {
		// Sums the red, green and blue differences and ignores alpha. A sum below 12 passes, so 3
		// + 4 + 4 = 11 still matches, leaving room for small shifts from scaling.
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), d < 12);
	}
}
