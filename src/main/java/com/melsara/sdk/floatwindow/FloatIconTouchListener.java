/*
 * Drags the floating icon by editing the shared FloatWindowManager.layoutParams and calling
 * updateViewLayout, offset from the raw screen point saved at ACTION_DOWN. It returns true only
 * for moves past the touch slop and for the release ending such a drag, so taps still reach the
 * click listener.
 */
package com.melsara.sdk.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 拖动悬浮按钮；没有拖动时不消费事件，点击照常交给 FloatIconClickListener
 */
class FloatIconTouchListener implements View.OnTouchListener {
  final FloatWindowManager manager;
  private float downX, downY;
  private int startX, startY;
  private boolean moved;

  FloatIconTouchListener(FloatWindowManager manager) {
    this.manager = manager;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getRawX();
        downY = event.getRawY();
        // The start position is saved so each move adds the total offset to it, not to the
        // previous frame's position.
        startX = FloatWindowManager.layoutParams.x;
        startY = FloatWindowManager.layoutParams.y;
        moved = false;
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        // With a slop of 8, a move of dx=5, dy=3 does nothing and dx=9 starts the drag; once
        // started, every move drags, even back inside the slop.
        int slop = ViewConfiguration.get(manager.context).getScaledTouchSlop();
        if (!moved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
          break;
        }
        moved = true;
        FloatWindowManager.layoutParams.x = startX + (int) dx;
        FloatWindowManager.layoutParams.y = startY + (int) dy;
        FloatWindowManager.windowManager.updateViewLayout(FloatWindowManager.floatView, FloatWindowManager.layoutParams);
        return true;
      case MotionEvent.ACTION_UP:
        if (moved) {
          // 拖动结束不算点击
          v.setPressed(false);
          return true;
        }
        break;
    }
    return false;
  }
}
