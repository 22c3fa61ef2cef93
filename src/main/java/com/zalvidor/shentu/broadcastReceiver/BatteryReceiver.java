/*
 * Battery-change receiver that turns the sticky level and scale extras into a percentage and
 * forwards it, with a charging flag, to PlatformSDK.
 */
package com.zalvidor.shentu.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalvidor.shentu.PlatformSDK;

/**
 * Passes battery level (percent) and charging state on to PlatformSDK, where the game reads them.
 */
public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Integer math truncates: level 45 with scale 50 gives 90, and level 1 with scale 3 gives
		// 33. A scale of 0 or less yields 0 instead of dividing by zero.
		PlatformSDK.setBatteryLevel(scale > 0 ? level * 100 / scale : 0);
		// A full battery still on the charger counts as charging.
		PlatformSDK.setBatteryIsCharging(status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL);
	}
}
