/*
 * Drives the main calculator screen through AppTest's helpers to check app-wide jobs: the manual
 * dialog and its copy row, ending by back key or Quit, the storage-permission prompts that follow
 * a failed delete, how permission results are routed by request code, the calls passed on to the
 * ad manager, and the tick sound. Each test first calls startMain, or start, so a fresh activity
 * is in place. Dialogs are read and clicked by their visible texts, and exits stands between the
 * code and System.exit. Tests that end the app call view.stopDrawing themselves, because
 * app.calcSurfaceView is then null and the @After hook skips it.
 */
package com.jalbevex.anycalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 8: manual, back key, Quit, storage permission, ads and sound. */
public class AppJobsTest extends AppTest {

	@Test
	public void manualDialog() throws Exception {
		CalcSurfaceView view = startMain();
		// tap touches the middle of the button's bounds on the canvas, as a finger would.
		tap(view.manualButton);
		List<String> t = texts();
		// texts lists the dialog's visible texts in layout order, so index 0 is the title and
		// index 1 the first line below it.
		assertEquals("메뉴얼", t.get(0));
		assertTrue(t.get(1).contains("contact@mail.example"));
		assertTrue(allText().contains("* 일반 평균 구하기(산술 평균)"));
		// The copy row must put the address on the system clipboard and raise a toast naming it.
		click("↑ 이메일 주소 복사");
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("contact@mail.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("복사 완료: contact@mail.example", ShadowToast.getTextOfLatestToast());
		click("license");
		assertTrue(allText().contains("Licensed under the Apache License, Version 2.0"));
	}

	@Test
	public void backKeyAsksBeforeEnding() throws Exception {
		CalcSurfaceView view = startMain();
		// back sends a down and an up event and then idles, so the exit dialog is already showing
		// when texts reads it.
		back();
		assertEquals(List.of("앱종료 메뉴", "앱을 종료하시겠습니까?"), texts().subList(0, 2));
		assertTrue(texts().containsAll(List.of("앱종료", "[ 취 소 ]")));
		click("[ 취 소 ]");
		// Cancelling closes the dialog and leaves the same view attached to the activity.
		assertNull(dialog());
		assertSame(view, app.calcSurfaceView);
		assertFalse(app.isFinishing());

		back();
		// exits returns true only if System.exit was requested; the installed security manager
		// refuses it, so the test run goes on.
		assertTrue(exits(() -> click("앱종료")));
		assertNull(app.calcSurfaceView);
		assertNull(view.background);
		assertTrue(app.isFinishing());
		// app.calcSurfaceView is null by now, so the @After hook would not stop this view's
		// drawing.
		view.stopDrawing();
	}

	@Test
	public void quitMenuEndsTheApp() throws Exception {
		startMain();
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		MenuItem quit = menu.getItem(0);
		assertEquals("Quit", quit.getTitle());
		// The item is selected through the options-panel feature id, the path a real menu tap
		// takes.
		assertTrue(exits(() -> app.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, quit)));
	}

	@Test
	public void failedDeleteAsksForStoragePermission() throws Exception {
		String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		CalcSurfaceView view = startMain();
		// One saved list in the anl folder gives the browser exactly one row to pick.
		AppUtils.writeBytesPadded("1\n2\n".getBytes("UTF-8"), dataPath() + "anl/", "a.anl", 0);
		// The file is removed before the final confirmation, so the delete fails and the storage
		// permission is asked for with code 3.
		deleteFirstSavedList(view);
		ShadowActivity.PermissionsRequest req = Shadows.shadowOf(app).getLastRequestedPermission();
		assertEquals(3, req.requestCode);
		assertEquals(perm, req.requestedPermissions[0]);
		assertTrue(allText().contains("저장 권한을 허용해 주십시오"));

		// denied without rationale: the app's settings screen is offered
		click("[ 확 인 ]");
		// The shadow reports no rationale, so a denial leads to the settings offer.
		app.onRequestPermissionsResult(3, new String[] {perm}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("권한 설정", texts().get(0));
		click("다음(next)");
		Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + app.getPackageName(), settings.getDataString());

		// Android says to explain: the explanation comes first, then the request with code 2
		Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
		// The file was written back at the end of the last call, so the same steps fail the same
		// way again.
		deleteFirstSavedList(view);
		click("[ 확 인 ]");
		// the explanation stood under the failure notice
		Dialog explain = null;
		// The last dialog that is still showing is taken, since the failure notice was shown after
		// the explanation and stays on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) explain = d;
		assertNotNull(find(explain.getWindow().getDecorView(), "권한 설정"));
		find(explain.getWindow().getDecorView(), "다음(next)").performClick();
		// Idling lets the click's new permission request be recorded before its code is read.
		idle();
		assertEquals(2, Shadows.shadowOf(app).getLastRequestedPermission().requestCode);
	}

