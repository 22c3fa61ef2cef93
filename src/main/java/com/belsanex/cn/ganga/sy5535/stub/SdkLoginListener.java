/*
 * Turns the SDK's login outcome into calls on the shared login callback. On success it builds a
 * user from the username and an encoded login time, reports the user, shows the float view and
 * sets the shared flag, which lets the activity stub's resume and pause hooks keep toggling the
 * view.
 */
package com.belsanex.cn.ganga.sy5535.stub;

import android.app.Activity;

import com.melsara.sdk.domain.LoginErrorMsg;
import com.melsara.sdk.domain.LogincallBack;
import com.melsara.sdk.domain.OnLoginListener;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base64.Base64;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class SdkLoginListener implements OnLoginListener {

    private final Activity activity;

    SdkLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void loginSuccess(LogincallBack data) {

        String uid = data.username;
        // The login time, as decimal text, is Base64 URL-safe encoded and passed as the token.
        String token = Base64.encodeBase64URLSafeString(String.valueOf(data.logintime).getBytes());
        // The username is passed as both identifiers to createUser.
        SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, uid, uid, token);
        SdkCallbackHolder.loginCallback.onLoginSuccess(user, "login");
        WancmsActivityStub.sdkManager.showFloatView();
        SdkCallbackHolder.floatViewShown = true;
    }

    @Override
    public final void loginError(LoginErrorMsg errorMsg) {
        SdkCallbackHolder.loginCallback.onLoginFailed(errorMsg.code + " " + errorMsg.msg, "login fail");
    }
}
