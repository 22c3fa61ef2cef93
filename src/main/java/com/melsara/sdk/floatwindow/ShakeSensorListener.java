/*
 * Toggles the floating icon when the device lies face down, based on accelerometer readings. An
 * event within 100 ms of the last processed one is dropped. When z is zero or negative and the
 * user center is closed, a showing float is hidden or a hidden float is shown. It then clears
 * isEffect and posts a runnable that restores it after 3000 ms, so at most one toggle happens per
 * cool-down.
 */
package com.melsara.sdk.floatwindow;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;

class ShakeSensorListener implements SensorEventListener {
  private long lastUpdateTime = 0;

  private float lastX = 0;
  private float lastY = 0;
  private float lastZ = 0;
  private boolean faceUp = false;

  private Handler handler;

  /**
   * Gate shared with the two reset runnables; it is false during the 3000 ms cool-down after a
   * toggle.
   */
  Boolean isEffect = true;

  public ShakeSensorListener() {
  }

  @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override public void onSensorChanged(SensorEvent event) {
    long currentTime = System.currentTimeMillis();
    // Example: for events at times 1000, 1060 and 1130, the events at 1000 and 1130 are processed.
    // The event at 1060 is dropped and does not move lastUpdateTime.
    if ((currentTime - lastUpdateTime) < 100) {
      return;
    }
    lastUpdateTime = currentTime;
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;
    lastX = x;
    lastY = y;
    lastZ = z;
    // With gravity acting on the accelerometer, z is positive when the screen faces up, so z of
    // zero or below counts as face down.
    faceUp = z > 0;

    if (!faceUp) {
      Log.e("FloatViewImpl ", "isShow = " + FloatWindowManager.isFloatShowing + "  isEffect = " + isEffect + "isUserCenterShow = " + FloatWindowManager.userCenterShowing);
      // This branch clears isEffect, so the show branch below cannot also fire for the same event.
      // A single event therefore never hides the float and shows it again.
      if (FloatWindowManager.isFloatShowing && isEffect && !FloatWindowManager.userCenterShowing) {
        isEffect = false;
        FloatWindowManager.hideFloat();

        // 三秒后重置isEffect逻辑
        handler = new Handler();
        handler.postDelayed(new HideEffectResetRunnable(this), 3000);
      }

      if (!FloatWindowManager.isFloatShowing && isEffect && !FloatWindowManager.userCenterShowing) {
        isEffect = false;
        FloatWindowManager.showFloat();

        // 三秒后重置isEffect逻辑
        handler = new Handler();
        handler.postDelayed(new ShowEffectResetRunnable(this), 3000);
      }
    }
  }
}
