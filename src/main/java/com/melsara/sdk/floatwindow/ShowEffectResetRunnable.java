/*
 * Ends the cool-down after a face-down show by setting the listener's isEffect back to true.
 */
package com.melsara.sdk.floatwindow;

class ShowEffectResetRunnable implements Runnable {
  final ShakeSensorListener listener;

  ShowEffectResetRunnable(ShakeSensorListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.isEffect = true;
  }
}
