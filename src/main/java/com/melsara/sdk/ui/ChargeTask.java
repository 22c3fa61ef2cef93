/*
 * Runs the voucher payment for a ChargeFragment off the main thread and reports the outcome.
 * doInBackground sends the fragment's order fields, plus the app, agent, user and game ids, to
 * GetDataImpl.chargeDZQ. onPostExecute dismisses the loading dialog opened by the pay click,
 * notifies ChargeActivity.paymentListener, starts WancmsSDKAppService and closes the host
 * activity.
 */
package com.melsara.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.domain.ResultCode;
import com.melsara.sdk.util.GetDataImpl;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.PreferenceStore;
import com.melsara.sdk.view.ChargeState;

class ChargeTask extends AsyncTask<Void, Void, ResultCode> {
    final ChargeFragment chargeFragment;

    ChargeTask(ChargeFragment fragment) {
        this.chargeFragment = fragment;
    }

    protected ResultCode doInBackground(Void... voidArr) {
        // The device id comes from the "imei" preference unless that stored value equals the empty
        // string, in which case WancmsSDKAppService.deviceInfo.imeil is sent instead.
        return GetDataImpl.getInstance(this.chargeFragment.context).chargeDZQ("djq", this.chargeFragment.chargeMoney,
                PreferenceStore.getInstance(chargeFragment.context).get("imei").equals("") ? WancmsSDKAppService.deviceInfo.imeil : PreferenceStore.getInstance(chargeFragment.context).get("imei"),
                WancmsSDKAppService.appId, WancmsSDKAppService.agentId, WancmsSDKAppService.userInfo.username,
                WancmsSDKAppService.userInfo.trumpetusername, chargeFragment.roleId, chargeFragment.serverId,
                WancmsSDKAppService.gameId, chargeFragment.productName,
                chargeFragment.productDesc, chargeFragment.attach, chargeFragment.callbackUrl);
    }

    protected void onPostExecute(ResultCode rsc) {
        try {
            LoadingDialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only code 1 counts as success. Any other code is reported as error code -1 with the same
        // amount, and ChargeState.chargeSuccess records which branch ran.
        if (rsc.code == 1) {
            ChargeState.chargeSuccess = true;
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            callbackInfo.money = chargeFragment.chargeMoney;
            callbackInfo.msg = "游币充值成功";
            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
        } else {
            ChargeState.chargeSuccess = false;
            PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
            paymentErrorMsg.code = -1;
            paymentErrorMsg.msg = "充值失败";
            paymentErrorMsg.money = chargeFragment.chargeMoney;
            ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
        }
        super.onPostExecute(rsc);
        // The service is started with a "login_success" extra after the listener has been called
        // and before the activity is finished.
        Intent intent = new Intent(this.chargeFragment.context, WancmsSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        chargeFragment.context.startService(intent);
        // Displays couponBalance as it stands at this moment; this line does not wait for the
        // started service.
        this.chargeFragment.couponBalanceView.setText(WancmsSDKAppService.couponBalance + "");
        // The host activity is finished after both success and failure.
        this.chargeFragment.getActivity().finish();
    }
}
