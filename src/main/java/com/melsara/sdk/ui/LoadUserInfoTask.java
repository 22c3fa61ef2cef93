/*
 * Fetches the logged-in user's profile in the background. On the main thread it shows the display
 * name, platform-coin balance and voucher count in the user center fragment's text views. The
 * request carries the stored sign and login timestamp from the shared user info.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class LoadUserInfoTask extends AsyncTask<Void, Void, ResultCode> {
    final UserCenterFragment fragment;

    LoadUserInfoTask(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Channel, username, sign, game id and login time all come from static fields of
     * WancmsSDKAppService, so its userInfo must be filled before this runs.
     */
    protected ResultCode requestUserInfo(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("cpsname", WancmsSDKAppService.channel);
            json.put("username", WancmsSDKAppService.userInfo.username);
            json.put("sign", WancmsSDKAppService.userInfo.sign);
            json.put("gameid", WancmsSDKAppService.gameId);
            json.put("logintime", WancmsSDKAppService.userInfo.timeStramp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.getActivity()).getUserInfo(
                json.toString());
    }

    protected void handleUserInfo(ResultCode result) {
        super.onPostExecute(result);
        try {
            // Codes other than 1 leave every view untouched and show no message.
            if (result.code == 1) {
                JSONObject datainfo = new JSONObject(result.data);
                // An empty nickname falls back to showing the account name. For example, an empty
                // user_nicename with username "abc" shows the account label followed by abc.
                if(!TextUtils.isEmpty(datainfo.getString("user_nicename"))){
                    fragment.usernameView.setText("昵称：" + datainfo.getString("user_nicename"));
                }else{
                    fragment.usernameView.setText("账号：" + datainfo.getString("username"));
                }
                fragment.ptbView.setText("平台币：" + datainfo.getString("ttb"));
                fragment.djqView.setText("代金券：" + datainfo.getString("djq"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestUserInfo(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        handleUserInfo(result);
    }
}
