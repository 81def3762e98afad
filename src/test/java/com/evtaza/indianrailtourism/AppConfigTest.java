package com.evtaza.indianrailtourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	@Before
	public void setContext() {
		AppConfig.mContext = RuntimeEnvironment.getApplication();
	}

	ConnectivityManager networks(NetworkInfo.State mobile, NetworkInfo.State wifi) {
		ConnectivityManager connectivity = (ConnectivityManager) AppConfig.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		return connectivity;
	}

	@Test
	public void onlineWhileWifiIsConnecting() {
		networks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING);
		assertTrue(AppConfig.isInternetOn());
		assertEquals(" Connected ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineOnWifiWithoutAMobileRadio() {
		ConnectivityManager connectivity = networks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(AppConfig.isInternetOn());
	}

	@Test
	public void offlineWhenBothAreDisconnected() {
		networks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		assertFalse(AppConfig.isInternetOn());
		assertEquals(" Not Connected ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineWithoutToastWhenBothAreSuspended() {
		networks(NetworkInfo.State.SUSPENDED, NetworkInfo.State.SUSPENDED);
		assertFalse(AppConfig.isInternetOn());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
