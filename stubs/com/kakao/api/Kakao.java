/*
 * Stand-in for the Kakao SDK's sign-in service, which can't be reached here. login signs the one
 * account in with fresh tokens; friends, localUser and sendLinkMessage answer only for the access
 * token it issued, and -400 otherwise; logout and unregister end the session. The account's
 * profile and friends are the service's data, set with setAccount.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.api.util.KakaoTextUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
	public enum LogLevel { Release }

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	private static JSONObject ms_profile = new JSONObject();
	private static JSONObject ms_friends = new JSONObject();

	public static void setAccount(JSONObject profile, JSONArray appFriends, JSONArray friends) throws JSONException {
		ms_profile = profile;
		ms_friends = new JSONObject().put("app_friends_info", appFriends).put("friends_info", friends);
	}

	private KakaoTokenListener m_tokenListener;
	private String m_accessToken;
	private String m_issuedAccessToken;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		if (KakaoTextUtils.isEmpty(clientId) || KakaoTextUtils.isEmpty(clientSecret)) {
			throw new IllegalArgumentException("clientId and clientSecret are required");
		}
	}

	public void setLogLevel(LogLevel logLevel) {
	}

	public void setTokenListener(KakaoTokenListener tokenListener) {
		m_tokenListener = tokenListener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		m_accessToken = accessToken;
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		m_issuedAccessToken = UUID.randomUUID().toString();
		changeTokens(m_issuedAccessToken, UUID.randomUUID().toString());
		handler.onComplete(200, 0, new JSONObject());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
		// login completes at once, so no result is ever pending
	}

	public void friends(KakaoResponseHandler handler) {
		answer(handler, ms_friends);
	}

	public void localUser(KakaoResponseHandler handler) {
		answer(handler, ms_profile);
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, Map<String, Object> metaInfo) {
		answer(handler, new JSONObject());
	}

	public void logout(KakaoResponseHandler handler) {
		endSession(handler);
	}

	public void unregister(KakaoResponseHandler handler) {
		endSession(handler);
	}

	private void answer(KakaoResponseHandler handler, JSONObject result) {
		if (m_issuedAccessToken != null && m_issuedAccessToken.equals(m_accessToken)) {
			handler.onComplete(200, 0, result);
		} else {
			handler.onError(401, -400, new JSONObject());
		}
	}

	private void endSession(KakaoResponseHandler handler) {
		m_issuedAccessToken = null;
		changeTokens(null, null);
		handler.onComplete(200, 0, new JSONObject());
	}

	private void changeTokens(String accessToken, String refreshToken) {
		setTokens(accessToken, refreshToken);
		if (m_tokenListener != null) m_tokenListener.onSetTokens(accessToken, refreshToken);
	}
}
