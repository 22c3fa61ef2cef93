/*
 * Opens the game box app when it is installed on the device. Otherwise it opens a download web
 * page in a browser, with the SDK channel appended as the channel query parameter.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.util.SystemUtil;

class GameBoxClickListener implements View.OnClickListener {
    final UserCenterFragment fragment;

    GameBoxClickListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // This is the same package check as in RebateClickListener, which only shows a message
        // when the app is missing.
        if (SystemUtil.isAppInstalled(fragment.context, "com.aiqu5535.gamebox")) {
            SystemUtil.launchApp(fragment.context, "com.aiqu5535.gamebox");
        } else {
            // 未安装游戏盒时打开下载页
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.gamebox.example/index.php?channel="
                    + WancmsSDKAppService.channel));
            fragment.startActivity(intent);
        }
    }
}
