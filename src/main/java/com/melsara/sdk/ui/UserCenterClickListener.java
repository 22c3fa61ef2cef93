/*
 * Opens ChangeInfoActivity from the user center when the user center button is tapped, using the
 * fragment's context.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.view.View;

class UserCenterClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    UserCenterClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(fragment.context, ChangeInfoActivity.class);
        fragment.startActivity(intent);
    }
}
