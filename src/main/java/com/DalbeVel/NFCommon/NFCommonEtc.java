/*
 * Classifies the current connectivity into a numeric code by reading the states of the mobile and
 * Wi-Fi networks from ConnectivityManager.
 */
package com.DalbeVel.NFCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


public class NFCommonEtc {

	// 0: not connected, 1: mobile, 2: wifi
	public static int GetNetworkType(Context p_context)
	{
		ConnectivityManager conMan = (ConnectivityManager)p_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(conMan == null)
			return 0;

		boolean b3GAvailable = true;
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(netInfo != null)
		{
			NetworkInfo.State state = netInfo.getState();
			// CONNECTING counts as available, so a network that is still coming up is reported as
			// usable.
			if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
				b3GAvailable = true;
			else
				b3GAvailable = false;
		}
		else
			b3GAvailable = false;

		boolean bWifiAvailable = true;
		netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(netInfo != null)
		{
			NetworkInfo.State state = netInfo.getState();
			if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
				bWifiAvailable = true;
			else
				bWifiAvailable = false;
		}
		else
			bWifiAvailable = false;

		// Wi-Fi is checked first, so when both networks are up the result is 2.
		if(bWifiAvailable == true)
			return 2;
		else if(b3GAvailable == true)
			return 1;
		else
			return 0;
	}
}
