/*
 * Tests of MainActivity's static device queries after a launch. They cover the package signature,
 * language, device id, stored referrer and push token, storage state and directories, installed
 * apps and vibration. Further tests cover text rendered into pixel images for the engine, font
 * metrics and emptying the cache directory. Each value is first planted in a Robolectric shadow,
 * in preferences or on disk, and then read back through MainActivity.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static com.DalbeVel.SpiritCatcherKakao.EngineShadows.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceFacts() {
		MainActivity main = AppStart.launch().get();
		// Puts a single signature on the app's own package info; the expected result is that
		// signature's hashCode.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
		assertEquals(new Signature("0a0b").hashCode(), MainActivity.GetAndroidPackageSignature());
		Locale.setDefault(Locale.KOREA);
		assertEquals("ko", MainActivity.GetCurrentLanguage());
		// The device id is expected to come from Settings.Secure ANDROID_ID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", MainActivity.GetIMEI());
		// Empty until "referrer" is stored in the "pref" preferences.
		assertEquals("", MainActivity.GetReferrer());
		app.getSharedPreferences("pref", 0).edit().putString("referrer", "campaign").commit();
		assertEquals("campaign", MainActivity.GetReferrer());
		// The push token is read from the default shared preferences under "registration_id", not
		// from "pref".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("registration_id", "push-1").commit();
		assertEquals("push-1", MainActivity.GetPushToken());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 while external storage is mounted, 0 once it is removed.
		assertEquals(1, MainActivity.IsExistSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, MainActivity.IsExistSDCard());
		// Adding "" turns a null directory into "null", so the comparison is still a string
		// comparison.
		assertEquals("" + main.getExternalCacheDir(), MainActivity.GetExternalStorageDirectory());
		assertEquals("" + main.getExternalFilesDir(null), MainActivity.GetExternalFileDirectory());

		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.game";
		shadowOf(app.getPackageManager()).installPackage(other);
		other.applicationInfo.processName = "com.other.game:play";
		// Expects a match on part of the package name ("other.game") and on part of the process
		// name ("game:play").
		assertEquals(1, MainActivity.IsExistApp("other.game"));
		assertEquals(1, MainActivity.IsExistApp("game:play"));
		assertEquals(0, MainActivity.IsExistApp("com.missing"));

		MainActivity.Vibrate();
		// Vibrate is expected to run for 100 ms.
		assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textImagesAndFontMetrics() {
		AppStart.launch();
		// 1 when an image is made; the empty string gives 0 and hands nothing to the engine, so
		// only two images are recorded.
		assertEquals(1, MainActivity.CreateTextImage("Hello", "sans-serif", 24));
		assertEquals(1, MainActivity.CreateTextImage("Hello, world", "sans-serif", 24));
		assertEquals(0, MainActivity.CreateTextImage("", "sans-serif", 24));
		Object[] hello = of("textImage").get(0).args;
		byte[] pixels = (byte[]) hello[2];
		// The recorded arguments are width, height and pixels at 4 bytes each; a 60 × 30 image,
		// for example, would need 7200 bytes.
		assertEquals((int) hello[0] * (int) hello[1] * 4, pixels.length);
		boolean lit = false;
		// At least one non-zero byte shows that the text was drawn.
		for (byte b : pixels) lit |= b != 0;
		assertTrue(lit);
		// The longer text is expected to give a wider image.
		assertTrue((int) of("textImage").get(1).args[0] > (int) hello[0]);
		assertEquals(2, of("textImage").size());

		// Each metric must be positive and grow from size 24 to size 48.
		assertTrue(0 < MainActivity.GetFontMaxBBox("sans-serif", 24));
		assertTrue(MainActivity.GetFontMaxBBox("sans-serif", 24) < MainActivity.GetFontMaxBBox("sans-serif", 48));
		assertTrue(0 < MainActivity.GetFontMaxTop("sans-serif", 24));
		assertTrue(MainActivity.GetFontMaxTop("sans-serif", 24) < MainActivity.GetFontMaxTop("sans-serif", 48));
		assertTrue(0 < MainActivity.GetFontMaxAscent("sans-serif", 24));
		assertTrue(MainActivity.GetFontMaxAscent("sans-serif", 24) < MainActivity.GetFontMaxAscent("sans-serif", 48));
	}

	@Test
	public void clearCacheEmptiesTheCacheTreeOnly() throws Exception {
		MainActivity main = AppStart.launch().get();
		// Files in the external cache directory and in a subfolder must go; the file in the
		// external files directory must stay.
		File sub = new File(main.getExternalCacheDir(), "sub");
		sub.mkdirs();
		File[] cached = {new File(main.getExternalCacheDir(), "a.dat"), new File(sub, "b.dat")};
		for (File file : cached) file.createNewFile();
		File kept = new File(main.getExternalFilesDir(null), "c.dat");
		kept.createNewFile();
		MainActivity.ClearCache();
		for (File file : cached) assertFalse(file.exists());
		assertTrue(kept.exists());
	}
}
