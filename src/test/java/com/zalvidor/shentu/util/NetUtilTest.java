package com.zalvidor.shentu.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	// 1 means Wi-Fi: off Wi-Fi the launcher asks before a large download
	@Test
	public void netTypeOneIsWifi() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals(1, NetUtil.getNetType(context));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals(2, NetUtil.getNetType(context));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, NetUtil.getNetType(context));
	}

	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}
}
