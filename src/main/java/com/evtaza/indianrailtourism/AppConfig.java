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

		// Either the mobile or the wifi network being connected or connecting counts as online; a
		// device without one counts it as disconnected.
		if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
				|| state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {

			Toast.makeText(mContext, " Connected ", Toast.LENGTH_LONG).show();
			return true;

		} else if (state(connec, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
				|| state(connec, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {

			Toast.makeText(mContext, " Not Connected ", Toast.LENGTH_LONG)
					.show();

			return false;
		}
		// Reached when neither network is connected, connecting or disconnected, e.g. both are
		// suspended or unknown.
		return false;
	}

	private static NetworkInfo.State state(ConnectivityManager connec, int type) {
		NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
	}
}
