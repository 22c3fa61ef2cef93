package com.belsanex.cn.ganga.sy5535.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

/**
 * The channel's login: keeps the framework's login listener and opens the Wancms login screen,
 * whose result SdkLoginListener hands back.
 */
public final class WancmsUserStub {

    public void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
        // Activity is ignored; logout needs this listener to be set first.
        SdkCallbackHolder.loginCallback = listener;
    }

    public void login(Activity activity, Object customParams) {
        WancmsActivityStub.sdkManager.showLogin(activity, true, new SdkLoginListener(activity));
    }

    public void logout(Activity activity, Object customParams) {
        // Only notifies the framework; no Wancms request is made here.
        SdkCallbackHolder.loginCallback.onLogout(customParams);
    }
}
