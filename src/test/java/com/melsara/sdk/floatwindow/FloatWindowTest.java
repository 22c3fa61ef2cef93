/*
 * Drives the floating icon through the SDK manager and checks it by reading FloatWindowManager's
 * static fields directly. The icon appears only after login, a tap opens the panel and hides the
 * icon, a drag moves it, and shaking the device face down toggles it. setUp logs in, registers a
 * shadow accelerometer with the sensor service, and builds the SDK manager around a plain
 * activity. Tests then read floatView, layoutParams and userCenterShowing, and send sensor events
 * straight to the registered listeners.
 */
package com.melsara.sdk.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melsara.sdk.LoginTestBase;
import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.WancmsSDKManager;
import com.zalvidor.shentu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends LoginTestBase {
	private SensorManager sensors;
	private Sensor accelerometer;
	private WancmsSDKManager sdk;

	@Before
	public void setUp() throws Exception {
		login("player01", "pass1234");
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before any float is shown, so the float's shake listener has
		// a sensor to register against.
		shadowOf(sensors).addSensor(accelerometer);
		sdk = WancmsSDKManager.getInstance(Robolectric.setupActivity(Activity.class));
	}

	private View icon() {
		return FloatWindowManager.floatView.findViewById(R.id.iv_float);
	}

	private String startedActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// getNextStartedActivity takes one queued intent off the queue, so each call reports the
		// next start, or null when nothing was started.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void iconShowsAfterLoginAndTapOpensPanel() {
		sdk.showFloatView();
		assertTrue(FloatWindowManager.isFloatShowing());
		assertEquals(View.VISIBLE, FloatWindowManager.floatView.getVisibility());

		icon().performClick();
		assertEquals(FloatWebActivity.class.getName(), startedActivity());
		assertFalse(FloatWindowManager.isFloatShowing());
		assertTrue(FloatWindowManager.userCenterShowing);

		// Showing the float again and then removing it keeps the static floatView but sets it to
		// GONE.
		sdk.showFloatView();
		sdk.removeFloatView();
		assertEquals(View.GONE, FloatWindowManager.floatView.getVisibility());
	}

	@Test
	public void aRemovedFloatStopsListeningToShakes() {
		sdk.showFloatView();
		FloatWindowManager.removeFloat();
		sdk.showFloatView();
		// Exactly one listener after the sequence show, remove, show means removeFloat
		// unregistered the first listener; if it had not, the second show would leave two.
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void noIconBeforeLogin() {
		WancmsSDKAppService.isLogin = false;
		sdk.showFloatView();
		assertFalse(FloatWindowManager.isFloatShowing());
		// With isLogin false no float view is built at all, so floatView stays null rather than
		// being hidden.
		assertNull(FloatWindowManager.floatView);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both the down time and the event time are the current uptime, and the meta state is 0;
		// only the action and the x, y position vary between calls.
		icon().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void dragMovesIconAndTapStillOpensPanel() {
		sdk.showFloatView();
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 110, 60);
		touch(MotionEvent.ACTION_UP, 110, 60);
		idle();
		// Worked numbers: a down at (10,10) and a move to (110,60) give a delta of (100,50), which
		// is added to the icon's starting position of 0,0. Because a drag does not count as a tap,
		// no activity is started.
		assertEquals(100, FloatWindowManager.layoutParams.x);
		assertEquals(50, FloatWindowManager.layoutParams.y);
		assertNull(startedActivity());

		touch(MotionEvent.ACTION_DOWN, 20, 20);
		// A 1-pixel move between down and up still counts as a tap, so the position stays at x=100
		// and the panel opens.
		touch(MotionEvent.ACTION_UP, 21, 20);
		idle();
		assertEquals(100, FloatWindowManager.layoutParams.x);
		assertEquals(FloatWebActivity.class.getName(), startedActivity());
	}

	private void shake(float z) throws InterruptedException {
		Thread.sleep(110); // readings closer than 100 ms (wall clock) are dropped
		// Only z varies between readings: 9.8 means face up, -9.8 means face down. The x and y
		// values 3 and 4 stay fixed.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[]{3, 4, z}).build());
	}

	@Test
	public void shakingFaceDownHidesAndShowsIcon() throws Exception {
		sdk.showFloatView();
		shake(9.8f);
		assertTrue("face up does nothing", FloatWindowManager.isFloatShowing());
		shake(-9.8f);
		assertFalse(FloatWindowManager.isFloatShowing());
		shake(-9.8f);
		// A second face-down reading within 3 s is ignored. Advancing the main looper by 3 s
		// releases the lock, and the next face-down reading shows the icon again, so face down
		// toggles the icon.
		assertFalse("locked for 3 s", FloatWindowManager.isFloatShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shake(-9.8f);
		assertTrue(FloatWindowManager.isFloatShowing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Setting userCenterShowing directly stands for an open panel, and in that state a
		// face-down shake leaves the icon alone.
		FloatWindowManager.userCenterShowing = true;
		shake(-9.8f);
		assertTrue("not while the panel is open", FloatWindowManager.isFloatShowing());
	}
}
