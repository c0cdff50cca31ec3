/*
 * Shared test helper plus a smoke test. launch clears the engine call record, marks the renderer
 * alive and not destroyed, and registers a billing service object for the Play Store bind intent.
 * It then builds MainActivity through create, start and resume. The other test classes call launch
 * first and use glView to reach the GL surface view.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: does the device's part (the Play Store's billing service), then brings MainActivity up. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	static StandInBillingService billing;

	/**
	 * Must run before any test reads EngineShadows.calls, because that static list still holds
	 * what earlier tests recorded.
	 */
	static ActivityController<MainActivity> launch() {
		// a fresh process: the engine has heard nothing and the renderer is alive
		EngineShadows.calls.clear();
		DemoRenderer.ms_isAlive = true;
		DemoRenderer.ms_isDestroied = false;
		billing = new StandInBillingService();
		// Robolectric hands back billing only for a bind intent equal to this one in action and
		// package.
		Intent playStore = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				playStore, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static DemoGLSurfaceView glView(MainActivity activity) {
		// Expects the GL view to be the first child of the content frame.
		return (DemoGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void start() {
		MainActivity activity = launch().get();
		// Printed for whoever reads the test output; only the assertions below decide the result.
		System.out.println("APK path: " + MainActivity.m_apkPath);
		System.out.println("language: " + MainActivity.GetCurrentLanguage());
		System.out.println("version: " + MainActivity.GetCurrentVersion());
		System.out.println("billing connected: " + (MainActivity.m_billingService != null));
		System.out.println("wake lock held: " + MainActivity.m_wakeLock.isHeld());

		assertEquals(activity, MainActivity.GetContext());
		assertNotNull(MainActivity.m_apkPath);
		assertEquals("1.0", MainActivity.GetCurrentVersion());
		assertNotNull(MainActivity.m_billingService);
		// The wake lock is expected to be held once launch has resumed the activity.
		assertTrue(MainActivity.m_wakeLock.isHeld());
		assertNotNull(glView(activity));
	}
}
