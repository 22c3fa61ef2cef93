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
    // Keeps the highlighted tab in step when the page changes by swipe. It also fires after
    // setCurrentItem in onClick, which repeats the same update.
    activity.updateTabs(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
