/*
 * Tests of MainActivity's screen side after a launch. They cover pause and resume on the GL thread
 * with the wake lock, render mode switching, the renderer's engine calls and the teardown on
 * destroy. They also cover touches passed to the engine per pointer, the back key, the message,
 * quit and input dialogs, and the outside and in-app web pages. Engine calls are read from
 * EngineShadows, with await where they come from the GL thread. Dialogs are driven by clicking
 * their buttons and then idling the main looper so the click handlers run.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static com.DalbeVel.SpiritCatcherKakao.EngineShadows.await;
import static com.DalbeVel.SpiritCatcherKakao.EngineShadows.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.DalbeVel.NFCommon.PopupURLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	@Test
	public void lifecycleAndRendering() throws Exception {
		ActivityController<MainActivity> controller = AppStart.launch();
		DemoGLSurfaceView view = AppStart.glView(controller.get());
		controller.pause();
		// The pause reaches the engine on the GL surface's render thread, whose name starts with
		// GLThread, and the wake lock is released.
		assertTrue(await("pause", 1).get(0).thread.startsWith("GLThread"));
		assertFalse(MainActivity.m_wakeLock.isHeld());
		controller.resume();
		// Two resumes are awaited: the one from launch and this one.
		await("resume", 2);
		assertTrue(MainActivity.m_wakeLock.isHeld());
		// StopRendering switches to drawing on request only, and StartRendering switches back to
		// continuous drawing.
		MainActivity.StopRendering();
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		MainActivity.StartRendering();
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

		// The renderer callbacks are called directly with null GL objects, which the engine
		// shadows never touch.
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 800, 480);
		view.mRenderer.onDrawFrame(null);
		// Once ms_isAlive is false, the next frame calls done and the one after calls nothing, so
		// exactly one render and one done are recorded.
		DemoRenderer.ms_isAlive = false;
		view.mRenderer.onDrawFrame(null);
		view.mRenderer.onDrawFrame(null);
		// init gets the renderer's stored m_w and m_h, not 800 by 480, together with the APK path.
		assertEquals("[init[" + view.mRenderer.m_w + ", " + view.mRenderer.m_h + ", " + MainActivity.m_apkPath + "], resize[800, 480], render[], done[]]",
				of("init", "resize", "render", "done").toString());
		// The test expects m_w to be positive and no larger than m_h.
		assertTrue(view.mRenderer.m_w > 0 && view.mRenderer.m_w <= view.mRenderer.m_h);

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bgm.ogg"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ShadowMediaPlayer[] music = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = shadow);
		// Music started here must be released by destroy: END is the shadow's state after release.
		// The billing connection must be unbound as well.
		MainActivity.playMediaPlayer("/sdcard/bgm.ogg");
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, music[0].getState());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(MainActivity.m_serviceConnection));
		// ExitApp is expected to kill the app's own process, which the shadow records.
		MainActivity.ExitApp();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Builds a MotionEvent from x,y pairs, one pointer for each pair.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pointers.length; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			// the id is the last digit of x, so that it differs from the index
			pointers[i].id = (int) xy[2 * i] % 10;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The pointer count is the number of pairs, and x and y precision are both 1.
		return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineOnTheGlThread() throws Exception {
		DemoGLSurfaceView view = AppStart.glView(AppStart.launch().get());
		// Pointer index 1 shifted into the action's index bits, so the POINTER_DOWN refers to the
		// second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 15, 20)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 15, 20, 36, 40)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 21, 36, 41)));
		// No index bits means index 0, so pointer id 5 goes up at 15,21.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 15, 21, 36, 41)));
		// A cancel is expected to reach the engine as an up for its pointer, here id 6 at 36,42.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 36, 42)));
		await("up", 2);
		// The ids follow x (15 gives 5, 36 gives 6), which shows the pointer id is passed rather
		// than the index.
		assertEquals("[down[5, 15.0, 20.0], down[6, 36.0, 40.0], move[5, 15.0, 21.0], move[6, 36.0, 41.0], up[5, 15.0, 21.0], up[6, 36.0, 42.0]]",
				of("down", "move", "up").toString());
		for (EngineShadows.Call call : of("down", "move", "up")) assertTrue(call.thread.startsWith("GLThread"));
	}

	@Test
	public void backKeyGoesToTheEngine() {
		MainActivity main = AppStart.launch().get();
		// Back is consumed and forwarded once; menu is not consumed and records nothing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertEquals(1, of("back").size());
	}

	static void press(int button) {
		// Clicks a button of the latest dialog, then idles the looper so its listener and
		// dismissal run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageBoxes() {
		AppStart.launch();
		MainActivity.OpenMessageBox("title", "text", "OK");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("title", shadowOf(box).getTitle());
		assertEquals("text", shadowOf(box).getMessage());
		assertEquals("OK", box.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		MainActivity.OpenModalMessageBox("title", "wait", "OK");
		// 1 while the modal box is open; pressing OK or backing out brings it to 0.
		assertEquals(1, MainActivity.IsOpenModalMessageBox());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.IsOpenModalMessageBox());
		MainActivity.OpenModalMessageBox("title", "wait", "OK");
		backOut();
		assertEquals(0, MainActivity.IsOpenModalMessageBox());
	}

	static void backOut() {
		// Cancels the dialog the way the back key does.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The renderer flag must drop at once, while the kill comes later; the loop polls up to 2 s
	 * (200 × 10 ms), and the kill record is cleared so the next check starts fresh.
	 */
	static void assertQuitsAfterAWhile() throws InterruptedException {
		assertFalse(DemoRenderer.ms_isAlive);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) Thread.sleep(10);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void quitBoxes() throws Exception {
		AppStart.launch();
		MainActivity.OpenQuitMessageBox("error", "bye", "OK");
		press(DialogInterface.BUTTON_POSITIVE);
		assertQuitsAfterAWhile();
		// Restored so that the next box can be checked again.
		DemoRenderer.ms_isAlive = true;
		MainActivity.showCloseDialog("quit?", "really", "yes", "no");
		press(DialogInterface.BUTTON_NEGATIVE);
		// Pressing no leaves the renderer alive.
		assertTrue(DemoRenderer.ms_isAlive);
		MainActivity.showCloseDialog("quit?", "really", "yes", "no");
		press(DialogInterface.BUTTON_POSITIVE);
		assertQuitsAfterAWhile();
	}

	@Test
	public void inputDialogKeepsTheTextOnlyOnOk() {
		AppStart.launch();
		MainActivity.OpenInputDialog("name", "your name", "OK", "Cancel");
		assertEquals(1, MainActivity.IsOpenInputDialog());
		((EditText) MainActivity.m_inputDialog.findViewById(R.id.editTextDialogUserInput)).setText("hello");
		press(DialogInterface.BUTTON_POSITIVE);
		// OK keeps the typed text; Cancel gives "" and closes the dialog.
		assertEquals("hello", MainActivity.GetInputDialogText());
		assertEquals(0, MainActivity.IsOpenInputDialog());
		MainActivity.OpenInputDialog("name", "your name", "OK", "Cancel");
		((EditText) MainActivity.m_inputDialog.findViewById(R.id.editTextDialogUserInput)).setText("bye");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", MainActivity.GetInputDialogText());
		assertEquals(0, MainActivity.IsOpenInputDialog());
		MainActivity.OpenInputDialog("name", "your name", "OK", "Cancel");
		backOut();
		assertEquals(0, MainActivity.IsOpenInputDialog());
	}

	@Test
	public void webPagesOpen() {
		MainActivity main = AppStart.launch().get();
		MainActivity.OpenURL("http://localhost/event");
		MainActivity.OpenTwitter(1, "name");
		MainActivity.OpenFacebook("page");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(facebook);
		MainActivity.OpenFacebook("page");
		// the last started comes first
		for (String address : new String[] {"fb://profile/page", "http://www.facebook.com/page", "http://www.twitter.com/name", "http://localhost/event"}) {
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(address, view.getDataString());
		}

		PopupURLActivity.OpenURLByPopup(main, "Close", "http://localhost/popup");
		PopupURLActivity popup = Robolectric.buildActivity(PopupURLActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The popup's bar has view id 10000; its parent holds the WebView at index 1, and the
		// bar's second child closes the popup.
		ViewGroup bar = (ViewGroup) popup.findViewById(10000);
		assertEquals("http://localhost/popup", shadowOf((WebView) ((ViewGroup) bar.getParent()).getChildAt(1)).getLastLoadedUrl());
		bar.getChildAt(1).performClick();
		assertTrue(popup.isFinishing());
	}
}
