/*
 * Reports the outcome of a YYWebPayActivity payment to ChargeActivity.paymentListener, sets
 * ChargeState.paySuccess, and closes the activity with result code 600. Every message ends the
 * activity, whatever its what value.
 */
package com.melsara.sdk.ui;

import android.os.Handler;
import android.os.Message;

import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.view.ChargeState;

class YYPayResultHandler extends Handler {
    final YYWebPayActivity activity;

    YYPayResultHandler(YYWebPayActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Only a what of 10000 means success; any other value is reported as an error with code
        // -1.
        if(message.what == 10000){
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            ChargeState.paySuccess = true;
            info.money = Double.valueOf(activity.money);
            info.msg = "支付成功";
            ChargeActivity.paymentListener.paymentSuccess(info);

        }else {
            ChargeState.paySuccess = false;
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.code = -1;
            msg.msg = "支付失败";
            msg.money = Double.valueOf(activity.money);
            ChargeActivity.paymentListener.paymentError(msg);
        }
        // Result code 600 is set before finish, so the launching screen receives it in
        // onActivityResult.
        activity.setResult(600);
        activity.finish();
    }
}
