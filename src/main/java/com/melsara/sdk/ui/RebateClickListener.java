/*
 * Launches the game box app when it is installed. Otherwise it only shows a short message asking
 * the user to install it, with no download page as in GameBoxClickListener.
 */
package com.melsara.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.melsara.sdk.util.SystemUtil;

class RebateClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    RebateClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (SystemUtil.isAppInstalled(fragment.context, "com.aiqu5535.gamebox")) {
            SystemUtil.launchApp(fragment.context, "com.aiqu5535.gamebox");
        } else {
            Toast.makeText(fragment.context, "请安装示例游戏盒", Toast.LENGTH_SHORT).show();
        }
    }
}
