/*
 * Connects the SFOnlineHelper SDK to PlatformSDK. Static wrappers start login, logout, payment,
 * exit and role-data reports. A single instance is registered as the login listener and forwards
 * each login result and logout to PlatformSDK. A static flag makes the "enterServer" report go out
 * only once per process. init must run before doLogin, or login results have no listener to reach.
 */
package com.zalvidor.shentu.sdk;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.util.Tools;

import org.json.JSONObject;

public class YijieDelegate implements SFOnlineLoginListener{
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static YijieDelegate instance = null;
    /**
     * Set by the first setData call with type "enterServer"; nothing shown here clears it.
     */
    private static boolean enterServer = false;

    public void LoginCheck(SFOnlineUser user) {

    }
    
    /**
     * The SDK either runs its own exit flow and reports the outcome to onSDKExit, or reports
     * through onNoExiterProvide that it has no flow, in which case the app exits directly.
     */
    public static void exit(Activity activity) {
        SFOnlineHelper.exit(activity, new SFOnlineExitListener(){
            @Override
            public void onNoExiterProvide() {
                Tools.log("onNoExiterProvide");
                MainApplication.getInstance().exitApp();
            }

            @Override
            public void onSDKExit(boolean result) {
                // Only a true result reaches PlatformSDK.onExit; a false result is only logged,
                // and the game keeps running.
                if (result) {
                    Tools.log("sdk exit");
                    PlatformSDK.onExit();
                } else {
                    Tools.log("sdk exit false");
                }
            }} );
    }
    
    public static YijieDelegate getInstance() {
        if (instance == null) {
            instance = new YijieDelegate();
        }
        return instance;
    }

    /**
     * AppActivity.onCreate calls this; after it runs, login results arrive at onLoginSuccess and
     * onLoginFailed on this instance.
     */
    public void init(Activity activity) {
        SFOnlineHelper.setLoginListener(activity, this);
    }
    
    public static void doLogin(Activity activity) {
        SFOnlineHelper.login(activity, "Login");
    }
    
    public static void doLogOut(Activity activity) {
        Tools.log("logout");
        SFOnlineHelper.logout(activity, "Logout");
    }
    
    /**
     * price, count and the order code go to the SDK unchanged, with no unit conversion. The
     * listener only logs, so this method passes no payment result back to the game.
     */
    public static void pay(Activity activity, String productCode, int price, int count, String orderCode) {
        // The server notification address is handed to the SDK with every order.
        String PAY_NOTIFY_ADDR = "http://api.game.example/yijiepaynotify.do";
        SFOnlineHelper.pay(activity, price, productCode, count, orderCode,
                PAY_NOTIFY_ADDR, 
                new SFOnlinePayResultListener(){
            @Override
            public void onFailed(String remain) {
                Tools.log("pay failed");
            }

            @Override
            public void onOderNo(String orderNo) {
                Tools.log("orderNo:" + orderNo);
            }

            @Override
            public void onSuccess(String remain) {
                Tools.log("pay success");
            }
        });
    }
    
    public static void setData(Activity activity, String type, String roleId, String roleName,
            int roleLevel, String zoneId, String zoneName, String balance, String vip,
            String partyName, String roleCTime, String roleLevelMTime) {
        Tools.log("zone name = " + zoneName);
        
        // type is dereferenced before the try block, so it must not be null. A repeated
        // "enterServer" returns before any JSON is built.
        if (type.equals("enterServer")) {
            if (enterServer) {
                return;
            }
            enterServer = true;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("roleId", roleId);
            object.put("roleName", roleName);
            // The level is sent as a string, so 45 becomes "45".
            object.put("roleLevel", String.valueOf(roleLevel));
            object.put("zoneId", zoneId);
            object.put("zoneName", zoneName);
            object.put("balance", balance);
            // An empty vip or "0" is reported as "1": "0" gives "1", "" gives "1" and "3" stays
            // "3". A null vip throws here and ends in the catch block.
            object.put("vip", vip.isEmpty() || vip.equals("0") ? "1" : vip);
            // An empty party name is replaced with a fixed Chinese placeholder text.
            object.put("partyName", partyName.isEmpty() ? "无帮派" : partyName);
            object.put("roleCTime", roleCTime);
            object.put("roleLevelMTime", roleLevelMTime);
            // With a null activity the JSON is built but not sent.
            if (activity != null) {
                SFOnlineHelper.setData(activity, type, object.toString());
            }
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
        }
        
    }
    
    /**
     * Unlike setData, this has no once-only check and sends the level as a string directly.
     */
    public static void setRoleData(Activity activity, String roleId, String roleName, int roleLevel, String zoneId,
            String zoneName) {
        Tools.log("zone name = " + zoneName);
        SFOnlineHelper.setRoleData(activity, roleId, roleName, String.valueOf(roleLevel), zoneId, zoneName);
    }

    @Override
    public void onLoginFailed(String reason, Object customParams) {
        Tools.log("error = " + reason);
        // On failure the four identity fields are empty strings and the reason is last.
        PlatformSDK.onYijieLogin(false, "", "", "", "", reason);
    }

    @Override
    public void onLoginSuccess(SFOnlineUser sfOnlineUser, Object customParams) {
        // The argument order is success flag, product code, channel ID, channel user ID, token and
        // an empty reason.
        PlatformSDK.onYijieLogin(true, 
                sfOnlineUser.getProductCode(), 
                sfOnlineUser.getChannelId(), 
                sfOnlineUser.getChannelUserId(), 
                sfOnlineUser.getToken(), "");
    }

    @Override
    public void onLogout(Object customParams) {
        Tools.log("onLogout");
        PlatformSDK.onLogout();
    }
    
}
