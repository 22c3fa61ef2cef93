/*
 * Switches the hosting FloatWebActivity's view pager to page index 3 when the message button is
 * tapped. The cast requires the fragment's context to be that activity.
 */
package com.melsara.sdk.ui;

import android.view.View;

import com.melsara.sdk.floatwindow.FloatWebActivity;

class MessageClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    MessageClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        FloatWebActivity floatWebActivity = (FloatWebActivity) fragment.context;
        floatWebActivity.viewPager.setCurrentItem(3);
    }
}
