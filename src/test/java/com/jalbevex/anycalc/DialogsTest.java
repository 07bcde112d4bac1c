/*
 * Checks the helpers that the main view's dialogs use, each against a started AppContext. The
 * DialogBuilder tests show a column of views and check three things: a null slot is left out, and
 * the show, title-touch and close actions run in that order. A dialog shown with true as the first
 * argument ignores the back key until dismiss is called. A dialog can also be shown from a worker
 * thread while the main looper is idled. The export test writes a 20000-byte file and lets
 * ConfigStore ask for a document to create. It then hands back a chosen content Uri and checks
 * that the bytes arrive there unchanged.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** DialogBuilder, ClipboardHelper and ConfigStore, the helpers the main view's dialogs use. */
public class DialogsTest extends AppTest {

	/** The singleton outlives the test's activity: drop the store it was given. */
	@After
	public void dropConfig() {
		MessageHelper.getInstance().config = null;
	}

	private static AppUtils.ClickAction record(List<String> out, String what) {
		// The action ignores its arguments and appends only its label, so the order in which
		// callbacks fire reads as one list.
		return new AppUtils.ClickAction(args -> out.add(what));
	}

	/** Its views in a column, the title touch, the close button and dismissCallback. */
	@Test
	public void dialogBuilderShowsViewsAndCallsBackOnClose() throws Exception {
		start(true);
		List<String> ran = new ArrayList<>();
		DialogBuilder builder = new DialogBuilder(app);
		builder.showAction = record(ran, "shown");
		builder.titleTouchAction = record(ran, "title");
		builder.dismissCallback = record(ran, "closed");
		ViewFactory views = new ViewFactory(app);
		// The null between the two text views must be skipped, not added as an empty row.
		ScrollView scroll = builder.show(false, 0, "기하 평균", "[ 닫 기 ]", null, null,
				new View[] {views.createTextView("누적 수익률: 10%"), null, views.createTextView("↑ 복 사")});
		idle();
		// The scroll view's first child is the column, and it must hold exactly the two non-null
		// views.
		assertEquals(2, ((ViewGroup) scroll.getChildAt(0)).getChildCount());
		List<String> t = texts();
		// The list of texts is the failure message, so a wrong order shows what was on screen.
		assertTrue(t.toString(), t.indexOf("누적 수익률: 10%") < t.indexOf("↑ 복 사"));
		assertTrue(t.contains("[ 닫 기 ]"));
		assertEquals("[shown]", ran.toString());
		// Touching the title text runs titleTouchAction, which is logged before the close.
		click("기하 평균");
		click("[ 닫 기 ]");
		assertNull(dialog());
		assertEquals("[shown, title, closed]", ran.toString());

		// dismiss() from the code closes it too, and the callback runs again
		builder.show(true, 0, null, null, null, null, new View[] {views.createTextView("백업 중")});
		idle();
		Dialog d = dialog();
		// Shown with true as the first argument, the dialog stays open after back.
		d.onBackPressed();
		assertTrue(d.isShowing());
		builder.dismiss();
		idle();
		assertFalse(d.isShowing());
		// dismissCallback runs on a close from code as well as on the close button.
		assertEquals("closed", ran.get(ran.size() - 1));
	}

	/** Backup and restore show their dialogs from a worker thread. */
	@Test
	public void dialogBuilderWorksOffTheMainThread() throws Exception {
		start(true);
		final ScrollView[] got = new ScrollView[1];
		Thread worker = new Thread(() -> {
			TextView tv = new TextView(app);
			tv.setText("복원이 완료됐습니다");
			got[0] = new DialogBuilder(app).show(false, 0, "복원", "[ 확 인 ]", null, null, new View[] {tv});
		});
		worker.start();
		// The main looper is idled between short joins, up to 400 rounds, so that work the worker
		// posts to the main thread can run and let show return.
		for (int i = 0; i < 400 && worker.isAlive(); i++) {
			idle();
			worker.join(50);
		}
		assertFalse(worker.isAlive());
		assertNotNull(got[0]);
		assertTrue(texts().contains("복원이 완료됐습니다"));
	}

	@Test
	public void clipboardHelperPutsTextOnTheClipboard() throws Exception {
		start(true);
		new ClipboardHelper(app).copyText("평균: 2.5\n총 개수: 2");
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("평균: 2.5\n총 개수: 2", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** The backup zip is copied to the place the save dialog hands back, as AppContext routes it. */
	@Test
	public void configStoreCopiesTheExportToTheChosenUri() throws Exception {
		start(true);
		MessageHelper host = MessageHelper.getInstance();
		byte[] zip = new byte[20000];
		// Multiplying the index by 7 and truncating to a byte makes a varying pattern, so a short,
		// repeated or reordered copy would not match.
		for (int i = 0; i < zip.length; i++) zip[i] = (byte) (i * 7);
		AppUtils.writeBytesPadded(true, zip, host.externalPath, "avrcalc_backup.zip", 0L);
		host.config = new ConfigStore(app);
		host.config.exportFile(host.externalPath, "avrcalc_backup.zip");

		ShadowActivity.IntentForResult asked = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.getAction());
		assertEquals("avrcalc_backup.zip", asked.intent.getStringExtra(Intent.EXTRA_TITLE));
		// The export uses a request code other than requestCodePick, so the result goes to the
		// export and not to the file pick.
		assertNotEquals(app.requestCodePick, asked.requestCode);

		Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/7");
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The shadow resolver returns this stream for the chosen Uri, so whatever the export
		// writes there is captured in memory.
		shadowOf(app.getContentResolver()).registerOutputStream(chosen, saved);
		// RESULT_OK carrying the chosen Uri is delivered to the activity, which starts the copy
		// and then shows a notice.
		shadowOf(app).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		idle();
		assertArrayEquals(zip, saved.toByteArray());
		assertTrue(allText().contains("백업 파일을 저장했습니다"));
	}
}
