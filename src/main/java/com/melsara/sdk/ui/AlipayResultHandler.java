/*
 * Handles Alipay result messages on the handler's thread, reports success or failure to
 * ChargeActivity.paymentListener, and then closes the host activity. Only messages whose what is
 * 1000 are processed, and their obj must be a map of string keys to string values.
 */
package com.melsara.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melsara.sdk.domain.PaymentCallbackInfo;
import com.melsara.sdk.domain.PaymentErrorMsg;
import com.melsara.sdk.view.ChargeState;

import java.util.Map;

class AlipayResultHandler extends Handler {
    final PayActivity payActivity;

    AlipayResultHandler(PayActivity activity)
    {
        super();
        payActivity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what) {
            case 1000:
                Map<String, String> map = (Map<String, String>)message.obj;
                String result = (String)map.get("result");
                String resultStatus = (String)map.get("resultStatus");
                // Status 9000 counts as success; every other status, including a missing one,
                // takes the error path.
                if(TextUtils.equals(resultStatus, "9000"))
                {
                    ChargeState.paySuccess = true;
                    PaymentCallbackInfo cbinfo = new PaymentCallbackInfo();
                    cbinfo.money = payActivity.money;
                    cbinfo.msg = (String)map.get("memo");
                    ChargeActivity.paymentListener.paymentSuccess(cbinfo);
                } else
                {
                    ChargeState.paySuccess = false;

                    PaymentErrorMsg emsg = new PaymentErrorMsg();
                    // Integer.valueOf needs a numeric status; a null or non-numeric value throws
                    // here, before the listener is called.
                    emsg.code = Integer.valueOf(resultStatus);
                    emsg.msg = (String)map.get("memo");
                    emsg.money = payActivity.money;
                    ChargeActivity.paymentListener.paymentError(emsg);
                }
                // The host activity is closed after either outcome, once the listener has been
                // notified.
                payActivity.hostActivity.finish();
                break;
            default:
                break;
        }

    }
}
