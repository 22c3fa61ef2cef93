/*
 * Asks the server for the user's current platform-coin balance, stores it in the static
 * WancmsSDKAppService.ttb and shows it on RechargeFragment. On any non-null reply it also records
 * the time and resets the click counter, which reopens the throttle in
 * RechargeFragment.refreshBalance.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshBalanceTask extends AsyncTask<Void, Void, ResultCode> {
    final RechargeFragment fragment;
    RefreshBalanceTask(RechargeFragment fragment) {
        this.fragment = fragment;
    }
    protected ResultCode requestBalance(Void... params) {
        JSONObject json = new JSONObject();
        try {
            json.put("z", WancmsSDKAppService.appId);
            json.put("b", WancmsSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.context).refreshTTB(json.toString());
    }

    protected void applyBalance(ResultCode result) {
        // A null result changes nothing, so lastRefreshTime and clickCount keep their old values.
        if (result != null) {
            if (result.code == 1) {
                try {
                    // parseAmount truncates the balance string, so "30.90" stores 30. Parse
                    // failures are only printed and leave the old balance in place.
                    WancmsSDKAppService.ttb = fragment.parseAmount(result.data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Code -2 sets the balance to zero. Any code other than 1 or -2 leaves the balance
            // unchanged but still shows the message.
            if (result.code == -2) {
                WancmsSDKAppService.ttb = 0;
            }
            Toast.makeText(fragment.context, result.msg == null ? "平台币刷新失败" : result.msg, Toast.LENGTH_SHORT).show();
            fragment.balanceView.setText(String.valueOf(WancmsSDKAppService.ttb));
            fragment.lastRefreshTime = System.currentTimeMillis();
            fragment.clickCount = 1;
        }
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestBalance(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        applyBalance(result);
    }
}
