/*
 * Runs the app's static billing and Kakao entry points under Robolectric and checks the results
 * through MainActivity's getters and the calls that EngineShadows records. Each test launches the
 * app first. The billing service answers every buy request with code 3 and owns only the purchases
 * a test adds. Kakao answers friends, profile and message calls only for the access token its
 * login issued.
 */
package com.DalbeVel.SpiritCatcherKakao;

import static com.DalbeVel.SpiritCatcherKakao.EngineShadows.of;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.api.Kakao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreAndKakaoTest {
	/**
	 * consumePurchase matches an owned purchase by the purchaseToken in this JSON, so token-1 is
	 * what removes it.
	 */
	static final String PURCHASE = "{\"productId\":\"item\",\"purchaseToken\":\"token-1\",\"developerPayload\":\"payload-1\"}";

	@Test
	public void purchaseIsAnsweredUnpaid() {
		AppStart.launch();
		// getBuyIntent always answers 3, so the request completes (1) but does not succeed (0).
		MainActivity.requestPurchaseToGooglePlay("item", "payload-1");
		assertEquals(1, MainActivity.isCompletedToPurchaseFromGooglePlay());
		assertEquals(0, MainActivity.isSucceedToPurchaseFromGooglePlay());
	}

	@Test
	public void ownedPurchaseIsRestoredThenConsumed() {
		AppStart.launch();
		// getPurchases returns copies of the owned lists, so this receipt stays until a consume
		// call matches token-1.
		AppStart.billing.addPurchase("item", PURCHASE, "signature-1");
		assertEquals(1, MainActivity.IAP_IsExistReceipt());
		assertEquals(1, MainActivity.IAP_RestoreUnfinishedTransaction());
		assertEquals("payload-1", MainActivity.IAP_GetPurchasePayload());
		assertEquals("signature-1", MainActivity.IAP_GetSignature());
		// After removal, no receipt is left, because consumePurchase found token-1 and dropped the
		// sku, data and signature together.
		MainActivity.IAP_RemoveReceipt();
		assertEquals(0, MainActivity.IAP_IsExistReceipt());
	}

	@Test
	public void purchaseResultFromPlay() {
		MainActivity main = AppStart.launch().get();
		AppStart.billing.addPurchase("item", PURCHASE, "signature-1");
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "signature-1");
		// A paid result (code 0) succeeds, and the receipt count then reads 0, so this result
		// consumes the owned purchase.
		shadowOf(main).callOnActivityResult(MainActivity.m_inAppBillingRequestCode, Activity.RESULT_OK, paid);
		assertEquals(1, MainActivity.isSucceedToPurchaseFromGooglePlay());
		assertEquals(PURCHASE, MainActivity.IAP_GetPurchaseData());
		assertEquals(0, MainActivity.IAP_IsExistReceipt());
		// A cancelled result with code 1 still completes but does not succeed.
		shadowOf(main).callOnActivityResult(MainActivity.m_inAppBillingRequestCode, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(1, MainActivity.isCompletedToPurchaseFromGooglePlay());
		assertEquals(0, MainActivity.isSucceedToPurchaseFromGooglePlay());
	}

	@Test
	public void kakaoSession() throws Exception {
		AppStart.launch();
		JSONObject friend = new JSONObject().put("user_id", "1").put("nickname", "kim").put("friend_nickname", "buddy").put("profile_image_url", "k.png").put("message_blocked", "true");
		Kakao.setAccount(new JSONObject().put("user_id", "100").put("nickname", "me").put("profile_image_url", "me.png").put("message_blocked", "false"),
				new JSONArray().put(friend), new JSONArray().put(new JSONObject().put("user_id", "2").put("nickname", "lee")));
		MainActivity.kakaoSetKeys("client", "secret");
		assertEquals(1, MainActivity.kakaoIsReady());
		MainActivity.kakaoLogin();
		assertEquals("[tokens[" + MainActivity.m_kakaoAccessToken + ", " + MainActivity.m_kakaoRefreshToken + "], friend[1, kim, buddy, k.png, true, true], friend[2, lee, , , false, false], myInfo[100, me, me.png, false]]",
				of("tokens", "friend", "myInfo").toString());
		MainActivity.KakaoSendTemplateMessage("template", "1", "me");
		assertEquals("[messageSent[0]]", of("messageSent").toString());

		// Clearing the record lets the next check see only the stale-session calls.
		EngineShadows.calls.clear();
		// The stale token never equals the issued one, so the later message is refused with -400,
		// and the expected record also shows empty tokens and kakaoError 1.
		MainActivity.RequestMyKakaoInfoAndFriends("stale", "stale");
		MainActivity.KakaoSendTemplateMessage("template", "1", "me");
		assertEquals("[tokens[, ], kakaoError[1], messageSent[-400]]", of("tokens", "kakaoError", "messageSent").toString());
		EngineShadows.calls.clear();
		// endSession passes null tokens to the listener, which the record shows as empty strings.
		MainActivity.kakaoLogout();
		assertEquals("[tokens[, ]]", of("tokens").toString());
		assertEquals("", MainActivity.m_kakaoAccessToken);
	}
}
