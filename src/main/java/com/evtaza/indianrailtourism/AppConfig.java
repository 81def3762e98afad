package com.evtaza.indianrailtourism;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppConfig {

	/**
	 * Must be set before isInternetOn is called, since it supplies the system service and the
	 * toasts.
	 */
	static Context mContext;
	public static String KEY="YOUR_API_KEY";
	/** Base address of the railway web API; every request URL starts with it. */
	public static String BASE_URL="https://api.railwayapi.com";
	public static boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		ConnectivityManager connec = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Indices 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Either one being
		// connected or connecting counts as online.
		if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
				|| connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

			Toast.makeText(mContext, " Connected ", Toast.LENGTH_LONG).show();
			return true;

		} else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED
				|| connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {

			Toast.makeText(mContext, " Not Connected ", Toast.LENGTH_LONG)
					.show();

			return false;
		}
		// Reached when neither network is connected, connecting or disconnected, e.g. both are
		// suspended or unknown.
		return false;
	}
}
