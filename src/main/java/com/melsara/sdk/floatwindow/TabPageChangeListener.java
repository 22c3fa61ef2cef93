/*
 * Forwards pager selection to FloatWebActivity.updateTabs, so swiping recolours both tab strips.
 * Scroll progress and scroll state changes are ignored.
 */
package com.melsara.sdk.floatwindow;

import com.melsara.sdk.pager.PageChangeListener;

class TabPageChangeListener implements PageChangeListener {
  final FloatWebActivity activity;

  TabPageChangeListener(FloatWebActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    activity.updateTabs(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
