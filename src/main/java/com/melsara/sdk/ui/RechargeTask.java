/*
 * Submits a platform-coin payment in the background. On the main thread it reports the outcome to
 * ChargeActivity.paymentListener, sets ChargeState.chargeSuccess, starts WancmsSDKAppService with
 * a login_success extra and closes the hosting activity. Every order field is read from
 * RechargeFragment, so its onCreate must already have run.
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

class RechargeTask extends AsyncTask<Void, Void, ResultCode> {
    final RechargeFragment fragment;
    RechargeTask(RechargeFragment fragment) {
        this.fragment = fragment;
    }
    protected ResultCode charge(Void... params) {
        // A non-empty IMEI saved in PreferenceStore takes priority over the one from deviceInfo.
        String imeil = !PreferenceStore.getInstance(fragment.context).get("imei").equals("")
                ? PreferenceStore.getInstance(fragment.context).get("imei")
                : WancmsSDKAppService.deviceInfo.imeil;

        // The first argument selects platform-coin payment. amount is the derived coin price,
        // while money is the original value from the intent.
        return GetDataImpl.getInstance(fragment.getActivity()).chargeTTB("ptb",
                fragment.amount,  //充值的平台币数量
                fragment.discount,
                fragment.money,
                imeil, WancmsSDKAppService.appId,
                WancmsSDKAppService.channel, WancmsSDKAppService.userInfo.username,
                WancmsSDKAppService.userInfo.trumpetusername, fragment.roleId,
                fragment.serverId, WancmsSDKAppService.gameId,
                fragment.productName,
                fragment.productDesc,
                fragment.attach,
                fragment.callbackUrl);
    }

    protected void onChargeResult(ResultCode result) {
        try {
            // Dismissing is guarded so that a failure there cannot stop the listener from being
            // told of the outcome.
            LoadingDialogUtil.dismissDialog();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Only code 1 counts as success. Every other code goes to paymentError with code -1 and
        // the same coin amount.
        if (result.code == 1) {
            ChargeState.chargeSuccess = true;
            PaymentCallbackInfo localPaymentCallbackInfo = new PaymentCallbackInfo();
            //代币
            localPaymentCallbackInfo.money = fragment.amount;
            localPaymentCallbackInfo.msg = "游币充值成功";
            ChargeActivity.paymentListener.paymentSuccess(localPaymentCallbackInfo);
        } else {
            ChargeState.chargeSuccess = false;
            PaymentErrorMsg localPaymentErrorMsg = new PaymentErrorMsg();
            localPaymentErrorMsg.code = -1;
            localPaymentErrorMsg.msg = "充值失败";
            localPaymentErrorMsg.money = fragment.amount;
            ChargeActivity.paymentListener.paymentError(localPaymentErrorMsg);
        }
        super.onPostExecute(result);
        // This runs after either outcome, so the service is started and the activity finished on
        // success and failure alike.
        Intent localIntent = new Intent(fragment.context, WancmsSDKAppService.class);
        localIntent.putExtra("login_success", "login_success");
        fragment.context.startService(localIntent);
        // Shows the cached balance as it stands at this moment; this task itself never writes
        // WancmsSDKAppService.ttb.
        fragment.balanceView.setText(WancmsSDKAppService.ttb + "");
        fragment.getActivity().finish();
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return charge(params);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onChargeResult(result);
    }
}
