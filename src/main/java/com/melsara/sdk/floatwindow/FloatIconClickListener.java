/*
 * Opens the user center when the floating icon is tapped. It hides the float and sets
 * userCenterShowing so face-down toggling pauses, then starts FloatWebActivity.
 */
package com.melsara.sdk.floatwindow;

import android.content.Intent;
import android.view.View;

class FloatIconClickListener implements View.OnClickListener {
  final FloatWindowManager manager;

  FloatIconClickListener(FloatWindowManager manager) {
    this.manager = manager;
  }

  @Override
  public void onClick(View v) {
    FloatWindowManager.hideFloat();
    FloatWindowManager.userCenterShowing = true;
    Intent intent = new Intent(manager.context, FloatWebActivity.class);
    // Required because manager.context is the application context, and starting an activity from a
    // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    manager.context.startActivity(intent);
  }
}
