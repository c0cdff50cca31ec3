/*
 * Stand-in for the Play Store's billing service. No payment can be taken here, so every purchase
 * is answered "billing unavailable" (3). It keeps the purchases owned, none at first: only a test
 * adds one, with addPurchase.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends IInAppBillingService.Stub {
	private final ArrayList<String> m_skus = new ArrayList<String>();
	private final ArrayList<String> m_purchaseData = new ArrayList<String>();
	private final ArrayList<String> m_signatures = new ArrayList<String>();

	public void addPurchase(String sku, String purchaseData, String signature) {
		m_skus.add(sku);
		m_purchaseData.add(purchaseData);
		m_signatures.add(signature);
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 3);
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(m_skus));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(m_purchaseData));
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(m_signatures));
		return bundle;
	}

	/** Answers 0 when an owned purchase had this token, 8 (not owned) otherwise. */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (int i = 0; i < m_purchaseData.size(); ++i) {
			try {
				if (new JSONObject(m_purchaseData.get(i)).optString("purchaseToken").equals(purchaseToken)) {
					m_skus.remove(i);
					m_purchaseData.remove(i);
					m_signatures.remove(i);
					return 0;
				}
			} catch (JSONException e) {
			}
		}
		return 8;
	}
}
