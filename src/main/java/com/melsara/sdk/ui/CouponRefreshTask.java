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
        // A null result is ignored silently: no toast, and the throttle is not reset.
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
            // The server message is shown whenever present, even on success; the failure text is
            // used only when msg is null.
            String message = "代金券刷新失败";
            if (rsc.msg != null) {
                message = rsc.msg;
            }
            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
            fragment.couponBalanceView.setText(String.valueOf(WancmsSDKAppService.couponBalance));
            // The throttle window starts when the refresh completes, not when it was requested,
            // and the click counter resets.
            fragment.lastRefreshTime = System.currentTimeMillis();
            fragment.clickCount = 1;
        }
    }
}
