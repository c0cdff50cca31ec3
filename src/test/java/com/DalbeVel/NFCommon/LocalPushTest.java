/*
 * Robolectric tests of local notifications and the network type. PushLocalNotification is expected
 * to schedule an RTC_WAKEUP alarm whose PendingIntent carries the message and the app names.
 * IsLocalNotificationExist and CancelLocalNotification find and remove that alarm by id. Firing
 * the alarm posts a notification only when another package holds the top task. The shadow alarm
 * and notification managers keep their state for the whole test method, so counts grow across
 * calls in one test. The last test checks that GetNetworkType gives 2 for Wi-Fi, even while it is
 * only connecting, then 1 for mobile alone and 0 for neither.
 */
package com.DalbeVel.NFCommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the same application's AlarmManager, read to see what PushLocalNotification
	 * scheduled.
	 */
	final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	@Test
	public void pushSchedulesTheAlarmAndCancelRemovesIt() {
		// Taken before the push because the clock moves before the call; the trigger is checked
		// against now plus 60000 ms within 1000 ms.
		long now = System.currentTimeMillis();
		// The arguments are the message, a delay of 60 (60 × 1000 = 60000 ms in the check below)
		// and the id 3; the call is expected to return 1.
		assertEquals(1, NFCommonLocalPush.PushLocalNotification(app, "line one\nline two", 60, 3));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 60000, alarm.getTriggerAtMs(), 1000);
		// The saved intent of the alarm's PendingIntent carries the message, the package name and
		// the app name as extras.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("line one\nline two", intent.getStringExtra("alarm_message"));
		assertEquals(app.getPackageName(), intent.getStringExtra("ApplicationPackageName"));
		assertEquals("SpiritCatcherKakao", intent.getStringExtra("ApplicationName"));
		// The lookup is by id: 3 was scheduled and 4 never was.
		assertEquals(1, NFCommonLocalPush.IsLocalNotificationExist(app, 3));
		assertEquals(0, NFCommonLocalPush.IsLocalNotificationExist(app, 4));
		NFCommonLocalPush.CancelLocalNotification(app, 3);
		// Cancelling id 3 leaves no alarm scheduled at all.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, NFCommonLocalPush.IsLocalNotificationExist(app, 3));
		// Cancelling an id that was never scheduled is expected to pass quietly and still report
		// 0.
		NFCommonLocalPush.CancelLocalNotification(app, 4);
		assertEquals(0, NFCommonLocalPush.IsLocalNotificationExist(app, 4));
	}

	/**
	 * Makes topPackage the only running task, schedules a push, sends the next scheduled alarm's
	 * PendingIntent at once, and idles the main looper for a second so the receiver can post.
	 */
	void fireOver(String topPackage) throws Exception {
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(topPackage, topPackage + ".Main");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		NFCommonLocalPush.PushLocalNotification(app, "line one\nline two", 60, 3);
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void alarmShowsTheNotificationOnlyOverAnotherApp() throws Exception {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		fireOver("com.other.app");
		// Index 0 is the first notification posted; it came from firing over another package.
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("SpiritCatcherKakao", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("line one\nline two", shown.extras.getString(Notification.EXTRA_TEXT));
		// The ticker holds only the text before the first newline, while EXTRA_TEXT_LINES holds
		// one entry per line.
		assertEquals("line one", shown.tickerText);
		assertArrayEquals(new CharSequence[] {"line one", "line two"}, shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The small icon is found by name, as drawable ic_push in the app's own package.
		assertEquals(app.getResources().getIdentifier("ic_push", "drawable", app.getPackageName()), shown.getSmallIcon().getResId());
		assertEquals("com.DalbeVel.SpiritCatcherKakao.MainActivity", shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// No vibration while the "vibrate" preference is unset.
		assertFalse(shadowOf(vibrator).isVibrating());

		// commit writes the preference synchronously, so it is stored before the next fire reads
		// it.
		app.getSharedPreferences("pref", 0).edit().putString("vibrate", "on").commit();
		fireOver(app.getPackageName());
		// Fired over the app's own package, nothing new is posted, so the count stays at 1.
		assertEquals(1, shadowOf(notifications).size());
		fireOver("com.other.app");
		// Over another package a second notification appears, now with a 500 ms vibration.
		assertEquals(2, shadowOf(notifications).size());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void networkTypePrefersWifiThenMobile() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Each setState replaces only the info of its own type on the shared shadow
		// ConnectivityManager.
		setState(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		setState(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
		assertEquals(2, NFCommonEtc.GetNetworkType(app));
		setState(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		assertEquals(1, NFCommonEtc.GetNetworkType(app));
		setState(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		assertEquals(0, NFCommonEtc.GetNetworkType(app));
	}

	/**
	 * Builds a NetworkInfo of the given type and state, with no detailed state, subtype 0 and
	 * marked available.
	 */
	void setState(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
	}
}
