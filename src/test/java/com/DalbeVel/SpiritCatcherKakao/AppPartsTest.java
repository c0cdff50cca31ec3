/*
 * Robolectric tests of the smaller parts of the app, each run after a fresh AppStart.launch. The
 * first checks that a root file on disk brings up the quit box. The second checks that sound
 * effects share one SoundPool id per path. The third drives background music through
 * MainActivity's static media calls. The last checks that the in-app web page shows its URL and
 * that its button closes it.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.content.Intent;
import android.media.SoundPool;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	@Test
	public void rootedDeviceGetsTheQuitBox() throws Exception {
		AppStart.launch();
		// No root file exists yet, so the first launch shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first entry of RootFilesPath is created on the host's file system, so the next
		// launch finds it; the finally block deletes it so other tests start clean.
		File su = new File(MainActivity.RootFilesPath[0]);
		su.getParentFile().mkdirs();
		assertTrue(su.createNewFile());
		try {
			AppStart.launch();
			assertEquals("루팅된 기기에서는 실행할 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			su.delete();
		}
	}

	@Test
	public void soundEffectLoadsOncePerPath() {
		AppStart.launch();
		String path = "/sdcard/hit.ogg";
		// The first call loads and plays the file; the second reuses the cached sound id, so both
		// playbacks share one id.
		assertTrue(MainActivity.playSoundPool(path) > 0);
		assertTrue(MainActivity.playSoundPool(path) > 0);
		// Reaches the private static player and its pool by reflection to read the shadow's
		// playbacks.
		SoundPool pool = getField(getStaticField(MainActivity.class, "m_soundPlayer"), "m_soundPool");
		List<ShadowSoundPool.Playback> plays = shadowOf(pool).getPathPlaybacks(path);
		assertEquals(2, plays.size());
		assertEquals(plays.get(0).soundId, plays.get(1).soundId);
		// An asset that cannot be opened is expected to give 0.
		assertEquals(0, MainActivity.playSoundPool("sound/missing.ogg"));
	}

	@Test
	public void musicFollowsTheEngine() {
		AppStart.launch();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each new MediaPlayer's shadow is collected, so the test can tell a reused player from a
		// new one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String path = "/sdcard/bgm.ogg";
		// Registers a 60 s length for the path; the shadow needs this to prepare the source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(60000, 0));

		MainActivity.loadMediaPlayer(path);
		assertEquals(State.PREPARED, players.get(0).getState());
		MainActivity.playMediaPlayer(path);
		assertEquals(State.STARTED, players.get(0).getState());
		MainActivity.pauseMediaPlayer();
		assertEquals(State.PAUSED, players.get(0).getState());
		// Playing the same path after a pause resumes the same player.
		MainActivity.playMediaPlayer(path);
		assertEquals(State.STARTED, players.get(0).getState());
		// 2.0 is clamped to 1.0.
		MainActivity.setMediaPlayerVolume(2.0f);
		assertEquals(1.0f, players.get(0).getLeftVolume(), 0);
		MainActivity.setMediaPlayerVolume(0.5f);
		MainActivity.stopMediaPlayer();
		assertEquals(State.STOPPED, players.get(0).getState());
		// After a stop, play prepares a second player, which takes over the 0.5 volume set
		// earlier.
		MainActivity.playMediaPlayer(path);
		assertEquals(2, players.size());
		assertEquals(State.STARTED, players.get(1).getState());
		assertEquals(0.5f, players.get(1).getLeftVolume(), 0);
	}

	@Test
	public void pageLoadsTheUrlAndClosesWithItsButton() {
		MainActivity main = AppStart.launch().get();
		MainActivity.OpenURLByPage("title", "Back", "http://localhost/notice");
		Intent started = shadowOf(main).getNextStartedActivity();
		// The page is built from the intent that OpenURLByPage started; the title argument is not
		// checked.
		URLActivity page = Robolectric.buildActivity(URLActivity.class, started).setup().get();
		assertEquals("http://localhost/notice", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		Button close = (Button) page.findViewById(R.id.btn_close);
		assertEquals("Back", close.getText().toString());
		close.performClick();
		assertTrue(page.isFinishing());
	}
}
