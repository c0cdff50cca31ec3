/*
 * Robolectric shadows that replace the engine's native methods on MainActivity, DemoGLSurfaceView
 * and DemoRenderer. Each replacement adds a Call, with its name, its arguments and the thread it
 * ran on, to one static list. AppStart.launch clears that list, and tests filter it by name with
 * of. When the call comes from another thread, such as the GL thread or a network worker, tests
 * wait for it with await.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** Shadows of the engine's native methods: each call is recorded with its thread, for tests to read. */
public class EngineShadows {
	static final class Call {
		final String name;
		final Object[] args;
		/**
		 * Set while the Call is built inside the shadowed method, so it names the thread the
		 * engine was called from.
		 */
		final String thread = Thread.currentThread().getName();

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			// Gives forms such as http[1, hello engine, 12], which tests compare as strings.
			return name + Arrays.asList(args);
		}
	}

	/**
	 * Copy-on-write, because GL and network threads add calls while the test thread iterates; each
	 * iteration sees a snapshot.
	 */
	static final List<Call> calls = new CopyOnWriteArrayList<Call>();

	static void record(String name, Object... args) {
		calls.add(new Call(name, args));
	}

	/**
	 * Keeps the calls whose name is any of names, in recorded order; the list is empty when none
	 * match.
	 */
	static List<Call> of(String... names) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls) if (Arrays.asList(names).contains(call.name)) found.add(call);
		return found;
	}

	/** Waits up to 10 s, running the main looper, until count calls of name were made. */
	static List<Call> await(String name, int count) throws InterruptedException {
		// 1000 rounds of 10 ms make the 10 s, and idling the main looper in each round lets posted
		// work run. A short result is returned rather than thrown, so the caller's assertion
		// reports the miss.
		for (int i = 0; i < 1000 && of(name).size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return of(name);
	}

	@Implements(MainActivity.class)
	public static class Main extends ShadowActivity {
		@Implementation
		protected static void nativeOnPressBackButton() { record("back"); }
		@Implementation
		protected static void nativeOnReceivedHttpRequest(int handle, String str, int responseCode) { record("http", handle, str, responseCode); }
		@Implementation
		protected static void nativeOnFailedToReceiveHttpRequest(int handle) { record("httpFailed", handle); }
		@Implementation
		protected static void nativeOnCreateTextImage(int width, int height, byte[] pixels) { record("textImage", width, height, pixels); }
		@Implementation
		protected static void nativeOnChangedKakaoTokens(String accessToken, String refreshToken) { record("tokens", accessToken, refreshToken); }
		@Implementation
		protected static void nativeOnKakaoError(int errorType) { record("kakaoError", errorType); }
		@Implementation
		protected static void nativeOnAddKakaoFriend(String targetID, String nicknameFriend, String nicknameOwn, String imageURL, boolean messageBlocked, boolean isAppUser) {
			record("friend", targetID, nicknameFriend, nicknameOwn, imageURL, messageBlocked, isAppUser);
		}
		@Implementation
		protected static void nativeOnReceiveMyInfo(String targetID, String nickname, String imageURL, boolean messageBlocked) { record("myInfo", targetID, nickname, imageURL, messageBlocked); }
		@Implementation
		protected static void nativeOnSucceedToSendMessage(int succeedType) { record("messageSent", succeedType); }
	}

	@Implements(DemoGLSurfaceView.class)
	public static class View extends ShadowGLSurfaceView {
		@Implementation
		protected static void nativeTouchDown(int pointerId, float x, float y) { record("down", pointerId, x, y); }
		@Implementation
		protected static void nativeTouchMove(int pointerId, float x, float y) { record("move", pointerId, x, y); }
		@Implementation
		protected static void nativeTouchUp(int pointerId, float x, float y) { record("up", pointerId, x, y); }
		@Implementation
		protected static void nativePause() { record("pause"); }
		@Implementation
		protected static void nativeResume() { record("resume"); }
	}

	@Implements(DemoRenderer.class)
	public static class Renderer {
		@Implementation
		protected static void nativeInit(int w, int h, String apkPath) { record("init", w, h, apkPath); }
		@Implementation
		protected static void nativeResize(int w, int h) { record("resize", w, h); }
		@Implementation
		protected static void nativeRender() { record("render"); }
		@Implementation
		protected static void nativeDone() { record("done"); }
	}
}
