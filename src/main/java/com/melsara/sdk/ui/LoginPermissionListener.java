/*
 * Continues LoginActivity's startup once the permission request resolves. When everything is
 * granted, deviceInfo is built with state 1 and the login dialog is pushed. On denial, a state
 * code is derived from which permissions were refused and deviceInfo is rebuilt with it. The
 * activity is then either closed or still shown the login dialog.
 */
package com.melsara.sdk.ui;

import android.Manifest;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.PermissionListener;
import com.melsara.sdk.util.SystemUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.view.LoginDialogBuilder;

import java.util.List;

class LoginPermissionListener implements PermissionListener
{
    final LoginActivity activity;

    LoginPermissionListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGranted()
    {
        WancmsSDKAppService.deviceInfo = SystemUtil.buildDeviceMsg(activity, 1);
        Logger.msg("已获取所有权限");
        LoginDialogBuilder dialogBuilder = new LoginDialogBuilder(activity, LoginActivity.loginListener);
        dialogBuilder.setClickListener(activity.clickListener);
        activity.pushView2Stack(dialogBuilder.build());
    }

    @Override
    public void onDenied(List<String> deniedPermissions)
    {
        int stat = 1;//都允许
        int deniedCount = 0;//被拒绝的权限
        // Only phone-state and storage denials are counted; an SMS denial just clears
        // smsPermissionGranted.
        for (String permission: deniedPermissions)
        {
            if (permission.equals(Manifest.permission.READ_PHONE_STATE))
            {
                deniedCount++;
            }
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                deniedCount++;
            }
            if (permission.equals(Manifest.permission.RECEIVE_SMS))
            {
                WancmsSDKAppService.smsPermissionGranted = false;
            }
            Logger.msg("被拒绝的权限：" + permission);
        }


        // Both counted permissions denied gives state 3.
        stat = deniedCount == 2 ? 3 : stat;

        // With exactly one counted denial, the state is 2 if the first denied entry is
        // phone-state, else 4; for example, denying SMS then storage yields 4.
        stat = deniedCount == 1 ? deniedPermissions.get(0).equals(Manifest.permission.READ_PHONE_STATE) ? 2 : 4 : stat;
        WancmsSDKAppService.deviceInfo = SystemUtil.buildDeviceMsg(activity, stat);
        // States 3 and 4 end the activity after a toast; states 1 and 2 continue to the login
        // dialog.
        if (stat == 3 || stat == 4)
        {
            Toast.makeText(activity, "您必须同意读取存储卡权限，否则无法进入游戏！", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        else
        {
            LoginDialogBuilder dialogBuilder = new LoginDialogBuilder(activity, LoginActivity.loginListener);
            dialogBuilder.setClickListener(activity.clickListener);
            activity.pushView2Stack(dialogBuilder.build());
        }
    }
}
