/*
 * Sends the same balance request as CouponLoadTask, for the refresh button. It applies the same
 * balance rules, then also toasts the server's message and reopens ChargeFragment's refresh rate
 * limit.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class CouponRefreshTask extends AsyncTask<Void, Void, ResultCode> {
    final ChargeFragment fragment;

    CouponRefreshTask(ChargeFragment fragment) {
        this.fragment = fragment;
    }

    protected ResultCode doInBackground(Void... voidArr) {
        JSONObject couponRefreshJSON = new JSONObject();
        try {
            couponRefreshJSON.put("z", WancmsSDKAppService.appId);
            couponRefreshJSON.put("c", WancmsSDKAppService.gameId);
            couponRefreshJSON.put("b", WancmsSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(fragment.context).refreshDjq(couponRefreshJSON.toString());
    }

    protected void onPostExecute(ResultCode rsc) {
        if (rsc != null) {
            if (rsc.code == 1) {
                try {
                    WancmsSDKAppService.couponBalance = fragment.parseMoney(rsc.data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (rsc.code == -2) {
                WancmsSDKAppService.couponBalance = 0;
            }
            // Toasts for every code, success included, using the server message or, when msg is
            // null, a fixed failure text.
            String message = "代金券刷新失败";
            if (rsc.msg != null) {
                message = rsc.msg;
            }
            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
            fragment.couponBalanceView.setText(String.valueOf(WancmsSDKAppService.couponBalance));
            // The time stamp and the clickCount reset happen only after a non-null result. After a
            // null result the limiter still measures from the previous completed refresh.
            fragment.lastRefreshTime = System.currentTimeMillis();
            fragment.clickCount = 1;
        }
    }
}
