/*
 * Boots AppContext once under Robolectric and prints either the open dialog's title and visible
 * buttons or, when no dialog shows, the main view's size and each drawable button's position, size
 * and text. main runs the same test through JUnitCore and exits with 0 on success and 1 otherwise.
 */
package com.jalbevex.anycalc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, as Android would and prints what the screen shows:
 * the open dialog's title and buttons, or the main view's on-screen buttons and their texts.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppContext app = Robolectric.buildActivity(AppContext.class).setup().get();
		// Idling the main looper lets posted work, such as a first dialog, appear before it is
		// checked.
		ShadowLooper.idleMainLooper();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			TextView title = d.findViewById(android.R.id.title);
			// When android.R.id.title is absent, the platform's "alertTitle" id is looked up by
			// name.
			if (title == null) title = d.findViewById(d.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
			System.out.println("dialog: " + (title != null ? title.getText() : ""));
			if (d instanceof AlertDialog) {
				for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
					Button button = ((AlertDialog) d).getButton(b);
					if (button != null && button.getVisibility() == android.view.View.VISIBLE) System.out.println("  button: " + button.getText());
				}
			}
			// Printing stops here, since while a dialog shows the main view may not have been
			// built.
			return;
		}
		CalcSurfaceView view = app.calcSurfaceView;
		System.out.println("main view " + view.screenWidth + "x" + view.screenHeight);
		AppUtils.Cursor c = new AppUtils.Cursor();
		CalcWidgets.CalcButton b;
		// drawables.next advances the cursor and returns null after the last button.
		while ((b = view.drawables.next(c)) != null) {
			// Multi-line button texts are joined with " | " so that each button prints on one
			// line.
			String text = b.textList != null ? " " + b.textList.toText().replace("\n", " | ") : "";
			System.out.println("  button at " + b.getX() + "," + b.getY() + " " + b.getWidth() + "x" + b.getHeight() + text);
		}
	}

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
	}
}
