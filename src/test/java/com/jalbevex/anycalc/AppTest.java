package com.jalbevex.anycalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts AppContext as Android would and acts on it as a user would: touches, dialog buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<AppContext> controller;
	protected AppContext app;

	/** The app's data folder, as MessageHelper.initialize makes it. */
	protected static String dataPath() {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** Starts the app; with agreed the terms were accepted on an earlier launch. */
	protected AppContext start(boolean agreed) throws Exception {
		if (agreed) AppUtils.writeByteRecord((byte) 1, dataPath(), "agreed.dat", 0);
		controller = Robolectric.buildActivity(AppContext.class).setup();
		app = controller.get();
		idle();
		return app;
	}

	/** Starts past the terms and the first-run marker, with the surface created. */
	protected CalcSurfaceView startMain() throws Exception {
		start(true);
		CalcSurfaceView view = app.calcSurfaceView;
		for (SurfaceHolder.Callback c : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(view.getHolder());
		idle();
		return view;
	}

	@After
	public void stopRenderLoop() {
		if (app != null && app.calcSurfaceView != null) app.calcSurfaceView.stopDrawing();
	}

	protected static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** A touch down and up at the middle of the button, as a finger on the canvas. */
	protected void tap(CalcWidgets.CalcButton b) {
		tapAt(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
	}

	protected void tapAt(float x, float y) {
		app.calcSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		app.calcSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Every text the open dialog shows, its buttons included. */
	protected static List<String> texts() {
		List<String> out = new ArrayList<>();
		Dialog d = dialog();
		if (d != null) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	protected static String allText() {
		return String.join("\n", texts());
	}

	protected static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Clicks the view of the open dialog that shows this text (an AlertDialog button or a row). */
	protected static void click(String text) {
		View v = find(dialog().getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts());
		v.performClick();
		idle();
	}

	protected static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The first view of this type under v, in layout order. */
	protected static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null) return f;
			}
		return null;
	}

	/** Runs the code and reports whether it asked the process to end (System.exit), even where the code catches the refusal. */
	@SuppressWarnings("removal")
	protected static boolean exits(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		final boolean[] asked = {false};
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) {}
			@Override public void checkExit(int status) { asked[0] = true; throw new SecurityException("exit"); }
		});
		try {
			r.run();
			idle();
			return asked[0];
		} catch (SecurityException e) {
			return asked[0];
		} finally {
			System.setSecurityManager(old);
		}
	}
}
