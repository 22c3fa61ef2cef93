/*
 * Fetches the user's voucher balance for ChargeFragment and stores it in the shared
 * WancmsSDKAppService.couponBalance. The request body is a JSON object holding the app id, game id
 * and username under the keys "z", "c" and "b", sent through GetDataImpl.refreshDjq. onPostExecute
 * updates the balance and the fragment's balance view.
 */
package com.melsara.sdk.ui;

import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

class CouponLoadTask extends AsyncTask<Void, Void, ResultCode> {
    final ChargeFragment fragment;

    CouponLoadTask(ChargeFragment fragment) {
        this.fragment = fragment;
    }

    protected ResultCode doInBackground(Void... voidArr) {
        JSONObject couponLoadJSON = new JSONObject();
        try {
            couponLoadJSON.put("z", WancmsSDKAppService.appId);
            couponLoadJSON.put("c", WancmsSDKAppService.gameId);
            couponLoadJSON.put("b", WancmsSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(this.fragment.context).refreshDjq(couponLoadJSON.toString());
    }

    protected void onPostExecute(ResultCode rsc) {
        // A null result changes nothing, not even the view.
        if (rsc != null) {
            // Code 1 parses rsc.data through parseMoney, and if parsing throws, the previous
            // balance stays. Code -2 zeroes the balance and any other code keeps it, but the view
            // is redrawn for every non-null result.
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
            fragment.couponBalanceView.setText(String.valueOf(WancmsSDKAppService.couponBalance));
        }
    }
}
