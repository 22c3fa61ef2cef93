/*
 * Ends the cool-down after a face-down hide by setting the listener's isEffect back to true when
 * the posted delay runs.
 */
package com.melsara.sdk.floatwindow;

class HideEffectResetRunnable implements Runnable {
  final ShakeSensorListener listener;

  HideEffectResetRunnable(ShakeSensorListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.isEffect = true;
  }
}