	@Test
	public void permissionResultsByRequestCode() throws Exception {
		String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		int[] denied = {PackageManager.PERMISSION_DENIED};
		CalcSurfaceView view = startMain();
		// no settings offer (no dialog at all): another code, an empty result, a denial Android wants explained
		app.onRequestPermissionsResult(2, perm, denied);
		app.onRequestPermissionsResult(3, new String[0], new int[0]);
		Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], true);
		app.onRequestPermissionsResult(3, perm, denied);
		Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm[0], false);
		// the view's pending request comes first: its grant runs its handler, its denial ends there
		final int[] ran = {0};
		// A pending request on the view with code 3 takes the result before the app's own
		// handling; the listener counts how often its handler runs.
		view.permissionRequest = new SoundPlayer();
		view.permissionRequest.permissionRequestCode = 3;
		view.permissionRequest.permissionDispatcher = new EventDispatcher();
		view.permissionRequest.permissionDispatcher.listener = () -> ran[0]++;
		app.onRequestPermissionsResult(3, perm, denied);
		idle();
		assertNull(dialog());
		// A grant runs the pending handler exactly once.
		app.onRequestPermissionsResult(3, perm, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(1, ran[0]);

		// code 1 (the access notice's request) builds the main view whatever the answer
		view.stopDrawing();
		AppUtils.deleteFile(dataPath() + "agreed.dat");
		start(false);
		assertNull(app.calcSurfaceView);
		// With agreed.dat gone the access notice blocks the main view until a code-1 result
		// arrives, whether granted or denied.
		app.onRequestPermissionsResult(1, perm, denied);
		assertNotNull(app.calcSurfaceView);
	}

	@Test
	public void ads() throws Exception {
		CalcSurfaceView view = startMain();
		AdManager first = app.adManager;
		assertNotNull(first);
		assertEquals(!app.testMode, first.testMode);
		assertTrue(app.testMode);
		// A second setupAds call keeps the manager that is already there.
		app.setupAds();
		assertSame(first, app.adManager);

		final List<String> calls = new ArrayList<>();
		// The recording subclass logs each call, so the order of lifecycle and ad calls can be
		// compared as one string.
		app.adManager = new AdManager(app, app.mainLayout, false) {
			@Override public void showInterstitial() { calls.add("interstitial"); }
			@Override public void onPause() { calls.add("pause"); }
			@Override public void onResume() { calls.add("resume"); }
			@Override public void onDestroy() { calls.add("destroy"); }
		};
		controller.pause().resume();
		// not the first run, with a network: the display's tap shows the interstitial first
		view.firstRun = false;
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		tap(view.statsPanel);
		assertNotNull(view.numberEntry);
		controller.destroy();
		assertEquals("[pause, resume, interstitial, destroy]", calls.toString());
	}

	@Test
	public void tickSound() throws Exception {
		CalcSurfaceView view = startMain();
		AudioPlayer player = view.audioPlayer;
		assertNotNull(player.soundPool);
		// A non-zero soundId shows that the sound was loaded into the pool.
		assertTrue(player.soundId != 0);
		assertTrue(player.muted);
		// A touch one pixel in from the left edge and two pixels up from the bottom clears muted.
		tapAt(1, view.screenHeight - 2);
		assertFalse(player.muted);
		back();
		exits(() -> click("앱종료"));
		// Ending the app drops the view's player, and the player lets go of its sound pool.
		assertNull(view.audioPlayer);
		assertNull(player.soundPool);
		view.stopDrawing();
	}

	private void back() {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Disk button, 불러오기, the first list, 삭 제 and its final confirmation; the file goes before the last tap, so the delete fails. */
	private void deleteFirstSavedList(CalcSurfaceView view) throws Exception {
		tap(view.backupButton);
		click("불러오기");
		// Row 0 is clicked with no row view; the browser holds only a.anl.
		view.savedListBox.listView.performItemClick(null, 0, 0);
		idle();
		// The first 삭 제 asks for confirmation; the file is removed before the second tap confirms.
		click("삭 제");
		AppUtils.deleteFile(dataPath() + "anl/a.anl");
		click("삭 제");
		// The file is written back so that a later call finds the same row.
		AppUtils.writeBytesPadded("1\n2\n".getBytes("UTF-8"), dataPath() + "anl/", "a.anl", 0);
	}
}
