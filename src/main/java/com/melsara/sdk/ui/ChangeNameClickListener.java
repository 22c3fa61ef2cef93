/*
 * Opens PhoneBindingActivity from the given ChangeInfoActivity on any click, passing no extras.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.view.View;

/**
 * 绑定手机一栏：打开 PhoneBindingActivity
 */
class ChangeNameClickListener implements View.OnClickListener {
    final ChangeInfoActivity activity;

    ChangeNameClickListener(ChangeInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, PhoneBindingActivity.class));
    }
}
