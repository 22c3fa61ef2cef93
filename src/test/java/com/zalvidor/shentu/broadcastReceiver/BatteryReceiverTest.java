package com.zalvidor.shentu.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.zalvidor.shentu.PlatformSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

	// the game reads the battery as a percent and a charging flag
	@Test
	public void batteryChangeReachesPlatformSDK() {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 50)
				.putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		new BatteryReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
		assertEquals(25, PlatformSDK.getBatteryLevel());
		assertTrue(PlatformSDK.batteryIsCharging());
	}
}
